/*
 * Opens files bundled in the application's assets, either as a raw stream or read whole into a
 * UTF-8 string through loadTextFile.
 */
package com.sw.assetmgr.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.sw.assetmgr.log.FLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android assets工具类。
 * 
 */
public class AssetUtil {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Returns the open stream, which the caller must close, or returns null after logging when the
     * asset cannot be opened.
     */
    public static final InputStream read(Context context, String assetName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(assetName);
        }
        catch (IOException e) {
            FLog.e("AssetUtil", "read", e);
        }
        return is;
    }

    /**
     * 读取assets内容到指定的字符串
     * 
     * @param context
     * @param assetName
     * @return 返回assets文件内容.
     */
    public static final String readAsString(Context context, String assetName) {
        // Returns an empty string when opening or reading fails, and closes whatever stream it
        // opened.
        AssetManager am = context.getAssets();
        InputStream is = null;
        String content = "";
        try {
            is = am.open(assetName);
            content = loadTextFile(is);
        }
        catch (IOException e) {
            FLog.e("AssetUtil", "read", e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    FLog.e("AssetUtil", "read", e);
                }
            }
        }
        return content;
    }

    private static String loadTextFile(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ln = 0;
        byte[] buff = new byte[BUFFER_SIZE];
        // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it never
        // returns 0 before that.
        while ((ln = in.read(buff)) > 0) {
            out.write(buff, 0, ln);
        }

        return new String(out.toByteArray(), "UTF8");
    }
}
