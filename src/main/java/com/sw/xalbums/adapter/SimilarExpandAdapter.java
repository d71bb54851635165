/*
 * Backs an expandable list in which every group is one set of similar photos and has exactly one
 * child row holding a GridView of that set. splitData turns each raw group into a photo list and a
 * SimilarGridAdapter that starts with every non-best photo selected. The adapters, the photo lists
 * and the raw groups form three parallel lists indexed by group position, and they must be changed
 * together. Selection counts, sizes and deletions are summed or run across the grid adapters.
 * After a deletion, a group left with at most one photo is dropped, and tapping a photo opens
 * PhotoWall1 on the paths of its group.
 */
package com.sw.xalbums.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.SimilarImageItem;
import com.sw.xalbums.R;
import com.sw.xalbums.dialog.XalBumsDialog;
import com.sw.xalbums.fragment.SimilarPhotosFragment;
import com.sw.xalbums.view.PhotoWall1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SimilarExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * One grid adapter per group, kept in the same order as mSimilarDataList.
	 */
	private List<SimilarGridAdapter> mGridAdapters;
	/**
	 * Each entry is the same list object its matching grid adapter was built with, so deletions
	 * made by that adapter show up here as well.
	 */
	private List<List<AssetItem>> mGridAdapterDatas;
	private static final int GROUP_ITEM_RESOURCE = R.layout.similar_new_list_group;
	private static final int CHILD_ITEM_RESOURCE = R.layout.similar_new_list_item;
	/**
	 * Raw groups, each itself a List: splitData skips element 0 and reads the remaining elements
	 * as SimilarImageItem.
	 */
	private List<?> mSimilarDataList;
	private Context mContext;
	private LayoutInflater vi;
	private View v;
	SimilarPhotosFragment fragment;

	public List<?> getmSimilarDataList() {
		return mSimilarDataList;
	}

	public void setmSimilarDataList(List<?> mSimilarDataList) {
		this.mSimilarDataList = mSimilarDataList;
	}

	public SimilarExpandAdapter(Context context, List<?> data,
			SimilarPhotosFragment fragment) {
		this.mContext = context;
		this.mSimilarDataList = data;
		this.mGridAdapters = new ArrayList<SimilarGridAdapter>();
		this.mGridAdapterDatas = new ArrayList<List<AssetItem>>();
		this.fragment = fragment;

		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		splitData();
	}

	/**
	 * Replaces every group and rebuilds the derived adapters and lists, so selections made in the
	 * old grids are lost and each group restarts with all non-best photos selected.
	 */
	public void swapData(List<?> data) {
		mSimilarDataList = data;

		mGridAdapters.clear();
		mGridAdapterDatas.clear();

		splitData();

		notifyDataSetChanged();

	}

	/**
	 * A raw group [x, a, b, c] yields the photo list [a, b, c], and the cast throws
	 * ClassCastException if any later element is another type. A null data list yields no groups.
	 */
	private void splitData() {
		if (mSimilarDataList != null) {
			for (int i = 0; i < mSimilarDataList.size(); i++) {
				List<AssetItem> data_list = new ArrayList<AssetItem>();
				List<?> group = (List<?>) mSimilarDataList.get(i);

				for (int j = 1; j < group.size(); j++) {
					data_list.add((SimilarImageItem) group.get(j));
				}
				SimilarGridAdapter sim_adapter = new SimilarGridAdapter(
						mContext, data_list, fragment);
				// Passing true skips photos flagged best, so each group starts with all but its
				// best photo selected.
				sim_adapter.selectAll(true);

				mGridAdapters.add(sim_adapter);
				mGridAdapterDatas.add(data_list);
			}
		}
	}

	/**
	 * Removes the same index from all three parallel lists so that later positions stay aligned.
	 */
	private void deleteGroup(final int position) {
		mGridAdapters.remove(position);
		mGridAdapterDatas.remove(position);
		mSimilarDataList.remove(position);

		notifyDataSetChanged();
	}

	/**
	 * Loops up to getGroupCount, which reads mSimilarDataList, so mGridAdapters must hold the same
	 * number of entries.
	 */
	public int getAllSelectedPhotosCount() {
		int count = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			count += mGridAdapters.get(i).getSelectedCount();
		}

		return count;
	}

	public long getAllSelectedPhotosSize() {
		long size = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			size += mGridAdapters.get(i).getSelectedSize();
		}

		return size;
	}

	public void deleteAllSelectedItems() {
		boolean groupEmptied = false;

		// Walks from the last group down, because deleteGroup shifts later positions down by one
		// and a forward walk would skip a group. A true result means the grid kept at most one
		// photo and has already cleared its list.
		for (int i = getGroupCount() - 1; i >= 0; i--) {
			groupEmptied = getChildAdapter(i).deleteSelectedItems();
			if (groupEmptied == true) {
				deleteGroup(i);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mSimilarDataList != null ? mSimilarDataList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's only child is the grid that shows all of its photos.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Asks for confirmation before deleting the selected photos of one group. position is the
	 * group index captured when the header was bound, and after the deletion the fragment
	 * refreshes its selection summary.
	 */
	private void deleteGroupSelectedPhotos(final int position) {
		final SimilarGridAdapter adapter = this.getChildAdapter(position);
		XalBumsDialog.Builder xalBuilder = new XalBumsDialog.Builder(mContext);
		xalBuilder.setTitle("");

		xalBuilder.setMessage(mContext.getString(R.string.delete_group_message));
		xalBuilder.setPositiveButton(R.string.yes_button_content,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						boolean groupEmptied = adapter.deleteSelectedItems();
						if (groupEmptied == true) {
							deleteGroup(position);
						}

						fragment.setSelStateInfo();
					}
				});

		xalBuilder.setNegativeButton(R.string.no_button_content,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		XalBumsDialog alertDialog = xalBuilder.create();
		alertDialog.show();
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			v = vi.inflate(GROUP_ITEM_RESOURCE, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		String date = getGroupName(groupPosition);

		if (date != null) {
			holder.GroupHead.setText(date);
			// The listener is replaced on every bind, so a recycled header deletes from the group
			// it now shows.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteGroupSelectedPhotos(groupPosition);
				}
			});
		}

		return v;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		v = convertView;
		if (v == null) {
			v = vi.inflate(CHILD_ITEM_RESOURCE, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		SimilarGridAdapter adapter = this.getChildAdapter(groupPosition);
		// The adapter and the click listener are rebound each time, because a recycled child row
		// may now belong to a different group.
		holder.gridView.setAdapter(adapter);
		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped index together with the paths of the group's current
						// photos in grid order, so the index points into imgPaths.
						Intent intent = new Intent(mContext, PhotoWall1.class);					
						intent.putExtra("image_position", position);
						List<AssetItem> assetLst = mGridAdapterDatas.get(groupPosition);
						List<String> pathsLst = new ArrayList<String>();
						for(AssetItem item : assetLst) {
							pathsLst.add(item.getPath());
						}
						intent.putStringArrayListExtra("imgPaths",(ArrayList<String>) pathsLst);			
						mContext.startActivity(intent);
					}
				});

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * The header date comes from the first photo shown in the grid, so it follows deletions made
	 * there. Returns an empty string, not null, if formatting fails.
	 */
	private String getGroupName(int groupPosition) {
		SimilarImageItem image = (SimilarImageItem) mGridAdapterDatas.get(groupPosition).get(0);

		Date date = new Date(image.getDate());

		String strs = "";
		SimpleDateFormat sdf;

		try {
			sdf = new SimpleDateFormat("yyyy/MM/dd");
			strs = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strs;
	}

	private SimilarGridAdapter getChildAdapter(int groupPosition) {
		return mGridAdapters.get(groupPosition);
	}


	/**
	 * Shared by header and child rows; any field whose id is absent from the inflated layout stays
	 * null.
	 */
	class ViewHolder {
		public TextView GroupHead;
		public Button deleteBtn;
		public GridView gridView;
		public ViewHolder(View v) {
			GroupHead = (TextView) v.findViewById(R.id.similar_date);
			deleteBtn = (Button) v.findViewById(R.id.similar_delete);
			gridView = (GridView) v.findViewById(R.id.similar_child_grid);
		}
	}
}
