/*
 * Shows a grid of photos found by a scan, lets the user pick them, and runs a compression job with
 * a progress panel, then a result panel with a share button. A scan result reaches the page
 * through the "scan_finish_jump" broadcast: the receiver reads the function type and list from
 * HomeActivity and passes them to setFunctionData, which fills the adapter and selects everything.
 * funDatas is the shared working list: setFunctionData sets it, updateSelectStatus replaces it
 * with the adapter's selection after each change, and compressPhotos runs on it. Taps go from the
 * RecyclerTouchView's GestureDetector to GestureListener.updateUI, which either toggles selection
 * or opens a full-size preview, then re-syncs the toolbar. onCreateView must run before any
 * broadcast arrives, because setFunctionData and the click handler use views it binds.
 */
package com.sw.xalbums.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.assetmgr.local.AllVirtualAlbumsManager;
import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.assetmgr.local.IAssetManager;
import com.sw.assetmgr.local.IAssettManagerListener;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.photoprocess.CompressImage;
import com.sw.assetmgr.protocol.AlbumPhotosInfoGroup;
import com.sw.assetmgr.protocol.AlbumsInfo;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.statistics.StatisticsUtil;
import com.sw.assetmgr.util.FileUtils;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.MirrorImageActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.fastscroll.FastScroller;
import com.sw.xalbums.fastscroll.ScrollingLinearLayoutManager;
import com.sw.xalbums.toolbar.XToolbar;
import com.sw.xalbums.util.ScreenUtil;
import com.sw.xalbums.util.SpaceUtils;
import com.sw.xalbums.view.DividerGridItemDecoration;
import com.sw.xalbums.view.DragFrameLayout;
import com.sw.xalbums.view.RecyclerTouchView;

import java.util.ArrayList;
import java.util.List;

public class BigPhotosFragment extends BackHandledFragment {

    /**
     * Screen modes for photoMode; check-mark taps change the selection only in
     * PHOTO_MODE_RIGHT_SIDE, and the help button picks its analytics event by mode.
     */
    public static final int PHOTO_MODE_FULL_SCREEN = 0;
    public static final int PHOTO_MODE_RIGHT_SIDE = 1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = BigPhotosFragment.class.getSimpleName();
    /**
     * Static, so all instances and their gesture listeners share whichever adapter onCreateView
     * created last; it is null until then, which swapData and refreshData check before use.
     */
    public static SlimRecyclerViewAdapter mRecycleAdapter = null;
    public int photoMode = PHOTO_MODE_RIGHT_SIDE;
    public static long mReduceFileSize = 0;
    float mRightScaleRate = 1.0f;
    /**
     * Function code taken from HomeActivity (slimming, similar or useless) and set in
     * setFunctionData; it picks the messages, analytics event names and whether setViewData starts
     * compression.
     */
    int fromF = 0;
    int AlbumType = 0;
    LinearLayout mGridMainLayout = null;
    RecyclerTouchView mRecyclerView;
    /**
     * Number of photos the compressor has reported through onPhoto in the current run; the stop
     * and finish messages show it.
     */
    int count = 0;
    /**
     * Formatted size text whose last two characters are the unit, as onPhotosSize splits it, e.g.
     * "12.5MB"; it starts as "0MB".
     */
    String _size = "0MB";
    int useless = 0;
    TextView no_found_cg, main_fragment_sroll_one_shoushen_des, shoushen_number, shoushen_number_danwei, one_key_shoushen_share_buttom, main_fragment_sroll_shoushen_ok_des, do_des;
    TextView no_found_des, no_find_photo_button, one_key_shoushen_button_detail;
    TextView one_key_shoushen_cancle_buttom;
    TextView one_key_shoushen_bottom_rootview_button;
    RelativeLayout shoushen_finish_rootview, shoushen_chuli_rootview;
    Animation circleAnimation;
    ImageView shoushen_circle_img;
    LinearLayout oneKeyClean;
    RelativeLayout one_key_shoushen_bottom_rootview;
    View one_key_shoushen_clude_view, no_found_pic_include, rootView;
    /**
     * The list compression runs on; it is replaced, not copied, in swapData, setFunctionData and
     * updateSelectStatus.
     */
    private List<AssetItem> funDatas = new ArrayList<>();
    private List<List<AssetItem>> funDatasSimilar = new ArrayList<>();
    private DragFrameLayout dragFrameLayout;
    private int leftAnimHeight;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private FastScroller mFastScroll = null;
    IAssetManager iAssetManager;
    private Handler handler = new Handler();
    private FullRemindManager fullRemindManager;
    private RightRemindManager rightRemindManager;
    private RemindsManager remindsManager;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only reacts while this
     * page has a view; the cast assumes the host is HomeActivity.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this one action, so this branch handles every delivered
            // broadcast.
            if (action.equals("scan_finish_jump")) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                int type = homeActivity.getType();
                List<?> list = homeActivity.getList();
                setFunctionData(list, type);
                Log.i(TAG, "广播收到了: " + action + ",type:" + type + ",list.size:" + list.size());
            }
        }
    };
    /**
     * initView reuses one inflated view, so this flag keeps the layout manager, decoration,
     * adapter and remind managers from being added a second time when the view is created again.
     */
    private boolean bInited = false;
    /**
     * One handler for every button bound in setOnClickListenerr, chosen by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The bottom bar, its button, the one-key area and the detail text all start the
                // same processing.
                case R.id.one_key_shoushen_rootview:
                case R.id.one_key_shoushen_button:
                case R.id.oneKeyClean:
                case R.id.one_key_shoushen_button_detail:
                    StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("slimming_yes_button ");
                    setViewData();
                    break;

                case R.id.no_find_photo_button:
                    if (fromF == HomeActivity.FUNCTION_SLIMMING) {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("iknow_slimeming_button");
                    } else if (fromF == HomeActivity.FUNCTION_SIMILAR) {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("iknow_clean_button");
                    } else {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("iknow_nouse_button");
                    }
                    FragmentsManager.getInstance(getFragmentManager()).showFragment(MainFragment.class, true);
                    break;
                // Stop: hides the progress panel and cancel button, then shows the finish panel
                // with what was done before the stop.
                case R.id.one_key_shoushen_cancle_buttom:
                    shoushen_chuli_rootview.setVisibility(View.GONE);
                    one_key_shoushen_cancle_buttom.setVisibility(View.GONE);
                    String saveinfo = null;
                    if (fromF == HomeActivity.FUNCTION_SLIMMING) {//大图片瘦身
                        // Stops the compressor; count and _size keep whatever its callbacks
                        // reported up to this point.
                        CompressImage.stop();
                        // With no photo done, the message reports 0MB whatever value _size last
                        // held.
                        if (count == 0) {
                            _size = "0MB";
                        }
                        // Fills the resource string with the count and size, e.g. 3 photos and
                        // "1.2MB".
                        saveinfo = String.format(getString(R.string.main_fragment_sroll_shoushen_ok_des), count, _size);
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("slimming_stop_button");

                    } else if (fromF == HomeActivity.FUNCTION_SIMILAR) {//相似照片处理
                        iAssetManager.setCancelDelete(false);
                        saveinfo = String.format(getString(R.string.main_fragment_sroll_useless_des), useless, _size);
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("clean_stop_button");

                    } else if (fromF == HomeActivity.FUNCTION_USELESS) {// 无用途清理
                        iAssetManager.setCancelDelete(false);
                        saveinfo = String.format(getString(R.string.main_fragment_sroll_useless_des), count, _size);
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("no_use_stop_button");
                    }
                    main_fragment_sroll_shoushen_ok_des.setText(saveinfo);
                    one_key_shoushen_share_buttom.setVisibility(View.VISIBLE);
                    shoushen_finish_rootview.setVisibility(View.VISIBLE);
                    break;
                case R.id.one_key_shoushen_share_buttom:
                    if (fromF == HomeActivity.FUNCTION_SLIMMING) {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("share_slimeming_button");
                    } else if (fromF == HomeActivity.FUNCTION_SIMILAR) {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("share_clean_button");
                    } else {
                        StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("share_nouse_button");
                    }
                    // Plain-text share sent through a system chooser titled with the activity's
                    // title; FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(Intent.createChooser(share, getActivity().getTitle()));
                    break;
            }
        }
    };
    private GestureDetector mGestureDetector;

    /**
     * Factory storing both strings under ARG_PARAM1 and ARG_PARAM2 in the argument bundle.
     */
    public static BigPhotosFragment newInstance(String param1, String param2) {
        BigPhotosFragment fragment = new BigPhotosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the same two arguments on any fragment passed in and returns that fragment.
     */
    static public Fragment setParas(Fragment fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setmParam2(String param) {
        mParam2 = param;
    }

    /**
     * Read by the help-menu listener to pick which help event to count.
     */
    public int getScreenMode() {
        return photoMode;
    }

  @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
 

    /**
     * The old list object itself is emptied, not just dropped, so any other holder of that list
     * sees it empty; the adapter is updated only once it exists.
     */
    public void swapData(List<AssetItem> imageData) {
        if (funDatas != null) {
            funDatas.clear();
        }
        funDatas = imageData;

        if (mRecycleAdapter != null) {
            mRecycleAdapter.swapData(imageData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options-menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException on
        // Android; the catch logs that and any other failure instead of crashing teardown.
        try {
            if (mReceiver != null)
                getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FLog.e(TAG, "onDestroyView throw error", e);
        }
    }

    /**
     * Posted with a 1 ms delay so the refresh runs on a later pass of the UI thread, after the
     * caller returns; it redraws the list and re-syncs selection and toolbar.
     */
    private void refreshData() {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (mRecycleAdapter != null) {
                    mRecycleAdapter.notifyDataSetChanged();
                }
                updateUIState();
            }
        }, 1L);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Precondition: onCreateView has run, since this reads bound views and the adapter. It locks
     * the drawer shut, then shows either the not-found panel or the data.
     */
    public void setFunctionData(List<?> list, int from) {
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).lockLeftDrawerClose(true);
        }
        this.fromF = from;
        Log.i(TAG, "我来自from:1-大照片瘦身;from:2-相似照片处理;from:3-无用途清理" + "-------------" + this.fromF);
        // Empty list: shows the not-found panel with a message per function and hides the toolbar
        // menu; an unknown function leaves the message empty.
        if (list.size() == 0) {
            no_found_pic_include.setVisibility(View.VISIBLE);
            setMenuHide();
            String no = "";
            if (fromF == HomeActivity.FUNCTION_SLIMMING) {
                no = getString(R.string.main_fragment_sroll_no_found_big);
            } else if (fromF == HomeActivity.FUNCTION_SIMILAR) {
                no = getString(R.string.main_fragment_sroll_no_found_similar);
            } else if (fromF == HomeActivity.FUNCTION_USELESS) {
                no = getString(R.string.main_fragment_sroll_no_found_useless);
            }
            no_found_des.setText(no);
        } else {
            // Only the slimming function loads the list into the page; for other functions the
            // adapter keeps its current data.
            no_found_pic_include.setVisibility(View.GONE);
            if (fromF == HomeActivity.FUNCTION_SLIMMING) {
                if (funDatas != null) {
                    funDatas.clear();
                }
                // Unchecked cast; the items must be AssetItem for the adapter and the size sum to
                // work.
                funDatas = (List<AssetItem>) list;
                one_key_shoushen_bottom_rootview.setVisibility(View.VISIBLE);
                // Leaves room for the 64 dp bottom bar, e.g. a 1800 px root at density 3 gives
                // 1800 − 192 = 1608 px for the grid.
                mRecyclerView.getLayoutParams().height = rootView.getHeight() - ScreenUtil.dp2px(getActivity(), 64.0f);
                String.format(getString(R.string.main_fragment_sroll_one_shoushen), funDatas.size());

                AllVirtualAlbumsManager instance = (AllVirtualAlbumsManager) AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_VIRTUAL_ALBUM_MGR);
                 
                // Wraps the list in one group named after the slimming function; that name also
                // becomes the toolbar title.
                AlbumsInfo albumsInfo = new AlbumsInfo();
                albumsInfo.setName(getString(R.string.main_fragment_fun_1));
                AlbumPhotosInfoGroup albumPhotosInfoGroup = new AlbumPhotosInfoGroup();
                albumPhotosInfoGroup.setGroupTag(albumsInfo);
                albumPhotosInfoGroup.setListAssets(list);
                List<AlbumPhotosInfoGroup> groups = new ArrayList<>();
                groups.add(albumPhotosInfoGroup);
                XToolbar.getInstance(getActivity()).setMode(XToolbar.TOOLBAR_VIRTUAL_ALBUM_MODE);
                XToolbar.getInstance(getActivity()).HideMenuButton(true);
                XToolbar.getInstance(getActivity()).setTitle(albumsInfo.getName());


                mRecycleAdapter.swapData(funDatas);

             } 
        }
        // Runs for every branch, so the page always starts fully selected; updateUIState then
        // copies that selection into funDatas.
        mRecycleAdapter.selectAll();
        updateUIState();
    }

    /**
     * 隐藏没用的menu项
     */
    private void setMenuHide() {
        XToolbar.getInstance(getActivity()).HideMenuButton(true);
        XToolbar.getInstance(getActivity()).HideOperationButtons(true);
    }

    /**
     * Order matters: views are bound before refreshUi and setOnClickListenerr use them, and the
     * receiver is registered only after the views it updates exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = initView(inflater, container);
        initViewScrollShouShen(fragmentView);
        registerReceiver();
        refreshUi();
        initAnim();
        setOnClickListenerr();
        XToolbar.getInstance(getActivity()).setToggleToBack();
        mGridMainLayout = (LinearLayout) fragmentView.findViewById(R.id.gridMainLayout);
        mRecyclerView = (RecyclerTouchView) fragmentView.findViewById(R.id.rvView);
        if (!bInited) {
            mGestureDetector = new GestureDetector(getActivity(), new GestureListener(getActivity()));
            // bindFastScroll, called further down on every view creation, sets a different layout
            // manager over this one.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Routes taps on the grid to GestureListener, which decides between preview and
            // selection.
            mRecyclerView.setGestureDetector(mGestureDetector);

            // The adapter gets this fragment and the RecyclerView so it can work back with the
            // page.
            mRecycleAdapter = new SlimRecyclerViewAdapter(getActivity(), mRecyclerView, null, this);
            mRecyclerView.setAdapter(mRecycleAdapter);
            // Both reminder managers drive the center_remind_panel of this reused view.
            fullRemindManager = new FullRemindManager();
            fullRemindManager.initRemindPanel(fragmentView, getActivity());
            rightRemindManager = new RightRemindManager();
            rightRemindManager.initRemindPanel(fragmentView, getActivity());
            remindsManager = new RemindsManager();
            remindsManager.setReminds(fullRemindManager, rightRemindManager, getActivity());
            remindsManager.setPageFunciton(RemindsManager.PAGE_FUNCTION_BIG_SIZE, RemindsManager.ALL_PHOTO, RemindsManager.RIGHT_SCREEN);
            bInited = true;
        }
        // Set on each view creation, so a photoMode changed since the first setup reaches the
        // adapter.
        mRecycleAdapter.setPhotoMode(photoMode);

        initToolBarListener();
        bindFastScroll(mRecyclerView);
        return fragmentView;
    }

    /**
     * Sizes the fast scroller from the screen width, e.g. 1080 px gives 1080 × 3 / 5 = 648;
     * mFragmentView is the view kept by initView.
     */
    private void bindFastScroll(RecyclerView recyclerView) {
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), 3, 1000));

        mFastScroll = (FastScroller) mFragmentView.findViewById(R.id.fastscroller);
        mFastScroll.setFastscrolSize(screenWidth * 3 / 5, 220);
        mFastScroll.setEnterFragmentFirst(true);
        mFastScroll.setRecyclerView(recyclerView);
    }

    /**
     * Resets the page to show only the grid; setFunctionData and setViewData then show the panels
     * that apply.
     */
    private void refreshUi() {
        if (no_found_pic_include.getVisibility() == View.VISIBLE) {
            no_found_pic_include.setVisibility(View.GONE);
        }
        if (one_key_shoushen_bottom_rootview.getVisibility() == View.VISIBLE) {
            one_key_shoushen_bottom_rootview.setVisibility(View.GONE);
        }
        if (one_key_shoushen_clude_view.getVisibility() == View.VISIBLE) {
            one_key_shoushen_clude_view.setVisibility(View.GONE);
        }
    }

    /**
     * Paired with the unregister in onDestroyView; each created view registers once.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scan_finish_jump");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Binds the three panels: the bottom action bar, the progress and finish views, and the
     * not-found panel.
     */
    private void initViewScrollShouShen(View fragmentView) {
        rootView = fragmentView.findViewById(R.id.root_view);
        one_key_shoushen_bottom_rootview = (RelativeLayout) fragmentView.findViewById(R.id.one_key_shoushen_rootview);
        oneKeyClean = (LinearLayout) fragmentView.findViewById(R.id.oneKeyClean);
        one_key_shoushen_bottom_rootview_button = (TextView) fragmentView.findViewById(R.id.one_key_shoushen_button);
        one_key_shoushen_button_detail = (TextView) fragmentView.findViewById(R.id.one_key_shoushen_button_detail);
        one_key_shoushen_cancle_buttom = (TextView) fragmentView.findViewById(R.id.one_key_shoushen_cancle_buttom);
        one_key_shoushen_clude_view = fragmentView.findViewById(R.id.shoushen_dealing_include_view);


        shoushen_chuli_rootview = (RelativeLayout) fragmentView.findViewById(R.id.shoushen_chuli_rootview);
        main_fragment_sroll_one_shoushen_des = (TextView) fragmentView.findViewById(R.id.main_fragment_sroll_one_shoushen_des);
        shoushen_circle_img = (ImageView) fragmentView.findViewById(R.id.shoushen_circle_img);
        shoushen_number = (TextView) fragmentView.findViewById(R.id.shoushen_number);
        shoushen_number_danwei = (TextView) fragmentView.findViewById(R.id.shoushen_number_danwei);

        shoushen_finish_rootview = (RelativeLayout) fragmentView.findViewById(R.id.shoushen_finish_rootview);
        main_fragment_sroll_shoushen_ok_des = (TextView) fragmentView.findViewById(R.id.main_fragment_sroll_shoushen_ok_des);
        one_key_shoushen_share_buttom = (TextView) fragmentView.findViewById(R.id.one_key_shoushen_share_buttom);
        do_des = (TextView) fragmentView.findViewById(R.id.do_des);


        no_found_pic_include = fragmentView.findViewById(R.id.no_found_pic_include);
        no_found_cg = (TextView) fragmentView.findViewById(R.id.no_found);
        no_found_des = (TextView) fragmentView.findViewById(R.id.no_found_des);
        no_find_photo_button = (TextView) fragmentView.findViewById(R.id.no_find_photo_button);
    }

    /**
     * The identity interpolator makes the loaded animation run at a constant rate.
     */
    private void initAnim() {
        circleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_anima);
        circleAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                return v;
            }
        });
    }

    /**
     * All these views share the single click listener declared above.
     */
    private void setOnClickListenerr() {
        one_key_shoushen_bottom_rootview.setOnClickListener(listener);
        one_key_shoushen_bottom_rootview_button.setOnClickListener(listener);
        one_key_shoushen_button_detail.setOnClickListener(listener);
        one_key_shoushen_share_buttom.setOnClickListener(listener);
        one_key_shoushen_cancle_buttom.setOnClickListener(listener);
        no_find_photo_button.setOnClickListener(listener);
        oneKeyClean.setOnClickListener(listener);
    }


    /**
     * Resets the progress figures to 0 KB, hides the bottom bar and finish panel, shows the
     * progress panel with its cancel button and starts the spinner; only the slimming function
     * then starts compression.
     */
    private void setViewData() {
        setMenuHide();
        shoushen_number.setText("0");
        shoushen_number_danwei.setText("KB");
        one_key_shoushen_bottom_rootview.setVisibility(View.GONE);
        one_key_shoushen_share_buttom.setVisibility(View.GONE);
        shoushen_finish_rootview.setVisibility(View.GONE);
        one_key_shoushen_cancle_buttom.setVisibility(View.VISIBLE);
        shoushen_chuli_rootview.setVisibility(View.VISIBLE);
        one_key_shoushen_clude_view.setVisibility(View.VISIBLE);
        shoushen_circle_img.startAnimation(circleAnimation);

        Log.i(TAG, "setViewData---------------------" + this.fromF);
        if (this.fromF == HomeActivity.FUNCTION_SLIMMING) {
            compressPhotos();
        }
    }


    /**
     * count starts at 0 for each run. The compressor's callbacks are moved onto the UI thread
     * before touching views or count, so count is only ever changed on that thread. They go
     * through the page's handler and the views' context: the page may have left its activity.
     */
    private void compressPhotos() {
        count = 0;
        // The progress total: the selected photos, without the date heads the list also holds.
        final int total = mRecycleAdapter.getSelectedDataExcludeDateGroup().size();
        // funDatas here holds the adapter's selection as last copied by updateSelectStatus.
        CompressImage.compressImage(funDatas, new IAssettManagerListener() {
            @Override
            public void onDeletePhotosProgress(long totalSize, double progress) { }

            @Override
            public void onPhoto(List<?> photos) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One increment per onPhoto call, shown against the total, e.g. "3 of 10".
                        count = count + 1;
                        String shoushen = String.format(main_fragment_sroll_one_shoushen_des.getContext().getString(R.string.main_fragment_sroll_one_shoushen__deal_des), count, total);
                        main_fragment_sroll_one_shoushen_des.setText(shoushen);
                    }
                });
            }

            @Override
            public void onPhotoProgress(AssetItem item, long removeItems, long totalItems) {
            }

            @Override
            public void onDeletePhoto(List<?> photos) { }

            @Override
            public void onPhotosSize(long totalPhotosSize) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Splits the formatted text at the two-character unit, e.g. "12.5MB" gives
                        // "12.5" and "MB".
                        _size = SpaceUtils.convertSizeReturnOneValidNember(totalPhotosSize);
                        Log.i(TAG, "压缩的大小----------------" + _size);
                        String number = _size.substring(0, _size.length() - 2);
                        String unit = _size.substring(_size.length() - 2);
                        shoushen_number.setText(number);
                        shoushen_number_danwei.setText(unit);
                    }
                });
            }

            @Override
            public void onScanFinished() {
                // Same result panel as the stop button, built from the count and size reached by
                // the end of the run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shoushen_chuli_rootview.setVisibility(View.GONE);
                        one_key_shoushen_cancle_buttom.setVisibility(View.GONE);
                        // No photo done means the result shows 0MB instead of any size reported
                        // earlier.
                        if (count == 0) {
                            _size = "0MB";
                        }
                        String saveinfo = String.format(main_fragment_sroll_shoushen_ok_des.getContext().getString(R.string.main_fragment_sroll_shoushen_ok_des), count, _size);
                        main_fragment_sroll_shoushen_ok_des.setText(saveinfo);
                        one_key_shoushen_share_buttom.setVisibility(View.VISIBLE);
                        shoushen_finish_rootview.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDeleteFinished() { }
        });
    }


    //fragment和activity交互使用
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null, so onButtonPressed does
        // nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not kept.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Calculate Selected items size
     * @param listDatas
     * @return
     */
    private long getSelectSize(List<AssetItem> listDatas)
    {
        long totalSize = 0L;
        for(AssetItem item : listDatas)
        {
            totalSize += item.getSize() * item.getRadioCompress();
        }
        return totalSize;
    }

    /**
     * Replaces funDatas with the adapter's current selection, so a later compressPhotos works only
     * on selected items. It leaves count, the progress of a running compression, alone.
     */
    private void updateSelectStatus(long reduceSize)
    {
        funDatas = mRecycleAdapter.getSelectedData();

        long filesize = getSelectSize(funDatas);
        // This local _size hides the field, so the estimate here never changes the size shown
        // after compression.
        String _size = SpaceUtils.convertSizeReturnOneValidNember(filesize);

        // Detail text uses the count without date heads and the estimated saving of the selection.
        String shoushen = String.format(getString(R.string.main_fragment_sroll_one_shoushen_detail), mRecycleAdapter.getSelectedDataExcludeDateGroup().size(), _size);
         one_key_shoushen_button_detail.setText(shoushen);
    }

    /**
     * Re-reads the selection, then sets the toolbar: with nothing selected the delete and
     * out-album buttons are disabled and no select mode is shown.
     */
    private void updateUIState() {
        updateSelectStatus(0);
        // The selection size (with date heads), not the compression's progress count field.
        int count = funDatas.size();
        if(count > 0 ) {
            XToolbar.getInstance(getActivity()).enalbeDeleteButton(true);
            // Compares with all real items in the adapter to choose between select-all and partial
            // mode.
            if (count == mRecycleAdapter.getAdapterTrueDatas().size())
                XToolbar.getInstance(getActivity()).setSelectMode(XToolbar.TOOLBAR_SEL_ALL_MODE);
            else
                XToolbar.getInstance(getActivity()).setSelectMode(XToolbar.TOOLBAR_SEL_PARTIAL_MODE);
            XToolbar.getInstance(getActivity()).enalbeOutAlbumButton(true);
        }
        else {
            XToolbar.getInstance(getActivity()).enalbeDeleteButton(false);
            XToolbar.getInstance(getActivity()).setSelectMode(XToolbar.TOOLBAR_SEL_NONE_MODE);
            XToolbar.getInstance(getActivity()).enalbeOutAlbumButton(false);
        }
    }

    /**
     * Registered on each onCreateView, since the toolbar is fetched per activity and the handlers
     * close over this fragment.
     */
    private void initToolBarListener()
    {
        // 全选 回调
        XToolbar.getInstance(getActivity()).setSelectButtonClickListener(new XToolbar.OnSelectButtonClickListener() {
            @Override
            public void onSelectButtonClicked() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_selectall_button");
                // Toggles: a full selection is cleared, anything less becomes a full selection.
                if (mRecycleAdapter.getSelectedData().size() == mRecycleAdapter.getAdapterTrueDatas().size())
                    mRecycleAdapter.disSelectAll();
                else
                    mRecycleAdapter.selectAll();
                updateUIState();
            }
        });

        // 返回 回调
        XToolbar.getInstance(getActivity()).setBackButtonClickListener(new XToolbar.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClicked() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_back_button");
                // Same path as the hardware back key, returning to the main page.
                onBackPressed();
            }
        });

        //删除 回调
        XToolbar.getInstance(getActivity()).setDeleteButtonClickListener(new XToolbar.OnDeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClicked() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_delete_photo_button");
            }
        });


        // 下拉菜单 选择写真 回调
        XToolbar.getInstance(getActivity()).setDropDownListSelectListener(new XToolbar.OnDropDownListSelectListener() {
            @Override
            public void onFilterAllPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_allphoto_button");
                IAssetManager photoMgr = AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL);
                List<AssetItem> photoDatas = (List<AssetItem>) photoMgr.getAssetsSyncByDateGroup();
                mRecycleAdapter.swapData(photoDatas);

            }

            @Override
            public void onFilterAlbumPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_album_button");
                IAssetManager photoMgr = AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL);
                List<AssetItem> photoDatas = (List<AssetItem>) photoMgr.getAssetsSyncByDateGroup();
                mRecycleAdapter.swapData(photoDatas);
            }

            @Override
            public void onFilterNonAlbumPhoto() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_nunalbum_button");
                IAssetManager photoMgr = AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL);
                List<AssetItem> photoDatas = (List<AssetItem>) photoMgr.getUselessAssetsSyncByDateGroup();
                mRecycleAdapter.swapData(photoDatas);
            }

            @Override
            public void onFilterAllVideo() {
                StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_video_button");
                IAssetManager photoMgr = AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.VIDEO_MGR_ALL);
                List<AssetItem> photoDatas = (List<AssetItem>) photoMgr.getAssetsSyncByDateGroup();
                mRecycleAdapter.swapData(photoDatas);
            }
        });

        //虚拟相册  回调
        XToolbar.getInstance(getActivity()).setVirtualAlbumMenuSelectListener(new
                                                                                      XToolbar.OnVirtualAlbumMenuSelectListener() {
                                                                                          @Override
                                                                                          public void onOutPhotoClicked() {
                                                                                              StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_outalbum_button");
                                                                                          }

                                                                                          @Override
                                                                                          public void onSaveVirtualAlbumClicked() {

                                                                                              StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_savealbumn_button ");
                                                                                          }
                                                                                      }
        );
        // 用户相册 回调
        XToolbar.getInstance(getActivity()).setUserAlbumMenuSelectListener(new XToolbar.OnUserAlbumMenuSelectListener() {
                                                                               @Override
                                                                               public void onDeleteAlbumClicked() {
                                                                                   StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_delete_albumn_button");
                                                                               }

                                                                               @Override
                                                                               public void onOutPhotoClicked() {
                                                                                   StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_delete_photo_button");
                                                                               }

                                                                               @Override
                                                                               public void onRenameAlbumClicked() {
                                                                                   StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_rename_albumn_button");
                                                                               }
                                                                           }
        );

        // 帮助 回调
        XToolbar.getInstance(getActivity()).setHelpButtonClickListener(new
                                                                               XToolbar.OnHelpButtonClickListener() {
                                                                                   @Override
                                                                                   public void onHelpButtonClicked() {
                                                                                       StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_help_button");
                                                                                   }
                                                                               }
        );

        XToolbar.getInstance(getActivity()).setShowHelpClickListener(new
                                                                             XToolbar.OnShowHelpClickListener() {
                                                                                 @Override
                                                                                 public void onMenuHelpClicked() {
                                                                                     if (getScreenMode() == BigPhotosFragment.PHOTO_MODE_RIGHT_SIDE)
                                                                                         StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_show_bottom_help_button");
                                                                                     else
                                                                                         StatisticsUtil.getDefaultInstance(getActivity()).onEventCount("toolbar_show_center_help_button");
                                                                                     // Opens the remind panels set up in onCreateView.
                                                                                     remindsManager.show();
                                                                                 }
                                                                             }
        );
    }
    @Override
    public boolean onBackPressed() {


        if (one_key_shoushen_clude_view.getVisibility() == View.VISIBLE)
            one_key_shoushen_clude_view.setVisibility(View.GONE);

        FragmentsManager.getInstance(getFragmentManager()).showMainFragment(true);
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_function_big_photos, container, false);
        }
        return mFragmentView;
    }

    /**
     * Opens the preview only for an existing file; it passes the position when that item is
     * selected, otherwise -1. Any exception is logged, not thrown.
     */
    private void launchMirrorImage(int position) {
        try {
            AssetItem bigAsset = mRecycleAdapter.getItem(position);
            if (bigAsset != null) {
                String originPath = bigAsset.getPath();
                if (originPath != null && FileUtils.isFileExist(originPath)) {
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            MirrorImageActivity.class);
                    intent.putExtra("image_path", originPath);
                    int selectPos = -1;
                    if (mRecycleAdapter.isPosSelected(position)) {
                        selectPos = position;
                    }

                    intent.putExtra("update_reduce_pos", selectPos);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, "launchMirrorImage throw error", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            long reduceFileSize = data.getIntExtra("reduce_size", 0);
            updateSelectStatus(reduceFileSize);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns taps on the grid into preview or selection actions; the context must be a
     * HomeActivity.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private Context mContext;

        private HomeActivity mHomeActivity;

        public GestureListener(Context ctx) {
            mContext = ctx;
            mHomeActivity = (HomeActivity) mContext;

        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down event as consumed so the detector can go on to report
            // the tap.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent moveEvent1, MotionEvent moveEvent2, float velocityX, float velocityY) {
            return false;
        }



        @Override
        public boolean onSingleTapUp(MotionEvent moveEvent) {
            // findChildViewUnder takes list-local coordinates, while isInCheckBox compares raw
            // screen coordinates.
            View v = mRecyclerView.findChildViewUnder(moveEvent.getX(), moveEvent.getY());
            if (v != null) {
                updateUI(v, moveEvent);
            }
            return true;
        }

        /**
         * Hit box grown 10 px to the left and top only: a 40 × 40 view at (100, 200) accepts x
         * from 90 to 140 and y from 190 to 240.
         */
        private boolean isInCheckBox(View view, MotionEvent ev) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            final int x = location[0] - 10;
            final int y = location[1] - 10;
            int width = view.getWidth() + 10;
            int height = view.getHeight() + 10;

            return !((ev.getRawX()) < x || (ev.getRawX()) > (x + width) || (ev.getRawY()) < y || (ev.getRawY()) > (y + height));
        }

        /**
         * Handles a tap on an item by type, then re-syncs selection and toolbar for every tapped
         * row.
         */
        public void updateUI(View v, MotionEvent ev) {
            if (v != null) {
                SlimRecyclerViewAdapter.MyViewHolder holder = (SlimRecyclerViewAdapter.MyViewHolder) mRecyclerView.getChildViewHolder(v);
                if (holder != null) {

                    if (holder.mType == SlimRecyclerViewAdapter.ITEM_TYPE_IMG) {
                        ImageView chkImg = (ImageView) v.findViewById(R.id.img_chk);
                        ImageView compressedRadio = (ImageView) v.findViewById(R.id.img_chk);
                        boolean inChkImg = isInCheckBox(chkImg, ev);
                        boolean inCompressedRadio = isInCheckBox(compressedRadio, ev);
                        // A tap outside the check mark opens the preview; a tap on it toggles
                        // selection, and only in right-side mode.
                        if (!inChkImg && !inCompressedRadio) {
                            int position = mRecyclerView.getChildAdapterPosition(v);
                            launchMirrorImage(position);

                        } else {
                            if (photoMode == PHOTO_MODE_RIGHT_SIDE) {
                                int selPos = mRecyclerView.getChildAdapterPosition(v);
                                // An invisible check mark means the item is not selected, so the
                                // tap selects it.
                                if (chkImg.getVisibility() == View.INVISIBLE) {
                                    mRecycleAdapter.setSelected(selPos, true);
                                } else {
                                    mRecycleAdapter.setSelected(selPos, false);
                                }
                            }
                        }
                    }
                    else if (holder.mType == SlimRecyclerViewAdapter.ITEM_TYPE_DATE) {
                        // Date head: flips the check icons at once and selects or clears every
                        // item under that head.
                        ImageView chkImg = (ImageView) v.findViewById(R.id.img_chk);
                        ImageView unchkImg = (ImageView) v.findViewById(R.id.unChkedImg);

                        if (photoMode == PHOTO_MODE_RIGHT_SIDE) {
                            if (chkImg.getVisibility() == View.INVISIBLE) {
                                chkImg.setVisibility(View.VISIBLE);
                                unchkImg.setVisibility(View.INVISIBLE);

                                mRecycleAdapter.setSelectedGroup(mRecyclerView.getChildAdapterPosition(v), true);
                            } else {
                                chkImg.setVisibility(View.INVISIBLE);
                                unchkImg.setVisibility(View.VISIBLE);
                                mRecycleAdapter.setSelectedGroup(mRecyclerView.getChildAdapterPosition(v), false);
                            }
                        }
                    }
                    else if (holder.mType == SlimRecyclerViewAdapter.ITEM_TYPE_SIMILAR_HEAD) {
                        ImageView chkImg = (ImageView) v.findViewById(R.id.img_chk);
                        if (photoMode == PHOTO_MODE_RIGHT_SIDE) {
                            if (chkImg.getVisibility() == View.INVISIBLE) {

                                mRecycleAdapter.setSelectedGroup(mRecyclerView.getChildAdapterPosition(v), true);
                            } else {

                                mRecycleAdapter.setSelectedGroup(mRecyclerView.getChildAdapterPosition(v), false);
                            }
                        }
                    }
                   else if (holder.mType == SlimRecyclerViewAdapter.ITEM_TYPE_BLANK_HOLDER) {
                    }
                }
            }
            // Copies the new selection into funDatas and updates the toolbar after every tap.
            updateUIState();
        }
    }
}
