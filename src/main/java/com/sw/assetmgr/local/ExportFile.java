/*
 * Writes a list of assets to a file as JSON: exportToFile sorts a copy by the items' natural
 * ordering, serializes it with Gson and passes the text to FileUtils. Null or empty input still
 * produces a file containing "{}". A sorting failure falls back to the unsorted list, while
 * serializing or writing failures are logged and return false.
 */
package com.sw.assetmgr.local;

import com.google.gson.Gson;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportFile {
    private static final String TAG = "ExportFile";
    /**
     * Instance counter; the static export methods neither read nor change it.
     */
    private long fileNumber = 0;

    public long getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(long fileNumber) {
        this.fileNumber = fileNumber;
    }

    private static String exportFileList(List<AssetItem> lstFile) {
        // Empty input yields an empty string, which exportToFile turns into "{}".
        String strExport = "";
        if ((null == lstFile) || (lstFile.isEmpty())) {
            return strExport;
        }
        try {
            Gson gson = new Gson();
            strExport = gson.toJson(lstFile);
        } catch (Exception e) {
            FLog.e(TAG, e);
        }
        return strExport;
    }

    public static boolean exportToFile(List<AssetItem> lstFile, String path) {
        List<AssetItem> lstFileDes = lstFile;
        try {
            // If sorting throws, the caller's list is exported unsorted.
            lstFileDes = sortByTime(lstFile);
        } catch (Exception e) {
            FLog.e(TAG, e);
        }
        boolean writeFile = false;
        try {
            String export = exportFileList(lstFileDes);
            if (export == null || export.equals("")) {
                export = "{}";
                FLog.i(TAG, "exportToFile export is empty");
            }
            writeFile = FileUtils.writeFile(path, export);
        } catch (Exception e) {
            FLog.e(TAG, "exportToFile throw error", e);
        }
        return writeFile;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order; null or empty input gives null.
     */
    private static List<AssetItem> sortByTime(List<AssetItem> lstFile) {
        List<AssetItem> lstFileDes = lstFile;
        if ((null == lstFile) || (lstFile.isEmpty())) {
            lstFileDes = null;
        } else {
            lstFileDes = new ArrayList<AssetItem>(lstFile);
            Collections.sort(lstFileDes);
        }
        return lstFileDes;
    }
}
