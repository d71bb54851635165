/*
 * Hands out one shared manager per type code, creating each lazily on first request and keeping it
 * in a static field for later calls. Three codes map to AllPhotoManager built with different
 * image-type constants, and the others to the video, virtual-album and similar-photo managers.
 * Because instances are cached, the context given on the first call for a type is the one that
 * manager keeps, and later contexts are ignored. An unrecognized code falls to the default case
 * and returns null.
 */
package com.sw.assetmgr.local;

import android.content.Context;

import com.sw.assetmanager.Constants;

public class AssetManagerFactory {
    /**
     * 101 and 102 are private, so outside callers can reach those managers only by passing the raw
     * numbers.
     */
    private static final int PHOTO_MGR_ALBUM = 101;
    public static final int PHOTO_MGR_ALL = 100;
    public static final int PHOTO_MGR_SIMILAR = 105;
    private static final int PHOTO_MGR_USELESS = 102;
    public static final int PHOTO_VIRTUAL_ALBUM_MGR = 103;
    public static final int VIDEO_MGR_ALL = 104;
    private static AllPhotoManager mAllPhotoMgr = null;
    private static AllPhotoManager mAllAlbumMgr = null;
    private static AllPhotoManager mAllUselessAlubmMgr = null;
    private static AllVideoManager mAllVideoMgr = null;
    private static AllVirtualAlbumsManager mVirtualAlbumsMgr = null;
    private static SimilarPhotoManager mSimilarPhotoMgr = null;
    private final String TAG = "AssetManagerFactory";

    /**
     * @param mrgtype  one of PHOTO_MGR_ALL, PHOTO_MGR_ALBUM, PHOTO_MGR_USELESS,
     *                 PHOTO_VIRTUAL_ALBUM_MGR, VIDEO_MGR_ALL, PHOTO_MGR_SIMILAR
     * @return content manager, or null for an unknown type
     */
    public static IAssetManager getInstance(Context context, int mrgtype) {
        // Typed as BasePhotoManager so every branch can assign to it and the result can be
        // returned as IAssetManager.
        BasePhotoManager mgr = null;
        switch (mrgtype) {
            case PHOTO_MGR_ALL:
                if (null == mAllPhotoMgr) {
                    mAllPhotoMgr = new AllPhotoManager(context, Constants.IMAGE_TYPE_ALL_PHOTO);
                }
                mgr = mAllPhotoMgr;
                break;
            case PHOTO_MGR_ALBUM:
                if (null == mAllAlbumMgr) {
                    mAllAlbumMgr = new AllPhotoManager(context, Constants.IMAGE_TYPE_ALL_ALBUM);
                }
                mgr = mAllAlbumMgr;
                break;
            case PHOTO_MGR_USELESS:
                if (null == mAllUselessAlubmMgr) {
                    mAllUselessAlubmMgr = new AllPhotoManager(context, Constants.IMAGE_TYPE_USELESS_PHOTO);
                }
                mgr = mAllUselessAlubmMgr;
                break;
            case PHOTO_VIRTUAL_ALBUM_MGR:
                if (null == mVirtualAlbumsMgr) {
                    mVirtualAlbumsMgr = new AllVirtualAlbumsManager(context);
                }
                mgr = mVirtualAlbumsMgr;
                break;
            case VIDEO_MGR_ALL:
                if (null == mAllVideoMgr) {
                    mAllVideoMgr = new AllVideoManager(context);
                }
                mgr = mAllVideoMgr;
                break;
            case PHOTO_MGR_SIMILAR:
                if (mSimilarPhotoMgr == null) {
                    mSimilarPhotoMgr = new SimilarPhotoManager(context);
                }
                mgr = mSimilarPhotoMgr;
                break;
            default:
                break;
        }
        return mgr;
    }

}
