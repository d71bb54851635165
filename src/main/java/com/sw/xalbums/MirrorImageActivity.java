/*
 * Shows an image beside a compressed copy of it so the two can be compared. After onCreate wires
 * the views and shows the one-time tip, a runnable delayed by 50 ms loads the original into both
 * zoomable views. An AsyncTask then compresses the image on a worker thread, measures the saving
 * and stores the ratio on an adapter row. It posts the compressed bitmap and its labels back to
 * the main thread. Zooming or panning either view is mirrored onto the other, and closing clears
 * both views and recycles the bitmaps.
 */
package com.sw.xalbums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.photoprocess.PictureUtils;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.util.FileUtils;
import com.sw.assetmgr.util.PerferenceSetting;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.util.SpaceUtils;
import com.sw.xalbums.util.ThumbnailUtil;
import com.sw.xalbums.view.TouchImageView;

import java.io.IOException;

public class MirrorImageActivity extends AppCompatActivity {

    private final String TAG = "MirrorImageActivity";

    TouchImageView afterSlimImage;
    TouchImageView beforeSlimImage;
    TextView tvAfterSlim;
    TextView tvBeforeSlim;
    TextView tvRadioCompressed;
    View rlTips = null;
    Button btnBackPress;
    Toolbar toolbar;

    private String KEY_IMAGTE_PATH = "image_path";
    private String KEY_RADIO = "radio";
    private String KEY_UPDATE_REDUCE = "update_reduce_pos";
    /**
     * This is a preference key, not an intent extra. showTips reads and writes it.
     */
    private String KEY_ONCE_SHOWED_TIP = "once_show_tip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_mirror);
        initViewId();
        initClickListener();
        initTips();
        doCompare();
    }

    private void initViewId() {

        afterSlimImage = (TouchImageView) findViewById(R.id.afterSlimImage);
        beforeSlimImage = (TouchImageView) findViewById(R.id.beforeSlimImage);
        tvAfterSlim = (TextView) findViewById(R.id.tvAfterSlim);
        tvBeforeSlim = (TextView) findViewById(R.id.tvBeforeSlim);
        tvRadioCompressed = (TextView) findViewById(R.id.tvRadioCompressed);
        rlTips = findViewById(R.id.rlTips);
        btnBackPress = (Button) findViewById(R.id.btnBackPress);
    }

    private void initClickListener() {
        // A move on either view pushes its zoom state onto the other through setZoom, so panning
        // or zooming one side keeps the pair aligned.
        afterSlimImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                beforeSlimImage.setZoom(afterSlimImage);
            }
        });

        beforeSlimImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                afterSlimImage.setZoom(beforeSlimImage);
            }
        });

        btnBackPress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeAct();
            }
        });
    }

    private void initTips() {
        if (rlTips != null) {
            showTips();

            rlTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisTips();
                }
            });
        }
    }

    /**
     * 显示瘦图前后对比图
     */
    public void showTips() {
        // The key defaults to true, so the tip shows on the first visit and false is stored. Later
        // visits read false and write it back, so the tip stays hidden until the preferences are
        // cleared.
        boolean showTips = PerferenceSetting.getBoolean(this, KEY_ONCE_SHOWED_TIP, true);
        if (showTips) {
            rlTips.setVisibility(View.VISIBLE);
            showTips = false;
        }
        PerferenceSetting.setBoolean(this, KEY_ONCE_SHOWED_TIP, showTips);
    }

    private AssetItem getData(Intent intent) {
        AssetItem item = null;
        if (intent != null) {
            Bundle bdl = intent.getExtras();
            if (bdl != null)
                item = (AssetItem) bdl.get("asset_item");
        }
        return item;
    }

    private String getKey(Intent intent, String key) {
        String value = null;
        if (intent != null) {
            Bundle bdl = intent.getExtras();
            if (bdl != null)
                value = bdl.getString(key);
        }
        return value;
    }

    /**
     * A missing intent, extras or key all yield 0, which is the default of Bundle.getInt.
     */
    private int getInt(Intent intent, String key) {
        int value = 0;
        if (intent != null) {
            Bundle bdl = intent.getExtras();
            if (bdl != null)
                value = bdl.getInt(key);
        }
        return value;
    }

    public void dismisTips() {
        rlTips.setVisibility(View.GONE);
    }

    /**
     * 设置压缩后的图片
     *
     * @param imagePath
     * @throws java.io.IOException
     */
    private void compressImage(String imagePath) throws IOException {
        try {
            if (!FileUtils.isFolderExist("/")) {
                FileUtils.makeDirs("/");
            }
            // A failed compression throws past setRaidoCompressed, so this placeholder is never
            // shown as a saving.
            double radioCompress = Constants.BIG_COMPRESS_PREDICT_RADIO;
            radioCompress = setAfterSlimImage(imagePath, radioCompress);
            setRaidoCompressed(radioCompress);
        } catch (IOException e) {
            FLog.e(TAG, "compressImage throw error", e);
        }
    }

    /**
     * 设置瘦图后图片并且更新文本大小
     */
    private double setAfterSlimImage(String imagePath, double radioCompress) throws IOException {
        try {
            // The output path is fixed, so each comparison overwrites the same temp file. The path
            // returned by PictureUtils.compressImage is the one that is measured and decoded
            // below.
            String targetPath = "/sdcard/xalbums/temp_compressed.jpg";
            targetPath = PictureUtils.compressImage(imagePath, targetPath);

            long targetFileSize = FileUtils.getFileSize(targetPath);
            long oriFileSize = FileUtils.getFileSize(imagePath);

            // This is the share of bytes saved. For example, a 2,000,000-byte original and a
            // 500,000-byte result give 1,500,000 / 2,000,000 = 0.75. A result larger than the
            // original gives a negative ratio. With an original size of 0, the double division
            // yields NaN or infinity rather than throwing.
            radioCompress = (double) (oriFileSize - targetFileSize) / oriFileSize;
            final String afterSlim = this.getString(R.string.slim_after) + SpaceUtils.convertSizeReturnOneValidNember(targetFileSize);

            // Only a negative index skips the update; an absent extra reads as 0. The row of the
            // static adapter is changed from this worker thread.
            int pos = getInt(getIntent(), KEY_UPDATE_REDUCE);
            if (pos >= 0) {
                BigPhotosFragment.mRecycleAdapter.getItem(pos).setRadioCompress(radioCompress);
            }

            // The compressed file is decoded here on the worker thread, and only handing the
            // bitmap to the view is posted to the main thread.
            final Bitmap bitmap = ThumbnailUtil.getBitmap(this, targetPath);
            // This runs on loadDatas' worker thread; the views are set on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvAfterSlim.setText(afterSlim);
                    afterBitmap = bitmap;
                    if (afterBitmap != null) {
                        afterSlimImage.setImageBitmap(afterBitmap);
                    }
                }
            });
        } catch (IOException e) {
            FLog.e(TAG, "setAfterSlimImage throw error", e);
            throw e;
        }
        return radioCompress;
    }

    /**
     * 设置压缩百分比
     */
    private double setRaidoCompressed(double radioCompress) {
        getKey(getIntent(), KEY_RADIO);
        try {
            // the ratio passed in the intent is ignored; the one recalculated after compressing is shown
            final String radioPercent = String.format("%.0f", radioCompress * 100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvRadioCompressed.setText(radioPercent + "%");
                }
            });
        } catch (NumberFormatException e) {
            FLog.e(TAG, "setRaidoCompressed throw error", e);
        }
        return radioCompress;
    }

    /**
     * beforeBitmap is set in resetImagesStatus and afterBitmap in the runnable posted by
     * setAfterSlimImage, both on the main thread. closeAct recycles both.
     */
    Bitmap beforeBitmap = null;
    Bitmap afterBitmap = null;

    /**
     * 显示瘦图前后的图片
     */
    private void resetImagesStatus() {
        try {
            String imagePath = getKey(getIntent(), KEY_IMAGTE_PATH);
            // A missing or empty path leaves both images and the size label unset. Any exception
            // here is logged.
            if (imagePath != null && !(imagePath.equalsIgnoreCase(""))) {
                String s = "file://" + imagePath;
                beforeBitmap = ThumbnailUtil.getBitmap(this, imagePath);

                // Both sides first show the original. The right side keeps it until compression
                // finishes and its runnable swaps in the compressed bitmap.
                beforeSlimImage.setImageBitmap(beforeBitmap);
                afterSlimImage.setImageBitmap(beforeBitmap);

                // 设置未瘦图前图片的大小
                String beforeSlim = this.getString(R.string.slim_before) + SpaceUtils.convertSizeReturnOneValidNember(FileUtils.getFileSize(imagePath));
                tvBeforeSlim.setText(beforeSlim);
            }
        } catch (Exception e) {
            FLog.e(TAG, "resetImagesStatus throw error", e);
        }
    }

    private void closeAct() {
        // The views let go of the bitmaps before they are recycled, so a redraw while the screen
        // closes draws no recycled bitmap.
        beforeSlimImage.setImageDrawable(null);
        afterSlimImage.setImageDrawable(null);
        // A bitmap that is still null is skipped. This happens when the path was missing or
        // compression has not finished.
        if (beforeBitmap != null) beforeBitmap.recycle();
        if (afterBitmap != null) afterBitmap.recycle();

        Intent intent = new Intent();
        finish();
    }

    @Override
    public void onBackPressed() {
        closeAct();
    }

    private void doCompare() {
        // The Handler is created on the main thread in onCreate, so this runnable runs there.
        // resetImagesStatus decodes the original on the main thread before the background task
        // starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                /**
                 * 开始执行
                 */
                resetImagesStatus();
                // The empty-string argument is not used; doInBackground reads the path from the
                // intent itself.
                new loadDatas().execute("");

            }
        }, 50);
    }

    /**
     * Only doInBackground does work. The pre and post hooks are empty, and the returned string is
     * not used.
     */
    private class loadDatas extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Compresses off the main thread; the results reach the views through runOnUiThread.
            String imagePath = getKey(getIntent(), KEY_IMAGTE_PATH);
            try {
                compressImage(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
