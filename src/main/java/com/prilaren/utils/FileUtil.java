package com.prilaren.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * Creates the parent folders and the file itself when they are missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
