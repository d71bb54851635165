package com.sw.xalbums.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.sw.xalbums.util.UserSetting;

public class RemindsManager {
    /**
     * FICTITIOUS and PAGE_FUNCTION_BIG_SIZE share 2, and ALL_PHOTO, PAGE_FUNCTION_ALL_PAGE and
     * FULL_SCREEN share 1. Compare each only against its own field.
     */
    public static final int FICTITIOUS = 2;
    public static final int ALL_PHOTO = 1;
    public static final int PAGE_FUNCTION_NO_USE = 4; // 无用照片选择模式
    public static final int PAGE_FUNCTION_SIMILAR = 3; // 相似照片选择模式
    public static final int PAGE_FUNCTION_BIG_SIZE = 2; // 大图选择模式
    public static final int PAGE_FUNCTION_ALL_PAGE = 1; // 其他
    public static final int FULL_SCREEN = 1;
    public static final int RIGHT_SCREEN = 2;
    
    private FullRemindManager fullRemindManager = null;
    private RightRemindManager rightRemindManager = null;

    private Context context = null;

    private int pageFunciton = PAGE_FUNCTION_ALL_PAGE; // 当前页面功能
    private int albums = ALL_PHOTO; // 当前页面状态
    private int screenMode = FULL_SCREEN;

    public void setReminds(FullRemindManager fullRemindManager, RightRemindManager rightRemindManager, Context context) {
        this.context = context;
        this.fullRemindManager = fullRemindManager;
        this.rightRemindManager = rightRemindManager;
    }

    public void setPageFunciton(int pageFunciton, int albums, int screenMode) {
        this.pageFunciton = pageFunciton;
        this.albums = albums;
        this.screenMode = screenMode;
        redraw(false);
    }

    public void setAlbums(int albums) {
        this.albums = albums;

        // setReminds must run first, because these calls use the managers without the null guard
        // in redraw.
        rightRemindManager.setAlbums(albums);
        fullRemindManager.setAlbums(albums);

        redraw(false);
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;

        redraw(false);
    }

    public void show() {
        redraw(true);
    }

    private void redraw(boolean forceShow) {

        if (context == null || fullRemindManager == null || rightRemindManager == null) {
            return;
        }

        // Both panels are hidden first, so at most one is shown afterwards.
        rightRemindManager.hideRemindPanel();
        fullRemindManager.hideRemindPanel();

        // Unless forced, nothing shows on a function page while albums is FICTITIOUS.
        if (!forceShow && pageFunciton != PAGE_FUNCTION_ALL_PAGE && albums == FICTITIOUS) {
            return;
        }

        if (screenMode == FULL_SCREEN) {
            showFullRemind(forceShow);
        } else {
            showRightRemind(forceShow);
        }

    }

    private void showFullRemind(boolean forceShow) {
        if (forceShow || isFirstTime("full_remind_first_show")) {
            fullRemindManager.showRemindPanelCenter();
            // Showing always clears the closed flag, so an earlier close does not carry over.
            UserSetting.setBoolean(context, "full_remind_closed", false);
        } else if (!isClosed("full_remind_closed")) {
            fullRemindManager.showRemindPanel();
            UserSetting.setBoolean(context, "full_remind_closed", false);
        }
    }

    private void showRightRemind(boolean forceShow) {
        // In right-screen mode on a function page, the first time shows the full reminder instead,
        // centered as a first showing is. The check consumes that first-time state, and it is only
        // evaluated off the all-photo page.
        if (pageFunciton != PAGE_FUNCTION_ALL_PAGE && isFirstTime("full_remind_first_show")) {
            showFullRemind(true);
        } else if (forceShow || isFirstTime("right_remind_first_show")) {
            rightRemindManager.showRemindPanelCenter();
            UserSetting.setBoolean(context, "right_remind_closed", false);
        } else if (!isClosed("right_remind_closed")) {
            rightRemindManager.showRemindPanel();
            UserSetting.setBoolean(context, "right_remind_closed", false);
        }
    }

    /**
     * A missing key is stored as false and reported as true, so each key reads as "first" only
     * once. After that, the stored value is returned.
     */
    private boolean isFirstTime(String Key) {
        boolean first = true;
        SharedPreferences settings_user = context.getSharedPreferences(UserSetting.CONFIGVALUENAME, Context.MODE_PRIVATE);

        if (settings_user.contains(Key)) {
            first = settings_user.getBoolean(Key, true);
        } else {

            SharedPreferences.Editor editor = settings_user.edit();

            editor.putBoolean(Key, false).commit();
        }
        return first;
    }

    /**
     * A missing key is stored as false and reported as not closed. A present key returns its
     * value, defaulting to true.
     */
    private boolean isClosed(String Key) {
        boolean closed = false;
        SharedPreferences settings_user = context.getSharedPreferences(UserSetting.CONFIGVALUENAME, Context.MODE_PRIVATE);

        if (settings_user.contains(Key)) {
            closed = settings_user.getBoolean(Key, true);
        } else {

            SharedPreferences.Editor editor = settings_user.edit();

            editor.putBoolean(Key, false).commit();
        }
        return closed;
    }

}
