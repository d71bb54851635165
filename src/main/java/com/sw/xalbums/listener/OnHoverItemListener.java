/*
 * Callback for hovering over asset items and for checking an index against a list of following
 * items, declared together with three integer containment codes.
 */
package com.sw.xalbums.listener;

import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;

public interface OnHoverItemListener {
    public static final int CONTAIN_WHOLE = 0;
    public static final int CONTAIN_PART = 1;
    public static final int CONTAIN_NO = 2;
    /**
     * hover item Listener
     */
    public boolean onHover(int preView, List<AssetItem> curView);

    public int onCheckData(int checkIndex,List<AssetItem> nextDatas);
}
