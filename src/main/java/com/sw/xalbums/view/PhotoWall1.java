/*
 * Shows a full-screen, swipeable pager of images whose paths come straight from the intent's
 * "imgPaths" string list, opened at the page that "image_position" names. Each page starts with a
 * loading drawable and shows an error drawable for an empty path. Otherwise it loads the file
 * through ImageLoader or, when no file exists, a thumbnail, and tapping a photo closes the screen.
 * The page callbacks keep the "n/total" label and curPage in step and toast when a non-empty path
 * has no file.
 */
package com.sw.xalbums.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.R;
import com.sw.xalbums.util.ImageLoader;
import com.sw.xalbums.util.ScreenUtil;
import com.sw.xalbums.util.ThumbnailUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 功 能：相册
 * 
 */
public class PhotoWall1 extends Activity implements ViewPager.OnPageChangeListener{
	private static final String TAG = PhotoWall.class.getSimpleName();
	/** 分页显示的TextView */
	private TextView mPageText;
 	/** 分页显示 */
	private ViewPager mViewPager;
	/** 返回按钮 */
	private ImageView mBack;
	int curPage=0;
	/**
	 * Used directly as the page index; no filtering sits between it and datasStr.
	 */
	int imagePosition;
	List<AssetItem> datas = new ArrayList<AssetItem>();
	/**
	 * Replaced by the intent's list in initData; its indices are the pager positions.
	 */
	List<String> datasStr = new ArrayList<String>();
	int mWidth = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initOnClickListener();
		initData();
	}
	
	private void initView(){
		setContentView(R.layout.viewpage);
		mPageText = (TextView) findViewById(R.id.page_text_);
		mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
		mBack = (ImageView)findViewById(R.id.back_to_allphotos);
		int screenWidth = getWidthInPx(this);
		mWidth = screenWidth - ScreenUtil.dp2px(this, 4);
	}
	
	public int getWidthInPx(Context context){ 
        return context.getResources().getDisplayMetrics().widthPixels; 
    } 
	
	private void initOnClickListener(){
		mBack.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_to_allphotos:
				finish();
				break;
			}
		}
	};
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	private void initData() {
		// The list is taken as given, so empty entries stay in and become error pages.
		datasStr = getIntent().getStringArrayListExtra("imgPaths");
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		imagePosition = getIntent().getIntExtra("image_position", 0);
		// Example: image_position 3 with 10 paths opens the fourth page and the label reads
		// "4/10".
		setAdapter(adapter, imagePosition);
	}

	private void setAdapter(ViewPagerAdapter adapter, int findPosition) {
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(findPosition);//跳到用户选中的图片位置  
		// No onPageSelected comes for this first page, so curPage is set here.
		curPage = mViewPager.getCurrentItem();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setEnabled(false);
		// Keeps three pages on each side instantiated: with 10 pages and page 5 on screen, pages 2
		// to 8 stay alive.
		mViewPager.setOffscreenPageLimit(3);
		mPageText.setText((findPosition+1) + "/" + datasStr.size());
	}

	class ViewPagerAdapter extends PagerAdapter {

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imagePath = datasStr.get(position);
			PhotoView photoView = new PhotoView(container.getContext());
			// Placeholder until a bitmap replaces it; it stays if the path has no file and no
			// thumbnail is found.
			photoView.setImageResource(R.drawable.ic_photo_loading);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			
			// TextUtils.isEmpty is true for null too, so null and "" entries both get the error
			// icon without touching the file system.
			if (TextUtils.isEmpty(imagePath)) {
				photoView.setImageResource(R.drawable.icon_error);
			} else {
				File file = new File(imagePath);
				if (!file.exists()) {
					Bitmap bitmap = ThumbnailUtil.getImageThumbnail(PhotoWall1.this, getContentResolver(),imagePath);
					boolean hasThumbnail = bitmap != null ? true : false;
					Log.i("TESTII",hasThumbnail+"");
					if (hasThumbnail) {
						photoView.setImageBitmap(bitmap);
					}
				} else {
					// Existing files load through ImageLoader with mWidth as both target
					// dimensions.
					ImageLoader.getInstance().display(imagePath, photoView, mWidth, mWidth);
				}
			}
			// The returned view is the page key that isViewFromObject compares and destroyItem
			// removes.
			container.addView(photoView, 0);
			return photoView;
		}

		@Override
		public int getCount() {
			return datasStr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	boolean isFirst = true;
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The first-time check is only marked done once the path at curPage is non-empty. Until
		// then it is retried on every scroll callback. setAdapter set curPage to the first page.
		if (isFirst) {
			if (!TextUtils.isEmpty(datasStr.get(curPage))) {
				File currentFile = new File(datasStr.get(curPage));
				if (!currentFile.exists()) {
					Toast.makeText(PhotoWall1.this, getString(R.string.photo_not_exist), Toast.LENGTH_SHORT).show();
				}
				isFirst = false;
			}
		}
	}
	
	@Override
	public void onPageSelected(int currentPage) {
		mPageText.setText((currentPage+1) + "/" + datasStr.size());
		curPage = currentPage;
		// Empty paths already show the error icon, so they get no toast.
		if (!TextUtils.isEmpty(datasStr.get(curPage))) {
			File currentFile = new File(datasStr.get(curPage));
			if (!currentFile.exists()) {
				Toast.makeText(PhotoWall1.this, getString(R.string.photo_not_exist), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the screen, as the back button and a photo tap do.
		finish();
	}
}
