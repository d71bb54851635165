package com.sw.xalbums;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.assetmgr.local.IAssetManager;
import com.sw.assetmgr.local.IAssettManagerListener;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.fragment.AllPhotoFragment;
import com.sw.xalbums.fragment.BackHandledFragment;
import com.sw.xalbums.fragment.BackHandledInterface;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.fragment.FragmentsManager;
import com.sw.xalbums.fragment.SimilarPhotosFragment;
import com.sw.xalbums.fragment.UselessPhotosFragment;
import com.sw.xalbums.toolbar.XToolbar;
import com.sw.xalbums.util.Constants;
import com.sw.xalbums.view.arcmenu.ArcMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the drawer, the toolbar, the page container and the arc menu. It runs the
 * functions and holds what the function pages read back (getType, getList, getUselessData).
 */
public class HomeActivity extends AppCompatActivity implements BackHandledInterface {

    /**
     * The function values; 1 to 3 are also the values of getType.
     */
    public static final int FUNCTION_ALL_PHOTOS = 0;
    public static final int FUNCTION_SLIMMING = 1;
    public static final int FUNCTION_SIMILAR = 2;
    public static final int FUNCTION_USELESS = 3;

    private DrawerLayout mDrawer;
    private BackHandledFragment mSelectedFragment;
    private int mType;
    private List<?> mList = new ArrayList<Object>();
    private List<List> mUselessData = new ArrayList<List>();

    public interface ItemHelpTips {
        void onItemHelpTipsClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved page comes back: the screen starts on the main page; pages read data it does not keep.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title views show the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();
        ((TextView) findViewById(R.id.drawer_version)).setText(
                getString(R.string.home_version, BuildConfig.VERSION_NAME));

        XToolbar.getInstance(this).init(toolbar, toggle, mDrawer, (ArcMenu) findViewById(R.id.arc_menu));
        // The toolbar's popup items and the arc menu start the functions.
        XToolbar.getInstance(this).setOnAllPhotoMenuSelectListener(new XToolbar.OnAllPhotoMenuSelectListener() {
            @Override
            public void onPhotoSimilarClicked() {
                startFunction(FUNCTION_SIMILAR);
            }

            @Override
            public void onPhotoThinClicked() {
                startFunction(FUNCTION_SLIMMING);
            }

            @Override
            public void onPhotoUselessClicked() {
                startFunction(FUNCTION_USELESS);
            }
        });
        FragmentsManager.getInstance(getFragmentManager()).showMainFragment(true);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // Every page switch is on the fragment back stack, so the default back would undo page
        // switches one by one. A back key the page leaves alone (the main page) closes the screen.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
            finish();
        }
    }

    /**
     * All photos shows its page at once. The other functions scan on a worker thread and show
     * their page when the scan has finished.
     */
    public void startFunction(int function) {
        if (function == FUNCTION_ALL_PHOTOS) {
            showPage(AllPhotoFragment.class, new AllPhotoFragment());
        } else {
            new Thread(new FunctionScan(function)).start();
        }
    }

    private void onFunctionScanned(int function, IAssetManager manager, List<AssetItem> items, List<?> groups) {
        mType = function;
        // The main page hides the toolbar; a function page shows it with its title, and the page
        // hides the buttons it does not use.
        XToolbar.getInstance(this).setMode(XToolbar.TOOLBAR_VIRTUAL_ALBUM_MODE);
        if (function == FUNCTION_SLIMMING) {
            mList = manager.getGroupByDate(items);
            XToolbar.getInstance(this).setTitle(R.string.main_fragment_fun_1);
            final BackHandledFragment page = showPage(BigPhotosFragment.class, new BigPhotosFragment());
            // BigPhotosFragment registers its receiver in onCreateView and sizes its grid from
            // its laid-out view, so the broadcast waits for that.
            final View rootFrame = findViewById(R.id.root_frame);
            rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (page.getView() != null && page.getView().getHeight() > 0) {
                        rootFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        sendBroadcast(new Intent(Constants.JUMP_ACTION));
                    }
                }
            });
        } else if (function == FUNCTION_USELESS) {
            List<AssetItem> icons = new ArrayList<AssetItem>();
            List<AssetItem> thumbnails = new ArrayList<AssetItem>();
            List<AssetItem> screenshots = new ArrayList<AssetItem>();
            // Useless type 103 (none of the three) is left out.
            for (AssetItem item : items) {
                if (item.getUselessType() == 100) {
                    icons.add(item);
                } else if (item.getUselessType() == 102) {
                    thumbnails.add(item);
                } else if (item.getUselessType() == 101) {
                    screenshots.add(item);
                }
            }
            mUselessData = new ArrayList<List>();
            mUselessData.add(icons);
            mUselessData.add(thumbnails);
            mUselessData.add(screenshots);
            XToolbar.getInstance(this).setTitle(R.string.home_fun_useless);
            showPage(UselessPhotosFragment.class, UselessPhotosFragment.newInstance());
        } else {
            mList = groups;
            XToolbar.getInstance(this).setTitle(R.string.home_fun_similar);
            showPage(SimilarPhotosFragment.class, new SimilarPhotosFragment());
        }
    }

    /**
     * Shows the page of the class, registering newPage for it the first time. The drawer stays
     * closed on every page but the main one.
     */
    private BackHandledFragment showPage(Class<?> cls, BackHandledFragment newPage) {
        lockLeftDrawerClose(true);
        FragmentsManager manager = FragmentsManager.getInstance(getFragmentManager());
        manager.addFragment(newPage, cls);
        manager.showFragment(cls, true);
        return manager.getFragment(cls);
    }

    /**
     * 1 photo slimming, 2 similar photos, 3 useless photos: the function that ran last.
     */
    public int getType() {
        return mType;
    }

    /**
     * Slimming: its photos under date heads; similar: the groups.
     */
    public List<?> getList() {
        return mList;
    }

    /**
     * Index 0 icons, 1 thumbnails, 2 screenshots.
     */
    public List<List> getUselessData() {
        return mUselessData;
    }

    public void lockLeftDrawerClose(boolean lock) {
        mDrawer.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED,
                GravityCompat.START);
    }

    public void openLeftDrawer() {
        mDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * The page shown registers its help here; the toolbar's show-help item then calls it. A page
     * that handles show-help itself (BigPhotosFragment) registers its own listener when shown.
     */
    public void setItemHelpTips(final ItemHelpTips itemHelpTips) {
        XToolbar.getInstance(this).setShowHelpClickListener(new XToolbar.OnShowHelpClickListener() {
            @Override
            public void onMenuHelpClicked() {
                itemHelpTips.onItemHelpTipsClicked();
            }
        });
    }

    /**
     * Runs one function's scan (run() is the worker) and hands the result to the UI thread.
     * Slimming and useless collect the non-null items their scan reports; similar takes the
     * groups SimilarPhotoManager returns.
     */
    private class FunctionScan implements Runnable, IAssettManagerListener {
        private final int mFunction;
        private final IAssetManager mManager;
        private final List<AssetItem> mItems = new ArrayList<AssetItem>();
        private List<?> mGroups;

        FunctionScan(int function) {
            mFunction = function;
            if (function == FUNCTION_SIMILAR) {
                mManager = AssetManagerFactory.getInstance(HomeActivity.this, AssetManagerFactory.PHOTO_MGR_SIMILAR);
            } else {
                mManager = AssetManagerFactory.getInstance(HomeActivity.this, AssetManagerFactory.PHOTO_MGR_ALL);
                mManager.setContentManagerListener(this);
            }
        }

        @Override
        public void run() {
            if (mFunction == FUNCTION_SLIMMING) {
                mManager.startScanBigAssetsByDateGroup();
            } else if (mFunction == FUNCTION_USELESS) {
                mManager.startScanUselessAssetsByDateGroup();
            } else {
                mGroups = mManager.getAssetsSync();
                onScanFinished();
            }
        }

        @Override
        public void onPhotoProgress(AssetItem assetItem, long count, long totalNumber) {
            if (assetItem != null) {
                mItems.add(assetItem);
            }
        }

        @Override
        public void onScanFinished() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFunctionScanned(mFunction, mManager, mItems, mGroups);
                }
            });
        }

        @Override
        public void onPhoto(List<?> list) {
        }

        @Override
        public void onDeletePhoto(List<?> list) {
        }

        @Override
        public void onDeletePhotosProgress(long total, double rate) {
        }

        @Override
        public void onDeleteFinished() {
        }

        @Override
        public void onPhotosSize(long size) {
        }
    }
}
