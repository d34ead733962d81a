/*
 * File-system helpers that create one directory level, delete a single regular file and test
 * whether a path exists, reporting results as booleans.
 */
package com.ellalio.healthbus.common.util;

import java.io.File;

public class FileUtil {
    public static boolean createDir(String dir) {
        boolean result = true;
        File file = new File(dir);

        if (!file.exists()) {
            // mkdir creates only the last path element, so it fails when the parent is missing. An
            // existing path, even a plain file, counts as success.
            result = file.mkdir();

            if (!result) {
                Logger.logDebug("create dir failed!");
            }
        }

        return result;
    }

    public static boolean deleteFile(String filePath) {

        Logger.logDebug("delete file: " + filePath);
        SecurityManager securityManager = new SecurityManager();
        boolean flag = false;

        if (filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            securityManager.checkDelete(file.toString());

            // Directories and missing paths are not deleted and return false, as do null or empty
            // paths.
            if (file.isFile()) {
                try {
                    Logger.logInfoTagged("DirectoryManager deleteFile", filePath);
                    flag = file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    public static boolean exists(String path) {
        File f = new File(path);
        return f.exists();
    }

}
