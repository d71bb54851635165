/*
 * Runs a one-time, four-page guide before HomeActivity. initGuide decides the path: once the
 * first_guide flag is stored, the activity forwards straight to HomeActivity and finishes.
 * Otherwise initView, initData and initAdapter build the pages, a row of dots and the pager, in
 * that order. Each page change moves the enabled dot and shows the closing button only on the last
 * page. That button's click stores the flag and opens HomeActivity.
 */
package com.sw.xalbums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.xalbums.util.UserSetting;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager mViewPager;

    private List<View> mImageViewList;
    private LinearLayout mPointContainer;
    private TextView mKnowsButton;
    /**
     * Index of the page whose dot is enabled. It starts at 0, matching the dot initAdapter enables
     * first, and onPageSelected reads it before replacing it.
     */
    private int mPreviousSelectPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGuide();
    }

    /**
     * from_app is written on every start, before the check. first_guide defaults to false, so the
     * guide shows until the last page's button stores true. From then on, this method forwards and
     * finishes without inflating any layout.
     */
    private void initGuide(){
        UserSetting.setBoolean(this,
                "from_app", true);
        boolean isFirst = UserSetting.getBoolean(this,
                "first_guide", false);
        if (isFirst) {
            Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The order is required: initData needs the dot container from initView, and
            // initAdapter enables a dot that initData added.
            initView();
            initData();
            initAdapter();
        }
    }

    private void initView(){
        setContentView(R.layout.guide);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mPointContainer = (LinearLayout) findViewById(R.id.guide_viewpager_point);
    }

    /**
     * 初始化 我知道了按钮的点击事件
     */
    private void initOnClickListener(){
        // Called from initData only after the last page's button is found, since mKnowsButton is
        // null before then.
        mKnowsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSetting.setBoolean(GuideActivity.this, "first_guide", true);
                Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
                GuideActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        mImageViewList = new ArrayList<>();
        // Each index from 0 to 3 adds one page from its own layout and one dot, so there are four
        // pages and four dots.
        int ids[] = getImageResIDs();
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(ids[i]);
            if (i==0){
                View view = View.inflate(this,R.layout.guide_view_1,null);
                mImageViewList.add(view);
            }else if(i==1){
                View view = View.inflate(this,R.layout.guide_view_12,null);
                mImageViewList.add(view);
            }else if(i==2){
                View view = View.inflate(this,R.layout.guide_view_2,null);
                mImageViewList.add(view);
            }else if(i==3){
                View view = View.inflate(this,R.layout.image_view_guide,null);
                mKnowsButton = (TextView) view.findViewById(R.id.guide_viewpager_know);
                mImageViewList.add(view);
                initOnClickListener();
            }

            View view = new View(this);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_background));
            // Dots are 13 by 13 raw pixels with a 15-pixel gap before every dot but the first. All
            // of them start disabled; the enabled state marks the current page.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(13, 13);
            if (i != 0) lp.leftMargin = 15;
            view.setLayoutParams(lp);
            view.setEnabled(false);
            mPointContainer.addView(view);
        }
    }

    private int[] getImageResIDs() {
        return new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
    }

    private void initAdapter() {
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // Enables the dot for the starting page, index 0.
        mPointContainer.getChildAt(mPreviousSelectPosition).setEnabled(true);

        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is disabled before the new one is enabled. When both positions are the same,
        // the dot therefore ends enabled.
        mPointContainer.getChildAt(mPreviousSelectPosition).setEnabled(false);
        mPointContainer.getChildAt(position).setEnabled(true);
        mPreviousSelectPosition = position;
        setIKnowsButtonVisible(position);
    }

    /**
     * 设置我知道了按钮的显示
     */
    private void setIKnowsButtonVisible(int position) {
        // With four pages the button shows only at index 3, and paging back hides it again.
        if (position == mImageViewList.size()-1) {
            mKnowsButton.setVisibility(View.VISIBLE);
        } else {
            mKnowsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views in mImageViewList. instantiateItem returns the view itself as the
     * key, which isViewFromObject compares by identity. destroyItem only removes the view from the
     * container, so the same object is added again when the page is revisited.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
          return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mImageViewList.get(position));

            return mImageViewList.get(position);
        }
    }
}
