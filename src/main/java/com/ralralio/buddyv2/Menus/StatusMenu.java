/*
 * Shows the buddy's current stats, coin balance and level, lets the user rename it through a
 * dialog, and opens the coin shop. onCreate sets the title bar, loads an ad unless the settings
 * say ad-free, and creates the settings and wallet objects. onResume then reads those objects into
 * the text views, so values changed on another screen, such as a purchase in BuyCoins, appear on
 * return. The rename dialog writes the new name to settings and to the on-screen label at once.
 */
package com.ralralio.buddyv2.Menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

public class StatusMenu extends AppCompatActivity {

    EditText mName;

    BuddySettings mSettings;
    BuddyWallet mWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_menu);
        ImageView mTitleImg = findViewById(R.id.title_icon);
        mTitleImg.setImageResource(R.drawable.icon_status);
        TextView mTitleText = findViewById(R.id.title_text);
        mTitleText.setText(R.string.menu_status);
        initialiseAdview();
        initSharedPreferences();
    }
    /**
     * Uses its own BuddySettings because it runs before initSharedPreferences sets the field. When
     * the user is ad-free, the ad view is set to GONE so it takes no layout space instead of
     * leaving an empty gap.
     */
    private void initialiseAdview(){
        BuddySettings mSettings = new BuddySettings(StatusMenu.this);
        if(!mSettings.isAdfree()) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest buildRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.loadAd(buildRequest);
        }else findViewById(R.id.adView).setVisibility(View.GONE);
    }
    /**
     * Fills the header's wallet and level texts. These are separate views from the wallet_result
     * and level_result rows that showCurrentSettings fills.
     */
    private void updateWallet(){
        ((TextView) findViewById(R.id.text_wallet)).setText(""+mWallet.getBalance());
        BuddySettings settings = new BuddySettings(StatusMenu.this);
        TextView mLevel = findViewById(R.id.level);
        mLevel.setText(""+settings.getLevel());
        int mColour = ResourcesCompat.getColor(getResources(), R.color.main_orange, null);
        mLevel.setTextColor(mColour);
    }
    private void initSharedPreferences(){
        mSettings = new BuddySettings(StatusMenu.this);
        mWallet = new BuddyWallet(StatusMenu.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        showCurrentSettings();
        updateWallet();
    }

    public void buycoin(View v){
        startActivity(new Intent(StatusMenu.this,BuyCoins.class));
    }
    private void showCurrentSettings(){
        TextView mHunger = findViewById(R.id.hunger_result);
        TextView mAge = findViewById(R.id.age_result);
        TextView mClean = findViewById(R.id.clean_result);
        TextView mEnergy = findViewById(R.id.energy_result);
        TextView mWalletText = findViewById(R.id.wallet_result);
        TextView mNameText = findViewById(R.id.name_result);
        TextView mCurrentLevel = findViewById(R.id.level_result);
        TextView mExpToNextLevel = findViewById(R.id.exp_result);
        // The (int) casts drop any fraction toward zero, so a value such as 72.9 shows as "72%".
        mHunger.setText(((int) mSettings.getHunger()) + "%");
        mClean.setText(((int) mSettings.getClean()) + "%");
        mEnergy.setText(((int) mSettings.getEnergy()) + "%");
        mWalletText.setText(""+mWallet.getBalance());
        mNameText.setText(""+mSettings.getName());
        // getAge returns years at index 0 and days at index 1, so for {2, 15} the label reads "2y
        // 15d".
        int[] mAgeArray = mSettings.getAge();
        mAge.setText((mAgeArray[0]) + "y " + (mAgeArray[1]) + "d");
        mCurrentLevel.setText(""+mSettings.getLevel());
        mExpToNextLevel.setText(""+mSettings.getExpRequired());
    }
    public void Rename(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(StatusMenu.this);
        builder.setView(R.layout.rename_popup);
        // Real handling is attached after show() so the dialog stays open on invalid input
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        // The dialog's custom view is only inflated once show() has run, so the EditText and the
        // positive button can only be looked up after it; before that, getButton returns null.
        mName = mDialog.findViewById(R.id.name_editText);
        mName.setText(mSettings.getName());
        Button mAccept = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = mName.getText().toString();
                // Accepted names are 1 to 20 characters. An empty field or a 21-character name
                // shows a toast and leaves the dialog open, while a 20-character name is saved,
                // shown in name_result, and the dialog is closed.
                if(newName.length()<=0){
                    Toast.makeText(StatusMenu.this, "Please enter a name to continue", Toast.LENGTH_SHORT).show();
                }else if(newName.length()> 20){
                    Toast.makeText(StatusMenu.this, "Name too long (max = 20 characters)", Toast.LENGTH_SHORT).show();
                }else {
                    mSettings.setName(newName);
                    ((TextView) findViewById(R.id.name_result)).setText(newName);
                    Toast.makeText(StatusMenu.this, "Name changed", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            }
        });
    }
}
