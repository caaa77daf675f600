/*
 * Deletes the file at a path and reports nothing, whether or not it existed.
 */
package com.pellalix.android;

import java.io.File;

public class FileUtil {

    public static void delFile(String filePath) {
        new File(filePath).delete();
    }
}
