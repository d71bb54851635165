/*
 * Contract for an image-comparison engine working on SimilarImageItem values; ImageCompareFactory
 * hands out implementations.
 */
package com.sw.assetmgr.photoprocess;

import com.sw.assetmgr.protocol.SimilarImageItem;

public interface IImageCompare {
	/**
	 * 获取图片的直方图
	 */
    void calcHist(SimilarImageItem item);

	/**
	 * 比较两张图片
	 */
    boolean compareImage(SimilarImageItem item1, SimilarImageItem item2);
}
