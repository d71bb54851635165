/*
 * Compresses a list of photos on an AsyncTask worker thread. For each item with a path, it records
 * the file length, has PictureUtils.compressImage overwrite the file, and reports the item and the
 * running total of bytes saved to the listener. setImageTask must supply the items and listener
 * before execute. The String params and result are unused, and doInBackground always returns null.
 * On the main thread, onPostExecute tells the listener that the scan finished; after a cancel,
 * AsyncTask calls onCancelled instead, which only logs.
 */
package com.sw.assetmgr.photoprocess;

import android.os.AsyncTask;

import com.sw.assetmgr.local.IAssettManagerListener;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompressImageTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = "CompressImageTask";
    private List<AssetItem> mCompressImageList = null;

    private IAssettManagerListener mListener = null;

    public void setImageTask(List<AssetItem> listItem, IAssettManagerListener listener) {
        mCompressImageList = listItem;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        FLog.i(TAG, "onPreExecute() called");
    }

    @Override
    protected String doInBackground(String... params) {
        FLog.i(TAG, "doInBackground(Params... params) called");

        try {

            long size = 0;
            long comprssedSub = 0;
            if (mCompressImageList != null) {
                for(AssetItem item : mCompressImageList) {
                    // CompressImage.stop() cancels the task: the item in hand is finished, the rest skipped.
                    if (isCancelled()) {
                        break;
                    }
                    if (item != null) {
                        size += item.getSize();
                        if (item.getPath() != null) {
                            File filePrev = new File(item.getPath());
                            // The length is read before compressing because the compressor
                            // rewrites the same path, so afterwards the old size is gone.
                            long prevSize = filePrev.length();

                            String outFile = PictureUtils.compressImage(item.getPath());
                            // A null result (empty path, undecodable image or failed write) skips
                            // this item only.
                            if (outFile == null) {
                                continue;
                            }
                            File fileCompressed = new File(outFile);
                            FLog.i(TAG, "filePrev size is " + prevSize + ":" + "fileCompressed size is " + fileCompressed.length());
                            if (mListener != null) {
                                // Each callback receives a new one-item list, so the listener
                                // hears about photos one at a time as they finish.
                                List<AssetItem> listAsset = new ArrayList<AssetItem>();
                                listAsset.add(item);
                                mListener.onPhoto(listAsset);

                                // The total is cumulative: 3,000,000 to 1,200,000 bytes reports
                                // 1,800,000, then 2,000,000 to 900,000 reports 2,900,000. A file
                                // that grows lowers the total.
                                comprssedSub += prevSize - fileCompressed.length();
                                mListener.onPhotosSize(comprssedSub);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as an IOException from opening a file, ends the whole loop, and
            // the remaining items are skipped. doInBackground still returns normally, so
            // onPostExecute and onScanFinished still run.
            FLog.e(TAG, "doInBackground throw error", e);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        FLog.i(TAG, "onProgressUpdate(Progress... progresses) called");
    }

    @Override
    protected void onPostExecute(String result) {
        FLog.i(TAG, "onPostExecute(Result result) called");

        if (mListener != null) {
            mListener.onScanFinished();
        }
    }

    @Override
    protected void onCancelled() {
        FLog.i(TAG, "onCancelled() called");
    }
}
