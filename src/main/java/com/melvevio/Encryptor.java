package com.melvevio;

/**
 * Hashes a stored value with its key, so DataManager can tell a hand-edited value.
 */
public interface Encryptor {
    /**
     * key is the stored key's hashCode; data is the int value widened to long.
     */
    String encrypt(int key, long data);
}
