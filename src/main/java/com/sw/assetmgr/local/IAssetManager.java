package com.sw.assetmgr.local;

import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;

/**
 * Common contract for the managers returned by AssetManagerFactory.
 */
public interface IAssetManager {

    void setContentManagerListener(IAssettManagerListener listener);

    /**
     * start scan files under directories including photo or video that you set when you query this inter face.for example path should be like that:
     * Environment.getExternalStorageDirectory() + "/DCIM/Camera";
     * or /storage/sdcard1
     *
     * @param scanPath  if set < > scan set root path
     * @param delPath     the path use for filter photos or videos that you don't want, if not to set it , set <>
     */
    boolean startScan(String scanPath, String delPath, int sortType);

    /**
     * 获取当前的扫描结果内容，同步获取，防止在获图片的时候，当前线程同步扫描的图片还未扫描完毕
     */
    long getAssetNumberSync();

    /**
     * getAssetNumberSync is the variant documented as waiting for the current scan; this one
     * carries no such note.
     */
    long getAssetNumber();

    long getScannedAssetSize();

    /**
     * Returns at most num assets starting at position index.
     */
    List<?> getAssetsSync(int index, int num);

    /**
     * get assets synchronously
     */
    List<?> getAssetsSync();

    /**
     * get useless assets synchronously
     */
    List<?> getUselessAssetsSync();

    /**
     * get the current list of assets
     */
    List<AssetItem> getCurrentList();

    /**
     * 停止当前的扫描过程
     */
    boolean stopScan();

    /**
     * 批量删除操作
     *
     * @param lstFiles：要删除的文件列表
     * @param needCallback：删除成功之后是否需要通过Listener回调全部照片，默认会回调(true)
     */
    boolean deleteAssets(List<AssetItem> lstFiles, boolean needCallback);

    /***
     * 启动对相册的内容的同步扫描回调，即扫描之后回调一次，直接返回到当前的调用方法中
     */
    List<?> getAssetsSyncByDateGroup();

    /***
     * 启动对相册的内容的同步扫描回调，即扫描之后回调一次，直接返回到当前的调用方法中
     */
    List<?> getBigAssetsSyncByDateGroup();

    /***
     * 启动对相册的内容的同步扫描回调，即扫描之后回调一次，直接返回到当前的调用方法中
     */
    List<?> getUselessAssetsSyncByDateGroup();

    /**
     * 删除操作的过程中取消当前的删除过程，等待当前的删除数据保存数据库时置为有效
     */
    void setCancelDelete(boolean cancel);

    void cancelDelete();

    /**
     * Sort type values: by date or by size.
     */
    public static final String SORT_TYPE_TIME = "date";

    public static final String SORT_TYPE_SIZE = "size";

    /**
     * Sort order values: ascending or descending.
     */
    public static final String ORDER_BY_ASC = "asc";

    public static final String ORDER_BY_DESC = "desc";

    List<?> getAlbumPhotosSyncByDateGroup();

    void startScanBigAssetsByDateGroup();

    void startScanUselessAssetsByDateGroup();

    List<?> getGroupByDate(List<AssetItem> items);

    String getGroupTag(AssetItem item);

    AssetItem getEqualsItem(List<AssetItem> items, String path);

    void setClearMemoryCache();

    void setExportToFileFlag(boolean exportFile);

    String getFileContent();
}
