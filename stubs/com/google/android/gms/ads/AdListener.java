package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the callbacks an AdView reports to.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
