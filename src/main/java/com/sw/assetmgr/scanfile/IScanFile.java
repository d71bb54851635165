package com.sw.assetmgr.scanfile;

import android.content.Context;

import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;

/**
 * A media scanner, obtained from ScanFileMgrFactory.
 */
public interface IScanFile {

    /**
     * sortType "date" or "size" (or a column name), orderBy "asc" or "desc".
     */
    List<AssetItem> scanFilesSync(Context context, String sortType, String orderBy);
}
