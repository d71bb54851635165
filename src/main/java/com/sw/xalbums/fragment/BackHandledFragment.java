package com.sw.xalbums.fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every page FragmentsManager handles: it carries the page's tag and gets the back key
 * first. The host activity must implement BackHandledInterface.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * The page's view, for subclasses that inflate it once and reuse it.
     */
    protected View mFragmentView;
    private String mFragmentTag;

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * @return true when the page handled the back key itself
     */
    public abstract boolean onBackPressed();

    /**
     * FragmentsManager shows a page by adding it again, so a page starts each time it is shown and
     * becomes the selected one here.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }

    public void setFragmentTag(String tag) {
        mFragmentTag = tag;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }
}
