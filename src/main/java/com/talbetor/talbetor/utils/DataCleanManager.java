/*
 * Deletes everything inside the app cache directory, depth first, and leaves the directory itself
 * in place.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache directory.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first because File.delete fails on a non-empty directory.
                // The results of the deletes are ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
