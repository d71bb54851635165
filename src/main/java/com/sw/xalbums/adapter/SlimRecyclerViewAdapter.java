/*
 * Adapts a flat list of asset items into a photo grid with date headers, similar-photo group
 * headers, image cells and blank filler cells, and tracks which positions are selected. Data
 * arrives either as a flat list through swapData or as lists of similar groups through
 * swapSimilarData, which listTransition flattens and pads with BlankAssetItem so each group fills
 * whole grid rows. Selection lives in a SparseBooleanArray keyed by adapter position, so it is
 * cleared or rebuilt whenever the list is swapped, and onBindViewHolder reads it to show the check
 * icons. The item list is a static field shared by all instances, and RefeashRunnable with
 * PhotoScrollListener rebinds the visible rows once scrolling stops.
 */
package com.sw.xalbums.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetDateGroup;
import com.sw.assetmgr.protocol.AssetGroup;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.AssetSimilarGroup;
import com.sw.assetmgr.protocol.SimilarImageItem;
import com.sw.xalbums.R;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.util.ImageLoaderManager;
import com.sw.xalbums.util.PhotoCache;
import com.sw.xalbums.util.ScreenUtil;
import com.sw.xalbums.view.RecyclerTouchView;

import java.util.ArrayList;
import java.util.List;

public class SlimRecyclerViewAdapter extends RecyclerView.Adapter<SlimRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;  //获取上下文
    private RecyclerView mRecyclerView; //列表控件
    /**
     * Static, so every adapter instance and the static getters read and replace the same list;
     * swapping data in one instance changes it for all.
     */
    private static List<AssetItem> mDatas; //数据
    private List<List<AssetItem>> mSimilarDatas; //数据
    public static final int ITEM_TYPE_DATE = 0;//组头item类型，显示日期
    public static final int ITEM_TYPE_IMG = 1;//正常的图片item
    public static final int ITEM_TYPE_SIMILAR_HEAD = 2;//相似照片图片item
    public static final int ITEM_TYPE_BLANK_HOLDER = 3;//空白占位
    private boolean bShowChk = false;
    private int mFontSize = 12;
    boolean isSimilarMode = false;  //是否是相似模式

    boolean isUnchkShow = false;   //是否显示选择框

    private PhotoCache mThumbCach;

    /**
     * Selection state keyed by adapter position, not by item, so any change to the list's order or
     * length makes the keys point at different items.
     */
    private SparseBooleanArray booleanArray;
    private boolean isScroll = false;
    private BigPhotosFragment mFragment = null;

    /**
     * Created on the thread that builds the adapter, so posted runnables run on that thread's
     * looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    private RefeashRunnable refeashRunnable = new RefeashRunnable();

    //重新绑定当前可见的item
    class RefeashRunnable implements Runnable {
        private boolean cancel = false;

        public void cancel() {
            cancel = true;
        }

        @Override
        public void run() {
            if (!cancel) {
                // Assumes the RecyclerView uses a GridLayoutManager; any other manager makes this
                // cast throw.
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int frist = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // Clamps the range so a shrunken list never reaches onBindViewHolder with a
                // position past the end.
                if (last >= getItemCount()) {
                    last = getItemCount() - 1;
                }

                for (int i = frist; i <= last; i++) {
                    // The flag is checked per row, so a scroll that starts mid-loop stops the
                    // remaining rebinds.
                    if (cancel)
                        break;

                    FLog.i("RefeashRunnable", "loading...." + i);
                    // Returns null for rows whose holder is not laid out yet, and those rows are
                    // skipped.
                    MyViewHolder viewHolder = (MyViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);

                    if (viewHolder != null) {
                        FLog.i("RefeashRunnable", "loading...." + viewHolder.toString());
                        onBindViewHolder(viewHolder, i);
                    }
                }
            }

        }
    }

    public SlimRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<AssetItem> datas, BigPhotosFragment fragment) {
        mContext = context;
        mRecyclerView = recyclerView;
        this.mDatas = datas;
        mThumbCach = PhotoCache.getInstance(mContext);
        // 1000 is only the initial capacity; the array grows past it as needed.
        booleanArray = new SparseBooleanArray(1000);
        recyclerView.addOnScrollListener(new NewPauseOnScrollListener(ImageLoader.getInstance(), false, true));

        mFragment = fragment;
    }

    //改变当前数据
    public void swapData(List<AssetItem> imageData) {
        isSimilarMode = false;

        this.mDatas = imageData;

        booleanArray.clear();
        notifyDataSetChanged();
    }

    //改变当前数据
    public void swapData(List<AssetItem> imageData, boolean selectAll) {
        isSimilarMode = false;

        this.mDatas = imageData;

        booleanArray.clear();

        if (selectAll) {
            selectAll();
        } else {
            notifyDataSetChanged();
        }
    }

    public static List<AssetItem> getAdapterData() {
        return mDatas;
    }

    public boolean isSimilarMode() {
        return isSimilarMode;
    }

    public void swapSimilarData(List<List<AssetItem>> imageData) {
        isSimilarMode = true;

        this.mSimilarDatas = imageData;

        // Flattening must come before the selection is rebuilt because selectSimilarAll indexes
        // the flattened, padded list.
        listTransition();

        booleanArray.clear();

        selectSimilarAll();
        notifyDataSetChanged();
    }

    /**
     * 默认除最佳照片外其它都选择
     */
    private void selectSimilarAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            // The order of the checks matters: any item that is neither a blank nor a group header
            // is cast to SimilarImageItem, so the list may hold only those three kinds or this
            // throws.
            if (mDatas.get(i) instanceof BlankAssetItem || mDatas.get(i) instanceof AssetSimilarGroup || ((SimilarImageItem) mDatas.get(i)).isBest()) {
                booleanArray.put(i, false);
            } else {
                booleanArray.put(i, true);
            }
        }
    }

    //改变当前数据
    public void swapSimilarData(List<List<AssetItem>> imageData, boolean selectAll) {
        isSimilarMode = true;

        this.mSimilarDatas = imageData;

        listTransition();
        booleanArray.clear();

        if (selectAll) {
            selectAll();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * mSimilarDatas --> mDatas
     */
    public void listTransition() {
        // When no similar data has been set, mDatas is left as it is.
        if (mSimilarDatas != null) {
            List<AssetItem> newData = new ArrayList<AssetItem>();

            // Padding is computed from the current column count, so a later change of columns
            // needs listTransition to run again to realign groups.
            int spanCount = ((RecyclerTouchView) mRecyclerView).getColumnCount();
            for (int i = 0; i < mSimilarDatas.size(); i++) {
                List<AssetItem> tempList = mSimilarDatas.get(i);
                // Each group list must start with its AssetSimilarGroup header, which this cast
                // requires.
                AssetSimilarGroup similarHead = (AssetSimilarGroup) tempList.get(0);

                // Tags are 1-based group numbers as text, shown later in the header cell.
                similarHead.setGroupTag((i + 1) + "");

                int size = tempList.size();
                int blankCount = 0;
                // The group's length, header included, is padded up to a whole number of rows so
                // the next header starts a new row. With 4 columns, a group of 6 gets 4 - 6 % 4 =
                // 2 blanks (8 cells), a group of 3 gets 1, and groups of 4 or 8 get none.
                if (size > spanCount) {
                    if (size % spanCount == 0) {
                        blankCount = 0;
                    } else {
                        blankCount = spanCount - size % spanCount;
                    }
                } else {
                    blankCount = spanCount - size;
                }
                newData.addAll(tempList);

                for (int j = 0; j < blankCount; j++) {
                    newData.add(new BlankAssetItem());
                }
            }
            mDatas = newData;
        }

    }

    public void cancelAll() {
        if (mThumbCach != null)
            mThumbCach.cancelAllTask();
    }

    //加载具体item布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // Blank fillers reuse the image cell layout; an unknown view type falls through and
        // returns a null holder.
        switch (viewType) {
            case ITEM_TYPE_BLANK_HOLDER:
            case ITEM_TYPE_IMG: {
                holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.slim_griditem, parent, false), this, viewType);
                break;
            }
            case ITEM_TYPE_DATE:
            case ITEM_TYPE_SIMILAR_HEAD: {
                holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.slim_griditem_date, parent, false), this, viewType);
                break;
            }
        }
        return holder;
    }

    //获取布局类型 0：日期类型的item 1：普通图片item 2：相似组头 3：空白占位
    @Override
    public int getItemViewType(int position) {
        // getItem returns null outside the list, and null matches no instanceof test, so such a
        // position is reported as an image cell.
        AssetItem ai = getItem(position);
        if (ai instanceof AssetDateGroup) {
            return ITEM_TYPE_DATE;
        } else if (ai instanceof AssetSimilarGroup) {
            return ITEM_TYPE_SIMILAR_HEAD;
        } else if (ai instanceof BlankAssetItem) {
            return ITEM_TYPE_BLANK_HOLDER;
        } else

        {
            return ITEM_TYPE_IMG;
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FLog.i("PhotoRecyclerViewAdapter", "onBindViewHolder data..." + position);
        // Checkbox size and font size are recomputed on every bind, so they follow column-count
        // and width changes without extra calls.
        calculateSizeDynamically(holder);
        setTextSize();
        AssetItem fi = this.mDatas.get(position);

        // The holder's own type, fixed when it was created, decides which fields are set; only the
        // fields found for that type in getUIItems are non-null.
        if (holder.mType == ITEM_TYPE_IMG) {
            holder.imageView.setTag(fi.getPath());
            // SparseBooleanArray returns false for a position that was never put, so unknown
            // positions show as unselected.
            boolean isChecked = booleanArray.get(position);
            holder.chk.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);


            if (booleanArray.get(position)) {
                holder.chk.setVisibility(View.VISIBLE);
                holder.unchk.setVisibility(View.INVISIBLE);
            } else {
                // When unselected, the empty circle is shown only while the selection mode set by
                // setPhotoMode is active.
                holder.unchk.setVisibility(isUnchkShow ? View.VISIBLE : View.INVISIBLE);
                holder.chk.setVisibility(View.INVISIBLE);
            }

            String path = "file://" + fi.getPath();

            ImageLoaderManager.getInstance().displayImage(path, holder.imageView, ImageLoaderManager.getImageOptions());
        } else if (holder.mType == ITEM_TYPE_BLANK_HOLDER) {
            holder.chk.setVisibility(View.INVISIBLE);
        } else if (holder.mType == ITEM_TYPE_DATE) {
            AssetDateGroup adg = (AssetDateGroup) fi;
            String year = adg.getYear();
            String day = adg.getDay();
            String week = adg.getWeek();
            String month = adg.getMonth();

            holder.txDate.setText(year + "/" + month);
            holder.txDay.setText(day);
            holder.txWeekDay.setText(week);
            boolean isChecked = booleanArray.get(position);
            holder.chk.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

            holder.txDate.setTextSize(mFontSize);
            // The day number is drawn 4 points larger than the month and weekday text.
            holder.txDay.setTextSize(mFontSize + 4);
            holder.txWeekDay.setTextSize(mFontSize);
            {
                if (booleanArray.get(position)) {
                    holder.chk.setVisibility(View.VISIBLE);
                    holder.unchk.setVisibility(View.INVISIBLE);
                } else {
                    holder.unchk.setVisibility(isUnchkShow ? View.VISIBLE : View.INVISIBLE);
                    holder.chk.setVisibility(View.INVISIBLE);
                }
            }

        } else if (holder.mType == ITEM_TYPE_SIMILAR_HEAD) {
            AssetSimilarGroup asg = (AssetSimilarGroup) fi;

            // Similar-group headers show only the group number, 10 points larger than the base
            // font.
            holder.txDay.setTextSize(mFontSize + 10);
            holder.txDay.setText(asg.getGroupTag());
            if (booleanArray.get(position)) {
                holder.chk.setVisibility(View.VISIBLE);
            } else {
                holder.chk.setVisibility(View.INVISIBLE);
            }

        }
    }

    //根据列数调整选择框大小
    private void calculateSizeDynamically(MyViewHolder holder) {
        // Shrinks the check icons as columns increase: 2 columns give 50 dp, 3 give 50 - 1*3 = 47
        // dp, 4 give 50 - 2*4 = 42 dp.
        int spanCount = ((RecyclerTouchView) mRecyclerView).getColumnCount();

        ViewGroup.LayoutParams params = holder.unchk.getLayoutParams();
        params.height = ScreenUtil.dp2px(mContext, 50 - (spanCount - 2) * spanCount);
        params.width = ScreenUtil.dp2px(mContext, 50 - (spanCount - 2) * spanCount);
        holder.unchk.setLayoutParams(params);
        // Both icons share one params object, so they always end up the same size.
        holder.chk.setLayoutParams(params);
    }

    public boolean isPosSelected(int postion) {
        return booleanArray.get(postion);
    }

    //选择不是最佳的照片
    public void setUnBestSelectAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            booleanArray.put(i, false);
        }
        for (int i = 0; i < mDatas.size(); i++) {
            AssetItem fi = mDatas.get(i);
            if (fi instanceof SimilarImageItem) {
                if (!((SimilarImageItem) fi).isBest()) {
                    booleanArray.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    //全选
    public void selectAll() {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i) instanceof SlimRecyclerViewAdapter.BlankAssetItem)
                    booleanArray.put(i, false);
                else
                    booleanArray.put(i, true);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前数据（不含空白占位）
     */
    public List<AssetItem> getAdapterTrueDatas() {
        List<AssetItem> result = new ArrayList<AssetItem>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) instanceof SlimRecyclerViewAdapter.BlankAssetItem)
                continue;
            else
                result.add(mDatas.get(i));
        }
        return result;
    }

    //获取到当前选择的数据
    public List<AssetItem> getSelectedData() {
        List<AssetItem> ret = new ArrayList<AssetItem>();
        // Walks only the stored keys, which SparseBooleanArray keeps in ascending order, so
        // results follow grid order; keys past the current list end are skipped.
        for (int i = 0; i < booleanArray.size(); i++) {
            if (booleanArray.get(booleanArray.keyAt(i))) {
                int index = booleanArray.keyAt(i);
                if (index >= 0 && index < mDatas.size())
                    ret.add(getItem(index));
            }
        }
        return ret;
    }

    //获取到当前选择的数据，排除日期等
    public List<AssetItem> getSelectedDataExcludeDateGroup() {
        List<AssetItem> ret = new ArrayList<AssetItem>();
        for (int i = 0; i < booleanArray.size(); i++) {
            if (booleanArray.get(booleanArray.keyAt(i))) {
                int index = booleanArray.keyAt(i);
                if (index >= 0 && index < mDatas.size()) {
                    AssetItem item = getItem(index);
                    // Date headers and missing items are dropped, but every other selected entry,
                    // including similar-group headers, is kept.
                    if (item == null || item instanceof AssetDateGroup)
                        continue;
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    public void disSelectAll() {
        // Writes false for each index rather than clearing, so the keys stay in the array with a
        // false value.
        for (int i = 0; i < mDatas.size(); i++) {
            booleanArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    public AssetItem getItem(int position) {
        AssetItem ai = null;
        if (position >= 0 && position < mDatas.size())
            ai = mDatas.get(position);

        return ai;
    }


    /**
     * Selects or unselects one cell and keeps its group header in step: unselecting any item
     * clears the header, and selecting the last unselected item of a group selects the header.
     */
    public void setSelected(int position, boolean selected) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        if (mDatas.get(position) instanceof BlankAssetItem) {
            return;
        }
        booleanArray.put(position, selected);


        // 如果不是正选，则标题取消正选状态
        int headPos = findDateHead(position, false);
        if (headPos == -1) {
            return;
        }

        int nextHeadPos = findDateHead(position, true);

        if (!selected) {
            booleanArray.put(headPos, selected);
            notifyItemChanged(headPos);
            return;
        }

        // 如果为正选状态需要判断组内是否为正选
        int i = headPos + 1;
        // Scans the group from just after its header to its last cell, skipping blanks and
        // stopping at the first unselected cell.
        for (; i <= nextHeadPos; i++) {
            if (mDatas.get(i) instanceof BlankAssetItem) {
                continue;
            }
            if (!booleanArray.get(i)) {
                break;
            }
        }

        // The loop only runs past nextHeadPos when nothing broke it, so i - 1 equals nextHeadPos
        // exactly when every real cell is selected. For [H0, a1, a2, H3], selecting a1 with a2
        // already selected scans 1 and 2, ends at 3, and decrements to 2, so header 0 becomes
        // selected.
        if (--i == nextHeadPos) {
            booleanArray.put(headPos, selected);
            notifyItemChanged(headPos);
        }
    }


    /**
     * Collects indices from position backward to just after the nearest AssetGroup, then from
     * position forward to just before the next one.
     */
    private List<Integer> findSelectIndex(int position) {
        List<Integer> listSelectIndex = new ArrayList<Integer>();

        int i = position;
        for (; i >= 0; --i) {
            AssetItem ai = mDatas.get(i);
            if (ai instanceof AssetGroup) {
                break;
            }
            listSelectIndex.add(i);
        }

        i = position;
        for (; i < mDatas.size(); ++i) {
            AssetItem ai = mDatas.get(i);
            if (ai instanceof AssetGroup) {
                break;
            }
            listSelectIndex.add(i);
        }

        return listSelectIndex;
    }

    /**
     * 返回组标题索引；forward为true时返回组内最后一项的索引
     */
    private int findDateHead(int position, boolean forward) {
        if (!forward) {
            if (position == 0) {
                return -1;
            }

            int newPos = position - 1;
            AssetItem ai = mDatas.get(newPos);
            while (!(ai instanceof AssetDateGroup) && !(ai instanceof AssetSimilarGroup)) {
                if (--newPos >= 0) {
                    ai = mDatas.get(newPos);
                } else {
                    return -1;
                }
            }

            return newPos;
        } else {
            int newPos = position;
            if (position < mDatas.size() - 1) {
                newPos = position + 1;
                AssetItem ai = mDatas.get(newPos);
                while (!(ai instanceof AssetDateGroup) && !(ai instanceof AssetSimilarGroup)) {
                    // Reaching the end steps back to the last valid index so the group's final
                    // cell is returned.
                    if (++newPos >= mDatas.size()) {
                        --newPos;
                        break;
                    }
                    ai = mDatas.get(newPos);
                }
            }

            // The loop stopped on the next header, so the group ends one index before it.
            if (mDatas.get(newPos) instanceof AssetDateGroup || mDatas.get(newPos) instanceof AssetSimilarGroup) {
                return --newPos;
            }

            return newPos;
        }


    }

    /**
     * Sets position, expected to be a header, and every non-blank cell after it up to the next
     * header or the list end. position + 1 must be inside the list, otherwise the first get
     * throws.
     */
    public void setSelectedGroup(int position, boolean selected) {
        int count = 1;

        int newPos = position + 1;
        AssetItem ai = mDatas.get(newPos);
        while (!(ai instanceof AssetDateGroup) && !(ai instanceof AssetSimilarGroup)) {
            ++count;

            if (!(ai instanceof BlankAssetItem)) {
                booleanArray.put(newPos, selected);
            }

            if (++newPos >= mDatas.size()) {
                --newPos;
                break;
            }

            ai = mDatas.get(newPos);
        }

        booleanArray.put(position, selected);
        notifyDataSetChanged();
    }

    /**
     * 获取当前选择状态
     *
     * @return 以位置为键的选择状态
     */
    public SparseBooleanArray getSelectedItems() {
        // Returns the live array rather than a copy, so changes by the caller alter what the
        // adapter shows at the next bind.
        return booleanArray;
    }


    public void setPhotoMode(int mode) {
        ((RecyclerTouchView) mRecyclerView).setScreenMode(mode);
        // Full-screen mode drops all selection and hides the checkboxes; any other mode shows them.
        if (mode == BigPhotosFragment.PHOTO_MODE_FULL_SCREEN) {
            booleanArray.clear();
            bShowChk = false;
            isUnchkShow = false;
        } else {
            bShowChk = true;
            isUnchkShow = true;
        }

        // A full refresh is needed because every cell's check icons depend on the flags changed
        // above.
        notifyDataSetChanged();
    }


    //动态设置字体大小
    public void setTextSize() {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        float photoWallWidth = mRecyclerView.getWidth();
        int spanCount = layoutManager.getSpanCount();
        // Uses the RecyclerView's current width, which is 0 before the first layout, giving a font
        // size of 0 until then.
        int cellWidth = (int) photoWallWidth / spanCount;
        mFontSize = adjustFontSize(cellWidth);
    }

    @Override
    public int getItemCount() {
        return this.mDatas == null ? 0 : this.mDatas.size();
    }

    public static int adjustFontSize(int screenWidth) {
        // Scales text with cell width: a 380-pixel cell gives 4.2 * 380 / 76 = 21.
        return (int) (4.2 * (float) screenWidth / 76.0);
    }


    /**
     * Marker type for filler cells; it has no path and is skipped by selection and by
     * getAdapterTrueDatas.
     */
    class BlankAssetItem extends AssetItem {
    }

    static public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txDate;
        TextView txDay;
        TextView txWeekDay;
        ImageView chk;
        ImageView unchk;
        private Handler handler = new Handler();
        public int mType = ITEM_TYPE_IMG;
        private SlimRecyclerViewAdapter mAdapter;

        int index = 0;

        public static boolean ignoreResize = false;

        public MyViewHolder(View view, SlimRecyclerViewAdapter adapter, int type) {
            super(view);
            mAdapter = adapter;
            mType = type;

            getUIItems(view);
            initClickListener();
        }

        /**
         * These listeners only swap the two icons; the adapter's selection array is not touched,
         * so the next bind restores the icons from booleanArray.
         */
        private void initClickListener() {
            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unchk.setVisibility(View.VISIBLE);
                    chk.setVisibility(View.INVISIBLE);
                }
            });

            unchk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chk.setVisibility(View.VISIBLE);
                    unchk.setVisibility(View.INVISIBLE);
                }
            });
        }


        /**
         * Only the views that belong to the holder's type are looked up, so the image view stays
         * null for blank fillers and headers; both check icons are looked up for every type, so
         * each layout must contain them.
         */
        public void getUIItems(View view) {
            if (mType == ITEM_TYPE_IMG) {
                imageView = (ImageView) view.findViewById(R.id.tvImage);
            } else if (mType == ITEM_TYPE_DATE) {
                txDate = (TextView) view.findViewById(R.id.txDate);
                txDay = (TextView) view.findViewById(R.id.txDay);
                txWeekDay = (TextView) view.findViewById(R.id.txWeekDay);
            } else if (mType == ITEM_TYPE_SIMILAR_HEAD) {
                txDay = (TextView) view.findViewById(R.id.txDay);
            }
            unchk = (ImageView) view.findViewById(R.id.unChkedImg);
            chk = (ImageView) view.findViewById(R.id.img_chk);
        }
    }


    public class PhotoScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            FLog.i("PhotoScrollListener", "newState:" + newState);
            // When scrolling stops, any pending refresh is cancelled and dropped before a new one
            // is posted, so at most one rebind pass is queued; any other state cancels the running
            // pass.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScroll = false;
                if (refeashRunnable != null) {
                    refeashRunnable.cancel();
                    handler.removeCallbacks(refeashRunnable);
                }

                refeashRunnable = new RefeashRunnable();
                handler.post(refeashRunnable);
            } else {
                if (refeashRunnable != null) {
                    refeashRunnable.cancel();
                }

                isScroll = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public static List<AssetItem> getmDatas() {
        return mDatas;
    }

    public static void setmDatas(List<AssetItem> mDatas) {
        SlimRecyclerViewAdapter.mDatas = mDatas;
    }
}
