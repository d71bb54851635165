package com.sw.xalbums.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.SimilarExpandAdapter;
import com.sw.xalbums.toolbar.XToolbar;
import com.sw.xalbums.util.SpaceUtils;

/**
 * The similar-photo groups HomeActivity found, each open with its grid, the selected count and
 * size, and a button that deletes every selected photo. With no groups left it shows the
 * "nothing found" panel.
 */
public class SimilarPhotosFragment extends BackHandledFragment {

    private SimilarExpandAdapter mAdapter;
    private View mContent;
    private View mNoPhotos;
    private TextView mSelStateInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        XToolbar.getInstance(getActivity()).setToggleToBack();
        XToolbar.getInstance(getActivity()).HideMenuButton(true);
        XToolbar.getInstance(getActivity()).HideOperationButtons(true);
        XToolbar.getInstance(getActivity()).setBackButtonClickListener(new XToolbar.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClicked() {
                onBackPressed();
            }
        });

        mContent = view.findViewById(R.id.similar_content);
        mNoPhotos = view.findViewById(R.id.no_found_pic_include);
        ((TextView) view.findViewById(R.id.no_found_des)).setText(R.string.main_fragment_sroll_no_found_similar);
        view.findViewById(R.id.no_find_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSelStateInfo = (TextView) view.findViewById(R.id.similar_sel_info);
        view.findViewById(R.id.similar_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.deleteAllSelectedItems();
                setSelStateInfo();
            }
        });

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.similar_list);
        listView.setGroupIndicator(null);
        mAdapter = new SimilarExpandAdapter(getActivity(), ((HomeActivity) getActivity()).getList(), this);
        listView.setAdapter(mAdapter);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Groups stay open: a tap on a group head is consumed.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        setSelStateInfo();
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_similar_photos, container, false);
    }

    /**
     * Shows the count and size of the selected photos; the adapters call it after every change.
     * When the last group is gone, the "nothing found" panel replaces the list.
     */
    public void setSelStateInfo() {
        mSelStateInfo.setText(getString(R.string.similar_photos_selected, mAdapter.getAllSelectedPhotosCount(),
                SpaceUtils.convertSizeReturnOneValidNember(mAdapter.getAllSelectedPhotosSize())));
        boolean noGroups = mAdapter.getGroupCount() == 0;
        mContent.setVisibility(noGroups ? View.GONE : View.VISIBLE);
        mNoPhotos.setVisibility(noGroups ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        FragmentsManager.getInstance(getFragmentManager()).showMainFragment(true);
        return true;
    }
}
