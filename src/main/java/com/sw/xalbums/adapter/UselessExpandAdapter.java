/*
 * Drives an expandable list of photo groups, where each group is drawn as a header with a
 * select-all box and a single child holding a grid of that group's photos. Each of the first three
 * groups shows either a short list or a full list. UpdateTreeNode records the nodes' current child
 * lists as the short lists, addListData supplies the full lists, and clicking a header swaps one
 * into the node's childs field and back. Selection lives in each AssetItem's checked flag and is
 * mirrored in need2delete, which the host fragment reads through getNeedToDeleteListData after
 * setOneKeyCleanInfo tells it something changed. Photo taps update the header box through
 * checkSelectedState and the listener that getGroupView installs, so they depend on getGroupView
 * having run.
 */
package com.sw.xalbums.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.fragment.UselessPhotosFragment;
import com.sw.xalbums.util.PhotoCache;
import com.sw.xalbums.view.NoScrollGridView;
import com.sw.xalbums.view.PhotoWall1;

import java.util.ArrayList;
import java.util.List;

public class UselessExpandAdapter extends BaseExpandableListAdapter {
	public static final String TAG = UselessExpandAdapter.class.getSimpleName();

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Group nodes as drawn. Each node's childs is whichever short or full list is swapped in at
	 * the moment, so getChild and the grid's getCount follow that choice.
	 */
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	
	private UselessPhotosFragment mUselessPhotosFragment ;
	public OnUpdateCheckBoxListener mUpdateCheckBox;
	private TextView mGroupTitleTv;
	private NoScrollGridView gridView;
	/**
	 * These fields hold the views of the most recently built header for each group, and the
	 * select-all listeners and the checkbox callback write to them.
	 */
	private ImageView mGroupCheckBoxImg1,mGroupCheckBoxImg2,mGroupCheckBoxImg3;
	private RelativeLayout mGroupRootView1,mGroupRootView2,mGroupRootView3;
	private ImageView mGroupArrowImg1,mGroupArrowImg2,mGroupArrowImg3;
	/**
	 * Select-all state for groups 0 to 2. The header boxes set it, and checkSelectedState
	 * recomputes it after each photo tap.
	 */
	private boolean isSelectAll1 = false;
	private boolean isSelectAll2 = false;
	private boolean isSelectAll3 = false;
	
	/**
	 * Short child lists captured by UpdateTreeNode and put back into the node when an expanded
	 * group is collapsed.
	 */
	List<AssetItem> listPart1 = new ArrayList<AssetItem>();
	List<AssetItem> listPart2 = new ArrayList<AssetItem>();
	List<AssetItem> listPart3 = new ArrayList<AssetItem>();
	List         listAll1 = new ArrayList() ;
	List         listAll2 = new ArrayList() ;
	List         listAll3 = new ArrayList() ;
	/**
	 * Full photo lists by group index, used for expanding, select-all, opening the viewer and
	 * rebuilding need2delete.
	 */
	List       <List> mLists = new ArrayList<List>();
	List<DGridViewAdapter> mGridViewAdapter = new ArrayList<UselessExpandAdapter.DGridViewAdapter>();
	/**
	 * Items currently checked across all groups. Photo taps add or remove one item at a time, and
	 * the header boxes rebuild the whole list through initData.
	 */
	List<AssetItem> need2delete = new ArrayList<AssetItem>();
	
	/**
	 * True while a group shows its full list and false while it shows its short list. Header
	 * clicks toggle it, and it picks the header colour and arrow.
	 */
	private boolean isDefExpanded1 = false;
	private boolean isDefExpanded2 = false;
	private boolean isDefExpanded3 = false;
	private Handler mHandler = new Handler();
	/**
	 * When run, this swaps group 0 to its full list and, if group 0 is flagged as all selected,
	 * checks every item in that full list.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			getAllData(mLists.get(0),0);
			notifyDataSetChanged();
			if (isSelectAll1()){
				setAllSelected(0);
			}
			// Drops any further queued run of this same runnable from the handler.
			mHandler.removeCallbacks(runnable);
		}
	};
	
	
	public UselessExpandAdapter(Context context,UselessPhotosFragment useselessphotosfragment) {
		mContext = context;
		mUselessPhotosFragment = useselessphotosfragment;
	}
	
	public boolean isSelectAll1() {
		return isSelectAll1;
	}
	
	public boolean isSelectAll2() {
		return isSelectAll2;
	}
	public boolean isSelectAll3() {
		return isSelectAll3;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so a caller's changes affect what is
	 * drawn.
	 */
	public List<TreeNode> GetTreeNode() {  
		return treeNodes;
	}
	
	/**
	 * Each node's current childs becomes the short list for indexes 0 to 2, and extra nodes have
	 * no short list to fall back to. Example: given two nodes, listPart3 keeps whatever it held
	 * before.
	 */
	public void UpdateTreeNode(List<TreeNode> nodes) {
		for(int i = 0; i < nodes.size(); i++) {
	            if(i == 0){
	            	listPart1 = nodes.get(0).childs;
	            }else if(i == 1){
	            	listPart2 = nodes.get(1).childs;
	            }else if(i == 2){
	            	listPart3 = nodes.get(2).childs;
	            }
	     }
			treeNodes = nodes;
	}
	
	/**
	 * Every item in every list is unchecked here, so any earlier selection is lost, with the
	 * deletion list and the select-all flags. Lists are kept by reference, so RemoveAll also
	 * clears the caller's list.
	 */
	public void addListData(List<List> lists) {
		mLists = lists;
		need2delete.clear();
		isSelectAll1 = isSelectAll2 = isSelectAll3 = false;
		for(List listAll : mLists){
			for(Object listItem : listAll){
				AssetItem item = (AssetItem) listItem;
				item.setChecked(false);
			}
		}
		// Only the first three lists get a named field, while mLists holds all of them.
		for(int i = 0; i < lists.size(); i++) {
			if(i == 0){
				listAll1 = lists.get(0);
			}else if(i == 1){
				listAll2 = lists.get(1);
			}else if(i == 2){
				listAll3 = lists.get(2);
			}
		}
	}
	
	/**
	 * Both lists are cleared in place, while need2delete, the select-all flags and the short lists
	 * are kept.
	 */
	public void RemoveAll()
	{
		treeNodes.clear();
		mLists.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	private DGridViewAdapter getGridViewAdapter(int groupPosition) {
		return mGridViewAdapter.get(groupPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, and since each group has one child this is 0.
		return childPosition;
	}

	// Each group has a single child: a grid holding all of the group's photos.
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// A new grid and grid adapter are built on every call without using convertView, so the
		// grid reflects the node's current list.
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View childView = layoutInflater.inflate(R.layout.item_gridview, null);

		gridView = (NoScrollGridView) childView.findViewById(R.id.GridView);
		DGridViewAdapter dGridViewAdapter = new DGridViewAdapter(groupPosition);
		mGridViewAdapter.add(dGridViewAdapter);
		gridView.setAdapter(dGridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, PhotoWall1.class);
				intent.putExtra("image_position", position);
				
				// The paths come from the full list in mLists, not from the node's current list
				// that the grid shows.
				List<AssetItem> assetLst = mLists.get(groupPosition);
				List<String> pathsLst = new ArrayList<String>();
				
				for (AssetItem item : assetLst)
				{
					pathsLst.add(item.getPath());
				}
				
				// The cast holds because pathsLst was created as an ArrayList.
				intent.putStringArrayListExtra("imgPaths", (ArrayList<String>)pathsLst);
				mContext.startActivity(intent);
			}
		});
		return childView;
	}
	/**
	 * Scans the node's current list. The first unchecked item clears the group's flag and reports
	 * false; otherwise, including for an empty list, the flag is set and true is reported. Only
	 * shown items count: a short list of 4 items, all checked, sets the flag even if the full list
	 * holds 20.
	 */
	private void checkSelectedState(int mGroupPosition) {
		List<AssetItem> childs = treeNodes.get(mGroupPosition).childs;
		for (int i = 0; i < childs.size(); i++) {
			if (!childs.get(i).isChecked())
			{
				if (mGroupPosition == 0)
				{
					isSelectAll1 = false;
				}
				if (mGroupPosition == 1)
				{
					isSelectAll2 = false;
				}
				if (mGroupPosition == 2)
				{
					isSelectAll3 = false;
				}
				// mUpdateCheckBox is set only in getGroupView, so it stays null until some header
				// has been drawn.
				mUpdateCheckBox.onCheckBoxListener(mGroupPosition, false);
				return;
			}
		}
		if (mGroupPosition == 0)
		{
			isSelectAll1 = true;
		}
		if (mGroupPosition == 1)
		{
			isSelectAll2 = true;
		}
		if (mGroupPosition == 2)
		{
			isSelectAll3 = true;
		}
		mUpdateCheckBox.onCheckBoxListener(mGroupPosition, true);
	}
	
	/**
	 * 设置全选和反选的监听接口的对象
	 * 
	 * @param mUpdateCheckBox
	 */
	public void setOnCheckBoxListener(OnUpdateCheckBoxListener mUpdateCheckBox) {
		this.mUpdateCheckBox = mUpdateCheckBox;
	}

	interface OnUpdateCheckBoxListener {
		/**
		 * 更新状态、点击全选的时候用
		 */
		void onCheckBoxListener(int groupPosition, boolean checked);
	}
	
	/**
	 * Header view from the most recent getGroupView call.
	 */
	View view = null;
	/**
	 * Puts the node back on its short list. Positions above two are left unchanged.
	 */
	private void getPartData (int groupPosition) {
		if(groupPosition == 0 ){
			 treeNodes.get(groupPosition).childs = listPart1 ;
		}else if(groupPosition == 1){
			treeNodes.get(groupPosition).childs = listPart2 ;
		}else if(groupPosition == 2){
			treeNodes.get(groupPosition).childs = listPart3;
		}
	}
	
	/**
	 * Points the node at the given list object itself, so flags set on the full list show in the
	 * grid.
	 */
	private List getAllData (List list, int groupPosition) {
		treeNodes.get(groupPosition).childs = list ;
		return treeNodes.get(groupPosition).childs ;
	}
	
	@Override 
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		  // A fresh header is built and rewired on every call, and the group's view fields then
		  // refer to this latest header.
		  view = View.inflate(mContext, R.layout.item_group_view, null);
		  mGroupTitleTv = (TextView) view.findViewById(R.id.group_title);
		  mGroupTitleTv.setText(treeNodes.get(groupPosition).parent.toString());
		  // Replaced on every header draw, this one listener serves all groups by switching on
		  // position and writes to whichever header image field was set last.
		  setOnCheckBoxListener(new OnUpdateCheckBoxListener() {
			
			@Override
			public void onCheckBoxListener(int groupPosition, boolean checked) {
				switch (groupPosition) {
				case 0:
					if(checked)
						mGroupCheckBoxImg1.setImageResource(R.drawable.btn_all_check_w_normal);
					else
						mGroupCheckBoxImg1.setImageResource(R.drawable.btn_no_check_w_normal);
					break;
				case 1:
					if(checked)
						mGroupCheckBoxImg2.setImageResource(R.drawable.btn_all_check_w_normal);
					else
						mGroupCheckBoxImg2.setImageResource(R.drawable.btn_no_check_w_normal);
					break;
				case 2:
					if(checked)
						mGroupCheckBoxImg3.setImageResource(R.drawable.btn_all_check_w_normal);
					else
						mGroupCheckBoxImg3.setImageResource(R.drawable.btn_no_check_w_normal);
					break;
				default:
					break;
				}
				
			}
		});
		  if(groupPosition ==0 ) {
			  mGroupRootView1 = (RelativeLayout) view.findViewById(R.id.group_view);
			  mGroupArrowImg1 = (ImageView) view.findViewById(R.id.group_arrow);
			  mGroupRootView1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Expanding re-applies select-all so items that exist only in the full
						// list get checked as well. Example: group 0 is flagged with its 4 short
						// items checked, so expanding to 20 items checks the other 16 and adds
						// them to need2delete.
						if(isDefExpanded1){
							getPartData(groupPosition);
							isDefExpanded1 = false; 
						}else{
							getAllData(mLists.get(groupPosition),groupPosition);
							if(isSelectAll1()){
								setAllSelected(0);
							}
							isDefExpanded1 = true;
						}
						// The redraw rebuilds the header and grid, so the colour, the arrow and
						// the grid contents follow the new isDefExpanded value.
						notifyDataSetChanged();
					}
				});
				// The first colour with the fold arrow marks a group showing its full list, and
				// the second colour with the unfold arrow marks the short list.
				if(isDefExpanded1){
					mGroupRootView1.setBackgroundColor(Color.parseColor("#006cbf"));
					mGroupArrowImg1.setImageResource(R.drawable.btn_fold_normal);
				}else{
					mGroupRootView1.setBackgroundColor(Color.parseColor("#009dbf"));
					mGroupArrowImg1.setImageResource(R.drawable.btn_unfold_normal);	
				}
			  mGroupCheckBoxImg1 = (ImageView) view.findViewById(R.id.group_checkBox);
			  mGroupCheckBoxImg1.setOnClickListener(CheckBoxListener1);
			  if (isSelectAll1()){
				  mGroupCheckBoxImg1.setImageResource(R.drawable.btn_all_check_w_normal);
			  }else{
				  mGroupCheckBoxImg1.setImageResource(R.drawable.btn_no_check_w_normal);
			  }
			  
		  }else if(groupPosition ==1  ) {
			  mGroupRootView2 = (RelativeLayout) view.findViewById(R.id.group_view);
			  mGroupArrowImg2 = (ImageView) view.findViewById(R.id.group_arrow);
			  mGroupRootView2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isDefExpanded2){
							getPartData(groupPosition);
							isDefExpanded2 = false; 
						}else{
							getAllData(mLists.get(groupPosition),groupPosition);
							if(isSelectAll2()){
								setAllSelected(1);
							}
							isDefExpanded2 = true;
						}
						notifyDataSetChanged();
					}
				});
				if(isDefExpanded2){
					mGroupRootView2.setBackgroundColor(Color.parseColor("#006cbf"));
					mGroupArrowImg2.setImageResource(R.drawable.btn_fold_normal);
				}else{
					mGroupRootView2.setBackgroundColor(Color.parseColor("#009dbf"));
					mGroupArrowImg2.setImageResource(R.drawable.btn_unfold_normal);	
				}
			  mGroupCheckBoxImg2 = (ImageView) view.findViewById(R.id.group_checkBox);
			  mGroupCheckBoxImg2.setOnClickListener(CheckBoxListener2);
			  if (isSelectAll2()){
				  mGroupCheckBoxImg2.setImageResource(R.drawable.btn_all_check_w_normal);
			  }else{
				  mGroupCheckBoxImg2.setImageResource(R.drawable.btn_no_check_w_normal);
			  }
		  }else if(groupPosition ==2  ){
			  mGroupRootView3 = (RelativeLayout) view.findViewById(R.id.group_view);
			  mGroupArrowImg3 = (ImageView) view.findViewById(R.id.group_arrow);
			  mGroupRootView3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isDefExpanded3){
							getPartData(groupPosition);
							isDefExpanded3 = false; 
						}else{
							getAllData(mLists.get(groupPosition),groupPosition);
							isDefExpanded3 = true;
							if(isSelectAll3()){
								setAllSelected(2);
							}
						}
						notifyDataSetChanged();
					}
				});
				if(isDefExpanded3){
					mGroupRootView3.setBackgroundColor(Color.parseColor("#006cbf"));
					mGroupArrowImg3.setImageResource(R.drawable.btn_fold_normal);
				}else{
					mGroupRootView3.setBackgroundColor(Color.parseColor("#009dbf"));
					mGroupArrowImg3.setImageResource(R.drawable.btn_unfold_normal);	
				}
			  mGroupCheckBoxImg3 = (ImageView) view.findViewById(R.id.group_checkBox);
			  mGroupCheckBoxImg3.setOnClickListener(CheckBoxListener3);
			  if (isSelectAll3()){
				  mGroupCheckBoxImg3.setImageResource(R.drawable.btn_all_check_w_normal);
			  }else{	
				  mGroupCheckBoxImg3.setImageResource(R.drawable.btn_no_check_w_normal);
			  }
		  }
		 return view;
	}

	/**
	 * Toggles select-all for group 0 over its full list. initData then rebuilds need2delete from
	 * every item's flag, which is what drops the unchecked items, because disSelectedAll only
	 * clears flags.
	 */
	private View.OnClickListener CheckBoxListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSelectAll1()) {
				mGroupCheckBoxImg1.setImageResource(R.drawable.btn_no_check_w_normal);
				isSelectAll1 = false;
				disSelectedAll(0);
			} else {
				mGroupCheckBoxImg1.setImageResource(R.drawable.btn_all_check_w_normal);
				isSelectAll1 = true;
				setAllSelected(0);
			}
			notifyDataSetChanged();
			initData();
			mUselessPhotosFragment.setOneKeyCleanInfo();
		}
	};
	
	/**
	 * Same as CheckBoxListener1, applied to group 1.
	 */
	private View.OnClickListener CheckBoxListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSelectAll2()) {
				mGroupCheckBoxImg2.setImageResource(R.drawable.btn_no_check_w_normal);
				isSelectAll2 = false;
				disSelectedAll(1);
			} else {
				mGroupCheckBoxImg2.setImageResource(R.drawable.btn_all_check_w_normal);
				isSelectAll2 = true;

				setAllSelected(1);
			}
			notifyDataSetChanged();
			initData();
			mUselessPhotosFragment.setOneKeyCleanInfo();
		}
	};
	/**
	 * Same as CheckBoxListener1, applied to group 2.
	 */
	private View.OnClickListener CheckBoxListener3 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSelectAll3()) {
				mGroupCheckBoxImg3.setImageResource(R.drawable.btn_no_check_w_normal);
				isSelectAll3 = false;
				disSelectedAll(2);
			} else {
				mGroupCheckBoxImg3.setImageResource(R.drawable.btn_all_check_w_normal);
				isSelectAll3 = true;
				
				setAllSelected(2);
			}
			notifyDataSetChanged();
			initData();
			mUselessPhotosFragment.setOneKeyCleanInfo();
		}
	};
	
	/**
	 * Rebuilds need2delete from scratch in the order of mLists, then by position within each list.
	 */
	private void initData(){
		need2delete.clear();
		for(List list : mLists){
			for(Object obj : list){
				AssetItem item = (AssetItem)obj;
				if (item.isChecked())
				{
					need2delete.add(item);
				}
			}
		}
		
	}
	/**
	 * Removes from need2delete every item of the group's full list that it contains, matching
	 * through indexOf and removeAll.
	 */
	private void disSelectedAllInfo(int groupPosition){
		List list = mLists.get(groupPosition) ;
		List temp = new ArrayList();
		for(int i = 0; i < list.size(); i++) {
			AssetItem item = (AssetItem)list.get(i);
			int index = need2delete.indexOf(item);
			if(index >= 0){
				temp.add(item);
			}
		}
		if(temp!=null){
			need2delete.removeAll(temp);
		}
	}

	/**
	 * Appends the full-list items that need2delete lacks, so a repeated select-all adds no
	 * duplicates. Example: with 3 of a 10-item group already present, 7 are appended.
	 */
	private void setAllSelectedInfo(int groupPosition){
		List list = mLists.get(groupPosition) ;
		List temp = new ArrayList();
		for(int i = 0; i < list.size(); i++) {
			AssetItem item = (AssetItem)list.get(i);
			int index = need2delete.indexOf(item);
			if(index < 0){
				temp.add(item);
			}
		}
		if(temp!=null){
			need2delete.addAll(temp);
		}
	}
	/**
	 * Only the flags are cleared here. The caller brings need2delete in line by running initData.
	 */
	private void disSelectedAll(int groupPosition){
		List list = mLists.get(groupPosition) ;
		for(int i = 0; i < list.size(); i++) {
			AssetItem item = (AssetItem)list.get(i);
			item.setChecked(false);
		}
	}
	
	/**
	 * Works on the full list, not only on the items shown, so collapsed items are checked too, and
	 * listed for deletion with the summary told.
	 */
	private void setAllSelected(int groupPosition) {
		List list = mLists.get(groupPosition);
		for (int i = 0; i < list.size(); i++) {
			AssetItem item = (AssetItem) list.get(i);
			item.setChecked(true);
		}
		setAllSelectedInfo(groupPosition);
		mUselessPhotosFragment.setOneKeyCleanInfo();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Child views of one grid cell, kept as the cell's tag.
	 */
	class ImgHolder {
		ImageView imageView;
		ImageView checkBox;
	}

	/**
	 * Grid adapter for one group. It reads the node's current list on every call, so swapping
	 * childs and notifying the outer adapter changes what it shows.
	 */
	class DGridViewAdapter extends BaseAdapter {
		private int mGroupPosition = 0;
		private DGridViewAdapter( int groupPosition) {
			mGroupPosition = groupPosition;
		}

		@Override
		public int getCount() {
			return treeNodes.get(mGroupPosition).childs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			 ImgHolder holder = null;
			// Recycled cells reuse the holder kept in their tag, while new cells inflate the
			// layout and store a new holder.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_img, null);
				holder = new ImgHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_item_image);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox_);
				convertView.setTag(holder);
			} else {
				holder = (ImgHolder) convertView.getTag();
			}
			final ImgHolder viewHolder = holder;
			final AssetItem item = treeNodes.get(mGroupPosition).childs.get(position);
			boolean checked =item.isChecked();
			if(checked)
			{
				holder.checkBox.setImageResource(R.drawable.icon_img_checked_tr);
			}
			else
			{
				holder.checkBox.setImageResource(R.drawable.icon_img_unchecked_tr);
			}
			// A new listener is set each time the cell is bound, so it acts on the item now at
			// this position.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean checked =item.isChecked();
					if(checked)
					{
						item.setChecked(false);
						int index = need2delete.indexOf(item);
						if(index >= 0){
							need2delete.remove(item);
						}
						viewHolder.checkBox.setImageResource(R.drawable.icon_img_unchecked_tr);
					}
					else
					{
						item.setChecked(true);
						// The guard keeps need2delete free of duplicates.
						int index = need2delete.indexOf(item);
						if(index < 0){
							need2delete.add(item);
						}
						viewHolder.checkBox.setImageResource(R.drawable.icon_img_checked_tr);
					}
					// Rechecks the whole group so the header box follows single taps.
					checkSelectedState(mGroupPosition);
					mUselessPhotosFragment.setOneKeyCleanInfo();
				}
				});
			HomeActivity mActivity = (HomeActivity) mContext;  
			WindowManager wm = mActivity.getWindowManager();
			// Cells are square and a quarter of the screen width. Example: a width of 1080 pixels
			// gives 270 by 270.
			int width = wm.getDefaultDisplay().getWidth(); 
			width /= 4;
			// The placeholder is set before the path check, so a recycled cell drops its previous
			// picture.
			holder.imageView.setImageResource(R.drawable.ic_photo_loading);
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			holder.imageView.setLayoutParams(layoutParams);
			// Items with no path show an error icon and are not passed to the photo cache.
			if (TextUtils.isEmpty(item.getPath())) {
				holder.imageView.setImageResource(R.drawable.icon_error);
			} else {
				PhotoCache.getInstance(mContext).setImageView(item.getPath(), holder.imageView);
			}
			return convertView;
		}
	}
	
	/**
	 * parent is the header value, shown through toString, and childs is the list the grid draws.
	 */
	public static class TreeNode {
		public Object parent;
		public List<AssetItem> childs = new ArrayList<AssetItem>();
	}
	
	/**
	 * Returns the live list rather than a copy, so it changes with later taps.
	 */
	public List getNeedToDeleteListData(){
		return need2delete;
	}
}
