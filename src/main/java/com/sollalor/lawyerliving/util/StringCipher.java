/*
 * Scrambles a string into a token and restores it, with a check word woven into the token. encrypt
 * shifts each character by a random 0–9 and adds a marker after it, then places a random digit and
 * six characters derived from "Corvax" at fixed spots. decrypt calls splitCipher, which fills the
 * shared statics verifyTag and payloadText, and then undoes the shifts pair by pair.
 */
package com.sollalor.lawyerliving.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StringCipher {

    private static String verifyTag = "";
    private static String payloadText = "";

    /**
     * Element 0 is a random digit k. Elements 1–6 are the seed's characters shifted by k: down at
     * seed positions 1, 2 and 5, up elsewhere. For example, k=3 turns 'C' into 'F' and 'o' into
     * 'l'.
     */
    private static List<String> buildKeyList(String seed) {
        List<String> keyList = new ArrayList<>();
        int randomKey = new Random().nextInt(10);

        keyList.add(String.valueOf(randomKey));
        char[] seedChars = seed.toCharArray();
        for (int i = 0, length = seedChars.length; i < length; i++) {
            if (i != 1 && i != 2 && i != 5) {
                seedChars[i] += randomKey;
                keyList.add(String.valueOf(seedChars[i]));
            } else {
                seedChars[i] -= randomKey;
                keyList.add(String.valueOf(seedChars[i]));
            }

        }
        return keyList;
    }

    public static String encrypt(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        List<String> keyList = buildKeyList("Corvax");
        List<String> markerList = new ArrayList<>();
        String output = "";

        char[] chars = plainText.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            int mark = new Random().nextInt(10);
            // Even positions shift up unless the result passes 'z' (122) or falls between 'Z' and
            // 'a'. Odd positions shift down unless that lands in the same gap. A digit marker
            // means the character shifted up, and a marker of '0'+mark+10 means it shifted down.
            // For example, 'y' with mark 4 at an even position becomes 'u' with marker '>'.
            if (i % 2 == 0) {
                if (chars[i] + mark > 122
                        || (chars[i] + mark > 'Z' && chars[i] + mark < 'a')) {
                    chars[i] -= mark;
                    markerList.add(String.valueOf((char) ('0' + mark + 10)));
                } else {
                    chars[i] += mark;
                    markerList.add(String.valueOf(mark));
                }
            } else {
                if (chars[i] - mark > 'Z'
                        && chars[i] - mark < 'a') {
                    chars[i] += mark;
                    markerList.add(String.valueOf(mark));
                } else {
                    chars[i] -= mark;
                    markerList.add(String.valueOf((char) ('0' + mark + 10)));
                }
            }
        }

        // The token runs k, c0, m0, c1, m1, key1, c2, key2, m2, c3, key3, m3, key4, c4, m4, key5,
        // then character–marker pairs, with key6 placed before the last marker. So the keys sit at
        // indexes 5, 7, 10, 12, 15 and length-2, which are the spots splitCipher reads.
        for (int i = 0, len = chars.length; i < len; i++) {
            if (i == 0) {
                output += keyList.get(0);
                output += String.valueOf(chars[i]);
                output += markerList.get(i);
            } else if (i == 2) {
                output += keyList.get(1);
                output += String.valueOf(chars[i]);
                output += keyList.get(2);
                output += markerList.get(i);
            } else if (i == 3) {
                output += String.valueOf(chars[i]);
                output += keyList.get(3);
                output += markerList.get(i);
            } else if (i == 4) {
                output += keyList.get(4);
                output += String.valueOf(chars[i]);
                output += markerList.get(i);
                output += keyList.get(5);
            } else if (i == len - 1) {
                output += String.valueOf(chars[i]);
                output += keyList.get(6);
                output += markerList.get(i);
            } else {
                output += String.valueOf(chars[i]);
                output += markerList.get(i);
            }
        }

        return output;
    }

    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        splitCipher(encrypted);

        String output = "";
        char[] chars = payloadText.toCharArray();

        for (int i = 0, length = chars.length; i < length - 1; i++) {
            if (i % 2 == 0) {
                // A marker above '9' encodes mark+10, and subtracting '9' and then 1 recovers
                // mark: '>' (62) gives 62-57-1=4, which turns 'u' back into 'y'.
                if (chars[i + 1] > '9') {
                    chars[i] += chars[i + 1] - '9' - 1;
                    output += String.valueOf(chars[i]);
                } else {
                    chars[i] -= chars[i + 1] - '0';
                    output += String.valueOf(chars[i]);
                }
            }
        }

        // A token whose embedded word does not rebuild "Corvax" yields "fail" instead of the
        // decoded text.
        if (!verifyTag.equals("Corvax")) {
            output = "fail";
        }
        return output;
    }

    private static void splitCipher(String accessToken) {
        verifyTag = "";
        payloadText = "";
        char[] chars = accessToken.toCharArray();
        int length = chars.length;
        // The leading digit is the k that buildKeyList chose.
        int randomKey = Integer.valueOf(String.valueOf(chars[0]));

        for (int i = 1; i < length; i++) {
            if (i == 5
                    || i == 7
                    || i == 10
                    || i == 12
                    || i == 15
                    || i == length - 2) {
                // Positions 5, 12 and 15 held characters shifted up, and the others held
                // characters shifted down, so reversing each shift rebuilds "Corvax".
                if (i == 5
                        || i == 12
                        || i == 15) {
                    chars[i] -= randomKey;
                    verifyTag += String.valueOf(chars[i]);
                } else {
                    chars[i] += randomKey;
                    verifyTag += String.valueOf(chars[i]);
                }
            } else {
                payloadText += String.valueOf(chars[i]);
            }
        }
        System.out.println("解密后的加密算法为：" + verifyTag);
    }
}
