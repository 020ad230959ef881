/*
 * Answers feature-access checks with fixed values: unlocked and supported are true, and remaining
 * trial time is 0. isAllowed therefore returns true, because its first operand already holds.
 */
package com.sollalor.lawyerliving.util;

public class FeatureFlags {

    public static boolean isUnlocked() {
        return true;
    }

    public static long getTrialRemaining() {
        return 0;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean hasTrialTime() {
        return getTrialRemaining() > 0;
    }

    public static boolean isAllowed() {
        return isUnlocked() || isSupported() || hasTrialTime();
    }
}
