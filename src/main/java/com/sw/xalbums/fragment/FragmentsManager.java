package com.sw.xalbums.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.Nullable;

import com.sw.assetmgr.log.FLog;
import com.sw.xalbums.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * fragment管理类
 */

public class FragmentsManager {


    /** fragment管理对象 */
    private static FragmentsManager mFragmentListMgr = null;
    private static FragmentManager mFragmentMgr = null;
    /** fragment集合 */
    public static List<BackHandledFragment> mListFragment = new ArrayList<>();

    /** 所有的fragment tag集合 */
    public static final String TAG_MAIN_FRAGMENT = "MainFragment";
    /**
     * Class-based overloads derive the tag from getSimpleName(), so they match these constants
     * only when names agree, e.g. AllPhotoFragment.class gives "AllPhotoFragment".
     */
    public static final String TAG_ALLPHOTO_FRAGMENT = "AllPhotoFragment";
    /** 大图预览 */
    public static final String TAG_BIG_FRAGMENT = "BigPhotoFragment";
    /** 无用照片页面 */
    public static final String TAG_USELESS_FRAGMENT = "UselessPhotoFragment";
    /** 相似照片 */
    public static final String TAG_SIMILAR_FRAGMENT = "SimilarPhotoFragment";
    public static final String TAG_LISTBUDDIES_FRAGMENT = "ListBuddiesFragment";

    private static final String TAG = FragmentsManager.class.getSimpleName();

    /**
     * 获取唯一实例
     */
    public static FragmentsManager getInstance(FragmentManager mgr) {
        // Every call replaces the static FragmentManager, even when the instance already exists,
        // so all later transactions use the manager passed last. The pages belong to the old
        // manager's activity: a new one (a recreated activity) starts with none.
        if (mgr != mFragmentMgr) {
            mListFragment.clear();
        }
        mFragmentMgr = mgr;
        if (mFragmentListMgr == null) {
            mFragmentListMgr = new FragmentsManager();
        }
        return mFragmentListMgr;
    }

    /**
     * 根据类名添加
     */
    public boolean addFragment(BackHandledFragment fragment, Class<?> cls) {
        String tagFragment = isValueTag(cls);
        if (tagFragment == null) {
            return false;
        }
        return addFragment(fragment, tagFragment);
    }

    /**
     * 根据类名显示
     */
    public boolean showFragment(Class<?> cls, boolean hideOther) {
        String tagFragment = isValueTag(cls);
        if (tagFragment == null) {
            return false;
        }
        return showFragment(tagFragment, hideOther);
    }

    /**
     * 根据类名隐藏
     */
    public boolean hideFragment(Class<?> cls) {
        String tagFragment = isValueTag(cls);
        if (tagFragment == null) {
            return false;
        }
        return hideFragment(tagFragment);
    }

    /**
     * 根据类名获取fragment
     */
    public BackHandledFragment getFragment(Class<?> cls) {
        String tagFragment = isValueTag(cls);
        if (tagFragment == null) {
            return null;
        }
        return getFragment(tagFragment);
    }


    /**
     * 添加fragment
     */
    public boolean addFragment(BackHandledFragment fragment, String tagFragment) {
        if (mFragmentMgr == null || fragment == null) {
            return false;
        }
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        // 查找相同的
        if (getFragment(tagFragment) == null) {
            // The fragment is only recorded in mListFragment here. It is attached to
            // R.id.root_frame later, by showFragment.
            fragment.setFragmentTag(tagFragment);
            transaction.addToBackStack(null);

            mListFragment.add(fragment);

            transaction.commit();
        }
        // Also true when the tag was already registered. Only a null manager or fragment gives
        // false.
        return true;
    }

    /**
     * 根据标签获取fragment类
     */
    public BackHandledFragment getFragment(String tagFragment) {
        if (tagFragment == null) {
            return null;
        }
        BackHandledFragment fra = null;
        try {
            Iterator<BackHandledFragment> iter = mListFragment.iterator();
            // 查找相同的
            while (iter.hasNext()) {
                fra = iter.next();
                // Matching ignores case and the first entry wins. Entries without a tag are
                // skipped.
                if (fra.getFragmentTag() != null && fra.getFragmentTag().equalsIgnoreCase(tagFragment)) {
                    return fra;
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is logged and treated as "not found".
            FLog.e(TAG, "getFragment throw error", e);
            fra = null;
        }
        return null;
    }

    /**
     * 显示fragment
     * @param tagFragment 指定的（不需要隐藏）
     * @param needHideOther 隐藏除tagFragment 之外的其他fragment
     */
    public boolean showFragment(String tagFragment, boolean needHideOther) {
        if (mFragmentMgr == null) {
            return false;
        }
        // Others are removed before the target is re-added, so the target ends up last in the
        // container.
        try{
            //清除其他不需要显示的fragment
            hideOtherFragment(tagFragment, needHideOther);

            return showFragment(tagFragment);
        }catch (Exception e){
            // A logged exception reports false, as the null-manager case does.
            FLog.e(TAG, "showFragment throw error", e);
        }
        return false;
    }

    /**
     * 隐藏fragment
     */
    public boolean hideFragment(String tagFragment) {
        if (mFragmentMgr == null) {
            return false;
        }
        try{
            FragmentTransaction transaction = mFragmentMgr.beginTransaction();
            // "Hide" removes the fragment from the FragmentManager but keeps it in mListFragment,
            // so showFragment can re-add it by tag.
            Fragment fragment = getFragment(tagFragment);
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.commit();
                return true;
            }
        }catch (Exception e){
            FLog.e(TAG, "hideFragment throw error", e);
        }
        // False when nothing was removed.
        return false;
    }


    public MainFragment showMainFragment(boolean needHideOther) {
        if (mFragmentMgr == null) {
            return null;
        }
        MainFragment mainFragment = null;
        try{
            // If the entry tagged "MainFragment" is not a MainFragment, the cast throws, the catch
            // logs it, and null is returned.
            mainFragment = (MainFragment)getFragment(FragmentsManager.TAG_MAIN_FRAGMENT);
            if (mainFragment == null) {
                mainFragment = new MainFragment();
            }
            // A no-op when the tag is already registered, so an existing instance is reused.
            addFragment(mainFragment, FragmentsManager.TAG_MAIN_FRAGMENT);
            showFragment(FragmentsManager.TAG_MAIN_FRAGMENT, needHideOther);
        }catch (Exception e){
            FLog.e(TAG, "showMainFragment throw error", e);
        }
        return mainFragment;
    }

    /**
     * 隐藏除tagFragment之外的fragment
     */
    private void hideOtherFragment(String tagFragment, boolean hideOther) {
        if (hideOther) {
            // 清除其它不需要显示的fragment
            mFragmentMgr.beginTransaction();
            for (BackHandledFragment fragment : mListFragment) {
                if (fragment.getFragmentTag() == null) {
                    continue;
                }
                // Tags are compared ignoring case, as in getFragment.
                if (!fragment.getFragmentTag().equalsIgnoreCase(tagFragment)) {
                    hideFragment(fragment.getFragmentTag());
                }
            }
        }
    }

    private boolean showFragment(String tagFragment) {
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        BackHandledFragment fragment = getFragment(tagFragment);
        
        if (fragment != null) {
            // An attached fragment is removed and added again in one transaction, which puts it on
            // top. Each show pushes one more back-stack entry.
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
            transaction.add(R.id.root_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        }
        return false;
    }

    // 验证tag
    @Nullable
    private String isValueTag(Class<?> cls) {
        // Nested and top-level classes with the same simple name share one tag.
        String tagFragment = cls.getSimpleName();
        if (tagFragment == null) {
            tagFragment = null;
        }
        return tagFragment;
    }

}
