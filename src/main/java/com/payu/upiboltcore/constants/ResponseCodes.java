/*
 * Maps three string response codes to integers, for example "MM" to 111, filled once at class
 * load.
 */
package com.payu.upiboltcore.constants;

import java.util.HashMap;

public abstract class ResponseCodes {
    public static final HashMap<String, Integer> errorCodes;
    static {
        errorCodes = new HashMap<>();
        errorCodes.put("MM", 111);
        errorCodes.put("U66", 66);
        errorCodes.put("U63", 63);
    }
}
