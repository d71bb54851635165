/*
 * Shows a full-screen, swipeable pager of the images in the list
 * SlimRecyclerViewAdapter.getAdapterData() returns. onCreate sets up the views and the back
 * button. initData then keeps the non-empty paths of non-video items and turns the intent's
 * "image_position", an index into the full list, into the page index where the pager opens. The
 * inner adapter builds a PhotoView per page, loading existing files through ImageLoader or a
 * thumbnail otherwise, and tapping a photo closes the screen. The page callbacks keep the
 * "n/total" label and curPage in step and toast when a page's file is missing.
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

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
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
public class PhotoWall extends Activity implements ViewPager.OnPageChangeListener{
	private static final String TAG = PhotoWall.class.getSimpleName();
	/** 分页显示的TextView */
	private TextView mPageText;
 	/** 分页显示 */
	private ViewPager mViewPager;
	/** 返回按钮 */
	private ImageView mBack;
	/**
	 * Page index into datasStr of the page on screen; set by setAdapter and onPageSelected, read
	 * by onPageScrolled.
	 */
	int curPage=0;
	int imagePosition;
	List<AssetItem> datas = new ArrayList<AssetItem>();
	List<String> datasStr = new ArrayList<String>();
	/**
	 * Screen width minus 4dp, in pixels; passed to ImageLoader as both the target width and the
	 * target height.
	 */
	int mWidth = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the two calls after it use the views it looks up.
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
		if (datasStr != null) {
			datasStr.clear();
		}
		if (datas != null) {
			datas.clear();
		}
		datas = SlimRecyclerViewAdapter.getAdapterData();
		for (AssetItem item : datas) {
			 // Only items with a non-empty path and an image type other than IMAGE_TYPE_VIDEO become pages.
			 if(!TextUtils.isEmpty(item.getPath()) && item.getImageType() != Constants.IMAGE_TYPE_VIDEO){
				 datasStr.add(item.getPath());
			 }
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		imagePosition = getIntent().getIntExtra("image_position", 0);
		// Example: datas [video, a.jpg, b.jpg] with image_position 2 gives transPath b.jpg and
		// datasStr [a.jpg, b.jpg], so findPosition is 1. indexOf returns the first match, so a
		// repeated path maps to its first page.
		String transPath = datas.get(imagePosition).getPath();
		int findPosition = datasStr.indexOf(transPath);
		setAdapter(adapter, findPosition);
	}

	private void setAdapter(ViewPagerAdapter adapter, int findPosition) {
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(findPosition);//跳到用户选中的图片位置  
		// No onPageSelected comes for this first page, so curPage is set here.
		curPage = mViewPager.getCurrentItem();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setEnabled(false);
		// Keeps one page on each side of the current one instantiated; pages further away go
		// through destroyItem.
		mViewPager.setOffscreenPageLimit(1);
		// The label is 1-based: page 1 of 5 reads "2/5".
		mPageText.setText((findPosition+1) + "/" + datasStr.size());
	}

	/**
	 * Each page object is the PhotoView itself, which is why isViewFromObject compares by identity
	 * and destroyItem removes the object as a View.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imagePath = datasStr.get(position);
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			File file = new File(imagePath);
			// When there is no file at the path, ThumbnailUtil is asked for a thumbnail through
			// the content resolver, and when it returns null the PhotoView stays empty.
			if (!file.exists()) {
				Bitmap bitmap = ThumbnailUtil.getImageThumbnail(PhotoWall.this, getContentResolver(),imagePath);
				boolean hasThumbnail = bitmap != null ? true : false;
				Log.i("TESTII",hasThumbnail+"");
				if (hasThumbnail) {
					photoView.setImageBitmap(bitmap);
				}
			} else {
				 ImageLoader.getInstance().display(imagePath, photoView, mWidth, mWidth); 
			}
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

	private void showRawImage(String imagePath, PhotoView photoView){
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	boolean isFirst = true;
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// onPageSelected is not called for the first page shown, so the missing-file check runs
		// here once, on the page setAdapter put in curPage.
		if (isFirst) {
			File currentFile = new File(datasStr.get(curPage));
			if (!currentFile.exists()) {
				Toast.makeText(PhotoWall.this, getString(R.string.photo_not_exist), Toast.LENGTH_SHORT).show();
			}
			isFirst = false;
		}
	}
	
	@Override
	public void onPageSelected(int currentPage) {
		// Keeps the label and curPage on the selected page, then toasts if its file is gone.
		mPageText.setText((currentPage+1) + "/" + datasStr.size());
		curPage = currentPage;
		File currentFile = new File(datasStr.get(curPage));
		if (!currentFile.exists()) {
			Toast.makeText(PhotoWall.this, getString(R.string.photo_not_exist), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
