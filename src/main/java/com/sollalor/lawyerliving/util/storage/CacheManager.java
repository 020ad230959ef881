/*
 * Saves objects by Java serialization into files in the app's private storage and reads them back,
 * through a singleton. saveObject writes one file per name and records the name in an in-memory
 * list. loadObject checks that the file exists, deserializes it, and deletes the file when the
 * stored class no longer matches. Failures are swallowed: a save returns false and a load returns
 * null.
 */
package com.sollalor.lawyerliving.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    private static CacheManager instance;

    private final String tag = "CacheManager";
    private Context context;
    private List<String> savedFiles;

    private final String photoCacheName = "photo_file_cache";

    private CacheManager(Context context) {
        this.context = context;
        savedFiles = new ArrayList<String>();
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept, and contexts passed later are ignored.
            instance = new CacheManager(context);
        }
        return instance;
    }

    public boolean saveObject(Object obj, String name) {
        ObjectOutputStream objOut = null;
        boolean success = false;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file that has this name.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            objOut = new ObjectOutputStream(fos);
            objOut.writeObject(obj);
            objOut.flush();
            if (savedFiles != null) {
                // The list avoids duplicates and lives only in memory, so it starts empty in each
                // new process.
                if (!savedFiles.contains(name)) {
                    savedFiles.add(name);
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Either stream may still be null if opening failed, and the empty catch blocks
                // absorb that.
                objOut.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return success;
    }

    public Object loadObject(String name) {
        // A null or empty name also returns null here.
        if (!fileExists(name)) {
            return null;
        }

        ObjectInputStream objIn = null;
        Object object = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(name);
            objIn = new ObjectInputStream(fis);
            object = objIn.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 删除文件
            if (e instanceof InvalidClassException) {
                // An InvalidClassException means the stored data no longer matches the current
                // class, so the file is removed and later loads return null until the object is
                // saved again.
                File data = context.getFileStreamPath(name);
                data.delete();
            }
        } finally {
            try {
                objIn.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return object;
    }

    private boolean fileExists(String name) {
        boolean exists = false;
        if (!TextUtils.isEmpty(name)) {
            File file = context.getFileStreamPath(name);
            exists = file.exists();
        }
        return exists;
    }
}
