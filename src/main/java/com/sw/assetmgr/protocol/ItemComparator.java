/*
 * Two shared comparators, one on date and one on size, serve all four orders, the descending ones
 * through Collections.reverseOrder.
 */
package com.sw.assetmgr.protocol;

import com.sw.assetmanager.Constants;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts items in place by Constants.SORT_TYPE_*: 1 date asc, 2 date desc, 3 size asc, 4 size desc.
 * Any other type leaves the list as it is.
 */
public class ItemComparator {

    private static final Comparator<AssetItem> BY_DATE = new Comparator<AssetItem>() {
        @Override
        public int compare(AssetItem a, AssetItem b) {
            // Long.compare rather than subtraction, so large millisecond gaps cannot overflow.
            return Long.compare(a.getDate(), b.getDate());
        }
    };

    private static final Comparator<AssetItem> BY_SIZE = new Comparator<AssetItem>() {
        @Override
        public int compare(AssetItem a, AssetItem b) {
            return Long.compare(a.getSize(), b.getSize());
        }
    };

    /**
     * Sorts the given list in place and returns that same list object; Collections.sort is stable,
     * so items with equal keys keep their earlier relative order.
     */
    public static List<AssetItem> sort(List<AssetItem> list, int sortType) {
        switch (sortType) {
            case Constants.SORT_TYPE_DATE_ASC:
                Collections.sort(list, BY_DATE);
                break;
            case Constants.SORT_TYPE_DATE_DESC:
                Collections.sort(list, Collections.reverseOrder(BY_DATE));
                break;
            case Constants.SORT_TYPE_SIZE_ASC:
                Collections.sort(list, BY_SIZE);
                break;
            case Constants.SORT_TYPE_SIZE_DESC:
                Collections.sort(list, Collections.reverseOrder(BY_SIZE));
                break;
        }
        return list;
    }
}
