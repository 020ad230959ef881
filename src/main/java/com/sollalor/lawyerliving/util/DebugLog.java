/*
 * Sends each message to Navigator.logLong under the "Lawyer" tag while the disabled flag is false.
 */
package com.sollalor.lawyerliving.util;

import com.sollalor.lawyerliving.ui.Navigator;

public class DebugLog {

    private static boolean disabled = false;
    public static void log(String string) {
        if (!disabled) {
            Navigator.logLong("Lawyer", string);
        }
    }
}
