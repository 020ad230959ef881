/*
 * True only for exactly 11 ASCII digits, so "+8613800000401", "1380000040" and null all fail.
 */
package com.sollalor.lawyerliving.util;

public class ValidateUtil {

    /**
     * An 11-digit mobile number.
     */
    public static boolean validateTel(String tel) {
        return tel != null && tel.matches("\\d{11}");
    }
}
