/*
 * Gives a File named fileName in an "images" folder under the app's external cache, or the
 * internal cache when no external one is available; only the folder is made, not the file.
 */
package com.talbetor.talbetor.utils;

import com.talbetor.talbetor.base.App;

import java.io.File;

/**
 * 文件工具
 */
public class IOUtils {

    /**
     * 应用图片目录下的文件（目录不存在时先建好）
     */
    public static File getFile(String fileName) {
        File base = App.getApplication().getExternalCacheDir();
        if (base == null) {
            base = App.getApplication().getCacheDir();
        }
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
