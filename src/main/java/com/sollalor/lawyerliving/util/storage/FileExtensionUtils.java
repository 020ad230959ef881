/*
 * Returns a file name's extension, or an empty string for null or empty input.
 */
package com.sollalor.lawyerliving.util.storage;

import android.text.TextUtils;

public class FileExtensionUtils {

    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // With no dot, lastIndexOf gives -1, so the whole name comes back: "README" returns
        // "README".
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }
}
