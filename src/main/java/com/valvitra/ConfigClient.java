// Decodes nothing, on purpose: the values that AppUtils looks up through this class are hidden in
// the app, and this build keeps them hidden. Both calls hand the given value back unchanged.
package com.valvitra;

public final class ConfigClient {

    /**
     * Ignores clientId and key, so every key gives the same result, and a null value comes back as
     * null.
     */
    public String decrypt(String clientId, String value, String key) {
        return value;
    }

    public String encrypt(String clientId, String value, String key) {
        return value;
    }
}
