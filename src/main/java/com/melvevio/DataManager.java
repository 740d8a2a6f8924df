/*
 * Reads and writes ints and booleans in one named libGDX Preferences store, flushing after each
 * write; once an Encryptor is set, each int gets a hash string saved under its key plus "_h" and
 * is checked against it on read.
 */
package com.melvevio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Preferences of one name. With an Encryptor, each saved int keeps its hash beside it, and an int
 * whose hash no longer matches reads as unset.
 */
public class DataManager {
    private static final String HASH_SUFFIX = "_h";

    private Preferences prefs;
    private Encryptor encryptor;

    public DataManager(String prefName) {
        prefs = Gdx.app.getPreferences(prefName);
    }

    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    public int getInt(String key, int defValue) {
        // A missing key returns the default without any hash check.
        if (!prefs.contains(key)) return defValue;
        int value = prefs.getInteger(key, defValue);
        // With an encryptor, a missing or different hash gives the default, so ints saved before
        // setEncryptor read as unset.
        if (encryptor != null && !encryptor.encrypt(key.hashCode(), value).equals(prefs.getString(key + HASH_SUFFIX, null))) {
            return defValue;
        }
        return value;
    }

    public void saveInt(String key, int value) {
        prefs.putInteger(key, value);
        if (encryptor != null) {
            prefs.putString(key + HASH_SUFFIX, encryptor.encrypt(key.hashCode(), value));
        }
        prefs.flush();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public void clear() {
        // Removes the hash entries too.
        prefs.clear();
        prefs.flush();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // The digest read as a positive number in hex, zero-padded to 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
