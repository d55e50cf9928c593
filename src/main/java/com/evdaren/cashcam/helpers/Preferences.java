/*
 * Stores string, boolean and int settings in one private SharedPreferences file, naming each entry
 * through the Key enum. Every getter and setter maps its Key with getKeyString and opens the file
 * from the context on each call, and the setters commit at once. clearSavedData and
 * clearSavedContact reset groups of keys, and savedDataExists treats a nonzero request page as the
 * sign of saved data.
 */
package com.evdaren.cashcam.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    Context mContext;
    private String preferencesName = "CashCamPreferences";

    public Preferences(Context context) {
        this.mContext = context;
    }

    /**
     * Returns an empty string when the entry has never been written, so an unset value reads the
     * same as one cleared to an empty string.
     */
    public String getValue(Key key) {
        String keyString = this.getKeyString(key);

        SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);

        String value = settings.getString(keyString, "");

        return value;
    }

    public Boolean getValueBoolean(Key key) {
        String keyString = this.getKeyString(key);

        SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);

        Boolean value = settings.getBoolean(keyString, false);

        return value;
    }

    public int getValueInt(Key key) {
        String keyString = this.getKeyString(key);

        SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);

        int value = settings.getInt(keyString, 0);

        return value;
    }

    /**
     * Writes nothing when the key maps to an empty name, such as a null key; otherwise commit
     * writes to disk before returning.
     */
    public void setValue(Key key, String value) {
        String keyString = this.getKeyString(key);

        if (!keyString.equals("")) {
            SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(keyString, value);
            editor.commit();
        }
    }

    /**
     * The Boolean is unboxed by putBoolean, so a null value throws NullPointerException.
     */
    public void setValue(Key key, Boolean value) {
        String keyString = this.getKeyString(key);

        if (!keyString.equals("")) {
            SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(keyString, value);
            editor.commit();
        }
    }

    public void setValue(Key key, int value) {
        String keyString = this.getKeyString(key);

        if (!keyString.equals("")) {
            SharedPreferences settings = this.mContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(keyString, value);
            editor.commit();
        }
    }

    /**
     * Maps each Key to its storage name; a null key, or a constant without a branch here, yields
     * an empty string, which the setters skip.
     */
    public String getKeyString(Key key) {
        String keyString = "";

        if (key == Key.IMAGE_PATH)
            keyString = "lastImagePath";
        else if (key == Key.TITLE)
            keyString = "lastTitle";
        else if (key == Key.DESCRIPTION)
            keyString = "lastDescription";
        else if (key == Key.FIRSTNAME)
            keyString = "firstName";
        else if (key == Key.LASTNAME)
            keyString = "lastName";
        else if (key == Key.CITY)
            keyString = "city";
        else if (key == Key.STATE)
            keyString = "state";
        else if (key == Key.PHONE_NUMBER)
            keyString = "phoneNumber";
        else if (key == Key.EMAIL)
            keyString = "email";
        else if (key == Key.REMEMBERME)
            keyString = "rememberMe";
        else if (key == Key.REQUESTPAGE)
            keyString = "requestPage";

        return keyString;
    }

    /**
     * Setting the request page to 0 makes savedDataExists return false afterwards. Contact fields
     * survive only if rememberMe is true; for example, with rememberMe false, firstName is also
     * reset to an empty string here.
     */
    public void clearSavedData() {
        this.setValue(Key.IMAGE_PATH, "");
        this.setValue(Key.TITLE, "");
        this.setValue(Key.DESCRIPTION, "");
        this.setValue(Key.REQUESTPAGE, 0);

        if (!getValueBoolean(Key.REMEMBERME)) {
            this.clearSavedContact();
        }
    }

    /**
     * Also resets rememberMe to false, so the next clearSavedData clears the contact fields unless
     * the flag is set again.
     */
    public void clearSavedContact() {
        this.setValue(Key.FIRSTNAME, "");
        this.setValue(Key.LASTNAME, "");
        this.setValue(Key.CITY, "");
        this.setValue(Key.STATE, "");
        this.setValue(Key.PHONE_NUMBER, "");
        this.setValue(Key.EMAIL, "");
        this.setValue(Key.REMEMBERME, false);
    }

    public boolean savedDataExists() {
        return (getValueInt(Key.REQUESTPAGE) != 0);
    }

    public enum Key {IMAGE_PATH, TITLE, DESCRIPTION, FIRSTNAME, LASTNAME, CITY, STATE, PHONE_NUMBER, EMAIL, REMEMBERME, REQUESTPAGE}
}
