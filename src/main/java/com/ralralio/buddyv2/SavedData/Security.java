/*
 * Ties purchase codes to a four-digit pin kept in the default shared preferences. A key is a tag,
 * then the hex form of a random multiple of (pin + 9859), then "@" and a random hex token.
 * Validation strips the tag and tests the hex part before "@" for divisibility by the same factor.
 * When no pin is stored, reading it opens a dialog that asks for the pin twice and saves it once
 * both entries match.
 */
package com.ralralio.buddyv2.SavedData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralralio.buddyv2.R;

public class Security {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;
    EditText pin;
    /**
     * tempPin holds the first entry while confirmDone is true, until it is confirmed or rejected.
     */
    int tempPin;
    boolean confirmDone = false;
    public Security(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        prefEditor = settings.edit();
        mContext = context;
    }

    private int getPin() {
        int mPin = settings.getInt("mPin", -1);
        if (mPin == -1) {
            // Showing the dialog does not block, so this call still returns -1 and callers work
            // with -1 until the pin is saved.
            createPinPopup(false);
        }
        return mPin;
    }

    public void setPin(int Pin) {
        // A pin of 0 (entered as "0000") is stored as 37. The pin is committed before the PinSet
        // flag.
        prefEditor.putInt("mPin", (Pin == 0 ? 37 : Pin));
        prefEditor.commit();
        prefEditor.putBoolean("PinSet", true);
        prefEditor.commit();
    }

    public boolean PinSet() {
        boolean pinNotDefault = settings.getBoolean("PinSet", false);
        return pinNotDefault;
    }

    public String GenerateKey(String StripTag) {
        //  Key layout: tag + hex(random multiple of (pin + 9859)) + "@" + random hex token
        int pinFactor = getPin() + 9859;
        int number = ((int) (Math.random() * 1000));
        String token = "@"+Integer.toHexString((int) (Math.random() * 9999999));
        // For example, pin 1234 gives a factor of 11093, and number 3 gives 33279, which is hex
        // 81ff. The largest case, 19858 * 999, still fits in an int.
        number = pinFactor * number;

        String SalesCode = Integer.toHexString(number);

        return StripTag + SalesCode +token ;
    }

    public boolean ValidateKey(String Key, String StripTag) {
        try {
            int pin = getPin();
            // replace removes every occurrence of the tag. A key without "@" gives indexOf -1 and
            // substring throws; non-hex text and a null key also throw. The catch turns all of
            // these into false.
            String Sales = (Key.replace(StripTag, ""));
            //  Separate token from sales code
            String encode = Sales.substring(0,Sales.indexOf('@'));
            //  Convert string to long for calculations
            long SalesCode = Long.parseLong(encode, 16);
            // Only divisibility by pin + 9859 is checked; the token after "@" plays no part.
            if ((SalesCode % (pin + 9859)) == 0) {
                return true;
            }

        } catch (Exception e) {
        }

        return false;
    }

    public void createPinPopup(boolean Match) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(R.layout.pincode_popup);
        // The dialog is not cancelable, so it closes only through a matching confirmation.
        builder.setCancelable(false);
        if(Match){
            builder.setMessage("It appears you have previously made purchases with this account. Please enter your 4 digit pin, this the same pin used to verify your previous purchases against your account. Make sure you remember this number as it may be required for future use.");
        }else {
            builder.setMessage("Enter a 4 digit pin, this will be used to verify your purchases against your account. " +
                    "Make sure you remember this number as it may be required for future use.");
        }
        // A null listener is passed and the real handler is attached in onShow. This keeps a click
        // from auto-dismissing the dialog, so it stays open across failed entries.
        builder.setPositiveButton("Confirm",null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first four-character entry is kept in tempPin and the field is
                        // cleared. The second entry must equal it; otherwise the sequence restarts
                        // from the first entry.
                        if(!confirmDone) {
                            if (pin.getText().toString().length() == 4) {
                                confirmDone = true;
                                tempPin = Integer.parseInt(pin.getText().toString());
                                pin.setText("");
                                Toast.makeText(mContext, "Please re-enter to confirm pin", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "Passcode must be 4 digits long", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if (pin.getText().toString().length() == 4) {
                                // Entries are compared as ints, so leading zeros are lost, e.g.
                                // "0042" is saved as 42.
                                if(tempPin == Integer.parseInt(pin.getText().toString())){

                                    Toast.makeText(mContext, "Great your pin code has been set", Toast.LENGTH_SHORT).show();
                                    setPin(tempPin);
                                    alertDialog.dismiss();
                                }else{
                                    confirmDone = false;
                                    Toast.makeText(mContext, "Incorrect Password entered try again", Toast.LENGTH_SHORT).show();
                                    pin.setText("");
                                }
                            } else {
                                Toast.makeText(mContext, "Passcode must be 4 digits long", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            }
        });

        alertDialog.show();


        // The field is looked up after show(), because the view from setView exists only once the
        // dialog is shown. The click handler needs it set before any tap.
        pin = (EditText)alertDialog.findViewById(R.id.passcode);

    }
}
