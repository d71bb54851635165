/*
 * Supplies the photo grid for one group of similar photos and tracks which cells are selected in a
 * SparseBooleanArray keyed by position. selectAll sets the starting selection, and the check icons
 * in each cell toggle it through onItemClicked and then have the fragment refresh its totals. The
 * count and size getters read that selection. deleteSelectedItems removes the selected photos and
 * hands them to the similar-photo manager, then clears the selection because the positions have
 * shifted.
 */
package com.sw.xalbums.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.assetmgr.local.SimilarPhotoManager;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.SimilarImageItem;
import com.sw.xalbums.R;
import com.sw.xalbums.fragment.SimilarPhotosFragment;
import com.sw.xalbums.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class SimilarGridAdapter extends BaseAdapter{
	/**
	 * The same list object is held by SimilarExpandAdapter; its elements are cast to
	 * SimilarImageItem when read.
	 */
	private List<AssetItem> mDataList;
	private LayoutInflater vi;
	private Context mContext;
	View v;
	/**
	 * Missing keys read as false, so a position that was never put counts as unchecked.
	 */
	private SparseBooleanArray booleanArray;
	SimilarPhotosFragment fragment;
	
	public SimilarGridAdapter(Context ctx,
			List<AssetItem> data, SimilarPhotosFragment fragment) {
		this.mContext = ctx;
		this.mDataList = data;
		this.fragment = fragment;
		
		vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		booleanArray=new SparseBooleanArray(30);
		booleanArray.clear();
	}
	
	/**
	 * Selection keys are positions in the old list, so they are cleared before the new list is
	 * preselected.
	 */
	public void swapData(List<?> data) {
		mDataList = (List<AssetItem>) data;
		booleanArray.clear();
		
		selectAll(true);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public SimilarImageItem getItem(int position) {
		return (SimilarImageItem) mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isChecked(int position){
		return booleanArray.get(position);
	}
	
	public boolean deleteSelectedItems() {
		boolean ret = false;

		List<AssetItem> tempList = new ArrayList<AssetItem>();
		if (mDataList != null && booleanArray != null) {
			// Walks backwards so that removing index i does not shift the indices still to be
			// checked, which must keep matching their keys. For 4 photos with 1 and 3 selected,
			// index 3 and then index 1 are removed, leaving 2 photos.
			for (int i = mDataList.size()-1; i >= 0; i--) {
				if (booleanArray.get(i)) {
					tempList.add(mDataList.get(i));
					mDataList.remove(i);
				}
			}		
		}

		SimilarPhotoManager assetManager = (SimilarPhotoManager) AssetManagerFactory.getInstance(mContext, AssetManagerFactory.PHOTO_MGR_SIMILAR);
		assetManager.deleteAssets(tempList, true);
		
		// One photo or none left empties the list and returns true, telling the caller to drop the
		// group. For example, 4 photos with 3 selected leave 1 and return true.
		if(mDataList.size() <= 1) {
			mDataList.clear();
			
			ret = true;
		} 
		
		// All selection is cleared after a deletion, since surviving photos have moved to new
		// positions.
		booleanArray.clear();
		notifyDataSetChanged();
		return ret;
	}
	
	public long getSelectedSize() {
		long size = 0;
		if (mDataList != null && booleanArray != null) {
			for (int i = 0; i < getCount(); i++) {
				if(isChecked(i)) {
					size += this.getItem(i).getSize();
				}
			}
		}
		
		return size;
	}
	
	public int getSelectedCount() {
		int count = 0;
		if (mDataList != null && booleanArray != null) {
			for (int i = 0; i < getCount(); i++) {
				if(isChecked(i)) {
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * With skipBest true, photos flagged best are explicitly unselected and all others are
	 * selected; with false, every photo is selected.
	 */
	public void selectAll(boolean skipBest) {
		if (mDataList != null && booleanArray != null) {
			for (int i = 0; i < getCount(); i++) {
				if (skipBest == true && this.getItem(i).isBest()) {
					booleanArray.put(i, false);
				} else {
					booleanArray.put(i, true);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Flips one position and returns its new state, which is true if it is now selected.
	 */
	public boolean onItemClicked(int position) {
		boolean ret;

		if (isChecked(position)){
			booleanArray.put(position, false);
			ret = false;
		} else {
			booleanArray.put(position, true);
			ret = true;
		}
		
		notifyDataSetChanged();
		
		return ret;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		

		ViewHolder holder;
		
		v = convertView;
		
		if (v == null) {
			v = vi.inflate(R.layout.similar_new_list_item_grid_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		SimilarImageItem sim_img = (SimilarImageItem) mDataList.get(position);	

		// The image loader is given a file URI built from the photo's local path.
		String uri = "file://" + sim_img.getPath();
		ImageLoaderManager.getInstance().displayImage(uri, holder.similarImg,
				ImageLoaderManager.getImageOptions());
		
		if(sim_img.isBest()) {
			holder.bestImg.setVisibility(View.VISIBLE);
		} else {
			holder.bestImg.setVisibility(View.INVISIBLE);
		}
		
    	if(booleanArray.get(position)){
			holder.chkedImg.setVisibility(View.VISIBLE);
    		holder.unChkedImg.setVisibility(View.INVISIBLE);
    	} else {
			holder.chkedImg.setVisibility(View.INVISIBLE);
			holder.unChkedImg.setVisibility(View.VISIBLE);
    	}
    	
    	// Both check icons share one listener, so tapping whichever is visible toggles the cell
    	// and then has the fragment refresh its totals.
    	View.OnClickListener onClickListener = new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onItemClicked(position);
				fragment.setSelStateInfo();
			}
		};
		
    	holder.chkedImg.setOnClickListener(onClickListener);
    	holder.unChkedImg.setOnClickListener(onClickListener);

		return v;
	}

	class ViewHolder {

            public ImageView similarImg, bestImg;
            public ImageView chkedImg, unChkedImg;
            
            public ViewHolder(View v) {
                similarImg =  (ImageView)v.findViewById(R.id.similar_image);
                bestImg = (ImageView) v.findViewById(R.id.bestImg);
    			chkedImg = (ImageView) v.findViewById(R.id.chkedImg);
    			unChkedImg = (ImageView) v.findViewById(R.id.unChkedImg);
            }
    }
}
