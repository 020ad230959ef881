/*
 * Resolves base directories once, when the class loads: the external storage root, the app's
 * internal files directory, and rootDir. rootDir uses external storage when it is mounted and
 * internal storage otherwise. initPaths is public, so calling it again refreshes rootDir after the
 * storage state changes.
 */
package com.sollalor.lawyerliving.util.storage;

import android.os.Environment;

import com.sollalor.lawyerliving.MyApplication;

import java.io.File;

public final class StoragePaths {

    public static String externalRoot;
    public static String internalRoot;
    public static String rootDir = "";
    public static final String lineSeparator = System.getProperty("line.separator");
    public static final String imageDir = File.separator + "UMMoka" + File.separator
            + "images" + File.separator;

    static {
        initPaths();
    }

    public static void initPaths() {
        externalRoot = Environment.getExternalStorageDirectory().getPath();
        internalRoot = MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = externalRoot;
        } else {
            rootDir = internalRoot;
        }
    }

    public static String appendFileName(String prefix, String path) {
        if (!new File(path).exists()) {

        }

        // Keeps only the last path segment: prefix "thumb_" with path "/a/b/c.jpg" gives
        // "thumb_c.jpg". A path with no separator is used whole, because lastIndexOf returns -1.
        int startIndex = path.lastIndexOf(File.separator) + 1;
        String fileName = path.substring(startIndex);
        return prefix + fileName;
    }
}
