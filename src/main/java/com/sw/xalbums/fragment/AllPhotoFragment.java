/*
 * Shows the photo grid page of HomeActivity. onCreateView inflates the layout, sets up the help
 * GIFs, builds the grid with its tap detector and adapter, and loads all assets grouped by date.
 * It then sizes the fast scroller and sets up the toolbar. The toolbar's filter and column
 * callbacks then work on the same adapter and layout manager. Back, from the key or the toolbar,
 * returns to the main page.
 */
package com.sw.xalbums.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.statistics.StatisticsUtil;
import com.sw.xalbums.EventStatisticsConstants;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.fastscroll.FastScroller;
import com.sw.xalbums.fastscroll.ScrollingLinearLayoutManager;
import com.sw.xalbums.toolbar.XToolbar;
import com.sw.xalbums.util.UserSetting;
import com.sw.xalbums.view.DividerGridItemDecoration;
import com.sw.xalbums.view.GifView;
import com.sw.xalbums.view.PhotoWall;
import com.sw.xalbums.view.RecyclerTouchView;

import java.util.List;

/**
 * Every photo and video under date heads, with the album filter, the column count and a tap that
 * opens PhotoWall. SlimRecyclerViewAdapter keeps its data in static fields, so the grid and its
 * adapter are built anew each time the page is shown.
 */
public class AllPhotoFragment extends BackHandledFragment {

    /**
     * Help GIFs: mGifOne for photoMode 0, mGifTow for photoMode 1.
     */
    View mGifOne, mGifTow;
    /**
     * photoMode is handed to the adapter once in onCreateView and is never changed in this class.
     */
    int photoMode = BigPhotosFragment.PHOTO_MODE_FULL_SCREEN;
    private RecyclerTouchView mRecyclerView;
    private SlimRecyclerViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        mGifOne = view.findViewById(R.id.all_photo_gif_one);
        mGifTow = view.findViewById(R.id.all_photo_gif_two);
        ((GifView) mGifOne).setMovieResource(R.raw.slide_left);
        ((GifView) mGifTow).setMovieResource(R.raw.two_point);
        mGifOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGifOne.setVisibility(View.GONE);
                // This stores the same "help" key that the check below reads, so once the GIF is
                // tapped away the help no longer appears by itself.
                UserSetting.setBoolean(getActivity(), "help", true);
            }
        });
        mGifTow.setOnClickListener(new AllPhotoFragmentHelpClickListener(this));
        // One listener serves both the toolbar's show-help item, through setItemHelpTips, and the
        // first-run display just below.
        HomeActivity.ItemHelpTips helpTips = new AllPhotoFragmentHelpTipsListener(this);
        ((HomeActivity) getActivity()).setItemHelpTips(helpTips);
        // The help shows by itself until it has been tapped away once.
        if (!UserSetting.getBoolean(getActivity(), "help", false)) {
            helpTips.onItemHelpTipsClicked();
        }

        mRecyclerView = (RecyclerTouchView) view.findViewById(R.id.all_photo_grid);
        // The grid starts at 4 columns, and a smooth scroll to a position takes about 1000 ms.
        mRecyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), 4, 1000));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        // Taps are read through a gesture detector on the RecyclerTouchView rather than through
        // listeners on each cell.
        mRecyclerView.setGestureDetector(new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View v = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // Only photo cells open the viewer, not date heads or videos (type 1004).
                if (v != null && ((SlimRecyclerViewAdapter.MyViewHolder) mRecyclerView.getChildViewHolder(v)).mType
                        == SlimRecyclerViewAdapter.ITEM_TYPE_IMG && SlimRecyclerViewAdapter.getAdapterData()
                        .get(mRecyclerView.getChildAdapterPosition(v)).getImageType() != Constants.IMAGE_TYPE_VIDEO) {
                    Intent intent = new Intent(getActivity(), PhotoWall.class);
                    // The extra is the adapter position, the same index used above into
                    // getAdapterData(), so date heads count toward it.
                    intent.putExtra("image_position", mRecyclerView.getChildAdapterPosition(v));
                    startActivity(intent);
                }
                // The tap counts as consumed in every case, even when nothing was opened.
                return true;
            }
        }));
        mAdapter = new SlimRecyclerViewAdapter(getActivity(), mRecyclerView, null, null);
        mRecyclerView.setAdapter(mAdapter);
        // photoMode is set before the data arrives.
        mAdapter.setPhotoMode(photoMode);
        // The unchecked cast treats the returned list, date heads included, as AssetItems. A new
        // adapter instance is filled here each time the view is created.
        mAdapter.swapData((List<AssetItem>) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL).getAssetsSyncByDateGroup());

        FastScroller fastScroller = (FastScroller) view.findViewById(R.id.fastscroller);
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The scroller gets three fifths of the screen width. For example, a width of 1080 gives
        // 648.
        fastScroller.setFastscrolSize(screenWidth * 3 / 5, 220);
        fastScroller.setRecyclerView(mRecyclerView);

        // The toolbar is set up after mAdapter and mRecyclerView are assigned, so its filter and
        // column callbacks find them set.
        initToolBar();
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_all_photo, container, false);
    }

    private void initToolBar() {
        XToolbar toolbar = XToolbar.getInstance(getActivity());
        toolbar.setMode(XToolbar.TOOLBAR_ALL_PHOTO_MODE);
        // Until a filter is chosen the page shows all photos and videos.
        toolbar.setTitle(R.string.home_fun_all_photos);
        toolbar.setToggleToBack();
        toolbar.setBackButtonClickListener(new XToolbar.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClicked() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount(EventStatisticsConstants.EVENT_TOOLBAR_BACK_BUTTON);
                // The toolbar back button goes through the same onBackPressed as the back key, so
                // both return to the main page.
                onBackPressed();
            }
        });
        toolbar.setDropDownListSelectListener(new XToolbar.OnDropDownListSelectListener() {
            @Override
            public void onFilterAllPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount(EventStatisticsConstants.EVENT_TOOLBAR_ALLPHOTO_BUTTON);
                // Each filter swaps the adapter's data in place. The grid, its layout manager and
                // its span count stay as they are.
                mAdapter.swapData((List<AssetItem>) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL).getAssetsSyncByDateGroup());
            }

            @Override
            public void onFilterAlbumPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount(EventStatisticsConstants.EVENT_TOOLBAR_ALBUM_BUTTON);
                mAdapter.swapData((List<AssetItem>) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL).getAlbumPhotosSyncByDateGroup());
            }

            @Override
            public void onFilterNonAlbumPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount(EventStatisticsConstants.EVENT_TOOLBAR_NUNALBUM_BUTTON);
                // The non-album photos (type 1003), under date heads.
                mAdapter.swapData((List<AssetItem>) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL).getUselessAssetsSyncByDateGroup());
            }

            @Override
            public void onFilterAllVideo() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount(EventStatisticsConstants.EVENT_TOOLBAR_VIDEO_BUTTON);
                // Videos come from the video manager rather than the photo manager that the other
                // filters use.
                mAdapter.swapData((List<AssetItem>) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.VIDEO_MGR_ALL).getAssetsSyncByDateGroup());
            }
        });
        toolbar.setChangeColumnCountListener(new XToolbar.onChangeColumnCountListener() {
            @Override
            public void onChangeColumnCountClicked() {
                // 3, 4, 5 columns in turn.
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                // For example, 3 becomes 4, 4 becomes 5, and 5 or more wraps back to 3.
                layoutManager.setSpanCount(spanCount >= 5 ? 3 : spanCount + 1);
                // Every cell is rebound under the new span count.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        FragmentsManager.getInstance(getFragmentManager()).showMainFragment(true);
        // Returning true tells HomeActivity the key was handled, so it does not finish the
        // activity.
        return true;
    }
}
