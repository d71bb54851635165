/*
 * Wraps java.io File calls for checking paths, sizing files, making folders and reading or writing
 * a whole text file at once. Each method opens and closes its own stream.
 */
package com.sw.assetmgr.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers; text is read and written as UTF-8.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        // A null path gives false instead of throwing. An existing directory also gives false,
        // because isFile is checked.
        return path != null && new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean makeDirs(String path) {
        // mkdirs returns false when the folder already exists, so false does not by itself mean
        // failure.
        return new File(path).mkdirs();
    }

    /**
     * Bytes on disk; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static String readFromFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1 at end of stream, keeping the whole file
            // in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded only after every byte is read, so a multi-byte UTF-8 character
            // split across two chunks still decodes whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
    }

    /**
     * Replaces the file's content, creating its parent folders first.
     */
    public static boolean writeFile(String path, String content) throws IOException {
        File file = new File(path);
        // The result of mkdirs is ignored, since it is false when the folders already exist.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the old content is replaced rather than
        // appended to.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Returns true once the bytes are written. Any failure surfaces as an IOException instead.
        return true;
    }
}
