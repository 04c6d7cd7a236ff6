/*
 * Deletes the contents of the app's internal and external cache folders, walking each tree
 * depth-first while keeping the folders themselves.
 */
package com.sylato.util;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app leaves in its cache folders. init() remembers the folders; clean() empties
 * them, which the app does before it exits on a low-end device.
 */
public class AppCleaner {

    private static final AppCleaner INSTANCE = new AppCleaner();
    /**
     * An empty array means init() has not run, and clean() uses that to call init() itself.
     */
    private File[] dirs = new File[0];

    public static AppCleaner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dirs = new File[] {context.getCacheDir(), context.getExternalCacheDir()};
    }

    public void clean(Context context) {
        if (dirs.length == 0) {
            init(context);
        }
        for (File dir : dirs) {
            // getExternalCacheDir() can be null, and listFiles() returns null for a folder it
            // cannot read, so either case is simply skipped.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
    }

    /**
     * Children go before their folder because a folder must be empty to be deleted; any failed
     * delete is ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
