/*
 * Lazily builds one configured Universal Image Loader and one set of display options, and shares
 * both through static fields. setContext must be called before the first getInstance, because the
 * configuration builder is created from the stored context. Images are cached on disk under the
 * app root path with MD5 file names, and in a size-limited memory cache.
 */
package com.sw.xalbums.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.R;

import java.io.File;
import java.util.List;

public class ImageLoaderManager {
	private static ImageLoader imageLoager = null;
	private static DisplayImageOptions mOptions = null;
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static ImageLoader getInstance() {
		// The loader is built only on the first call, so a context set later has no effect on it.
		if (imageLoager == null) {
			// cache size setting
			int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 1 / 4);

			// config setting
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
			// Loader threads run at priority 5 - 2 = 3, below normal priority.
			config.threadPriority(Thread.NORM_PRIORITY - 2);
			
			// cache path setting
			File cacheDir = new File(Constants.ROOT_PATH);
			
			// disk cache setting
			config.diskCache(new UnlimitedDiskCache(cacheDir));

			// memory cache setting
			config.memoryCacheSize(memoryCacheSize);
			config.denyCacheImageMultipleSizesInMemory();
			// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and evicts the
			// largest bitmaps first.
			config.memoryCache(new LargestLimitedMemoryCache(2 * 1024 * 1024));
			config.memoryCacheSizePercentage(20);
			// Bitmaps kept in memory are limited to 150x150 pixels, and disk copies are limited to
			// 300x300.
			config.memoryCacheExtraOptions(150, 150);
			config.diskCacheExtraOptions(300, 300, null);

			// disk config setting
			config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

			// The most recently requested images load first.
			config.tasksProcessingOrder(QueueProcessingType.LIFO);
			config.threadPoolSize(5);

			imageLoager = ImageLoader.getInstance();
			imageLoager.init(config.build());

		}
		return imageLoager;
	}

	public static DisplayImageOptions getImageOptions() {
		if (null == mOptions) {
			// Each image shows a placeholder while it loads, is cached in both caches and is
			// decoded as RGB_565, which uses two bytes per pixel.
			mOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_all_photo)
					.cacheOnDisk(true).cacheInMemory(true)
					.considerExifParams(false).postProcessor(null)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		return mOptions;
	}

	private void generateImageCache(final List<AssetItem> listFile) {

		// The Handler binds to the calling thread's Looper, so the caller must run on a thread
		// that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After a two-second delay, each item with a path is loaded at 300x300, matching
				// the disk size limit; null items and items without a path are skipped.
				for (AssetItem fileData : listFile) {
					if (fileData != null && fileData.getPath() != null) {
						String path = "file://" + fileData.getPath();
						ImageSize imageSize = new ImageSize(300, 300);
						getInstance().loadImage(path, imageSize, null);
					}
				}

			}
		}, 2000);

	}
}
