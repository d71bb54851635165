/*
 * Builds the home page and routes its taps. onCreateView inflates the layout, points all five tap
 * targets at this fragment, then sets the toolbar and drawer state. onClick counts a statistics
 * event for the tapped id, then asks the host HomeActivity to open the drawer or start one
 * function.
 */
package com.sw.xalbums.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sw.assetmgr.statistics.StatisticsUtil;
import com.sw.xalbums.EventStatisticsConstants;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.toolbar.XToolbar;

/**
 * The home page: a button that opens the drawer and one entry per function. The toolbar and the
 * arc menu are hidden here, and only here the drawer can be opened.
 */
public class MainFragment extends BackHandledFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        View view = initView(inflater, container);
        view.findViewById(R.id.main_open_drawer).setOnClickListener(this);
        view.findViewById(R.id.main_all_photos).setOnClickListener(this);
        view.findViewById(R.id.main_useless_photos).setOnClickListener(this);
        view.findViewById(R.id.main_photo_slimming).setOnClickListener(this);
        view.findViewById(R.id.main_similar_photos).setOnClickListener(this);

        // This runs each time the view is created, not only the first time the fragment is made.
        XToolbar.getInstance(getActivity()).setMode(XToolbar.TOOLBAR_MAIN_ACTIVITY_MODE);
        XToolbar.getInstance(getActivity()).hideArcMenu(true);
        ((HomeActivity) getActivity()).lockLeftDrawerClose(false);
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * The main page leaves the back key to the activity, which closes.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        StatisticsUtil statistics = StatisticsUtil.getDefaultInstance(homeActivity);
        // Each case records its event before acting; an id outside these five does nothing.
        switch (v.getId()) {
            case R.id.main_open_drawer:
                statistics.onEventCount(EventStatisticsConstants.EVENT_MAINFRAGMENT_MENU_OPEN_LEFTMENU);
                homeActivity.openLeftDrawer();
                break;
            case R.id.main_all_photos:
                statistics.onEventCount(EventStatisticsConstants.EVENT_MAINFRAGMENT_ALL_PHOTOS);
                homeActivity.startFunction(HomeActivity.FUNCTION_ALL_PHOTOS);
                break;
            case R.id.main_useless_photos:
                statistics.onEventCount(EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_USELESS_PHOTOS);
                homeActivity.startFunction(HomeActivity.FUNCTION_USELESS);
                break;
            case R.id.main_photo_slimming:
                statistics.onEventCount(EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_COMPRESS_PHOTOS);
                homeActivity.startFunction(HomeActivity.FUNCTION_SLIMMING);
                break;
            case R.id.main_similar_photos:
                statistics.onEventCount(EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_SIMILAR_PHOTOS);
                homeActivity.startFunction(HomeActivity.FUNCTION_SIMILAR);
                break;
        }
    }
}
