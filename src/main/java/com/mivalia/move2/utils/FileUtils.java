package com.mivalia.move2.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    private static final String APP_FOLDER = "Move2";

    /**
     * The extension with its dot, e.g. ".zip"; "" when the name has none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The app's folder on the external storage.
     */
    public static String getRootAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER;
    }

    private FileUtils() {}
}
