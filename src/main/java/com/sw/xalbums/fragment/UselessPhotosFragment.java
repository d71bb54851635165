/*
 * Shows the useless-photo cleanup page. It reads up to three photo categories (icons, thumbnails,
 * screenshots) from the hosting HomeActivity, shows them as always-expanded groups in an
 * UselessExpandAdapter, and deletes the user's selection through an IAssetManager. onCreateView
 * inflates the layout, loads the spin animation, hides the toolbar menus, binds views and
 * listeners, then posts initData so the data load runs after the view is returned. Asset-manager
 * delete callbacks are posted through one shared Handler; they update the freed-size text
 * (deleteInfo) and the deleted counter (count), which the finish and cancel paths then show in a
 * summary.
 */
package com.sw.xalbums.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.assetmgr.local.IAssetManager;
import com.sw.assetmgr.local.IAssettManagerListener;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.UselessExpandAdapter;
import com.sw.xalbums.toolbar.XToolbar;
import com.sw.xalbums.util.SpaceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the system back key and the toolbar back button end in onBackPressed, which returns to the
 * main fragment.
 */
public class UselessPhotosFragment extends BackHandledFragment {
	public static final String TAG = UselessPhotosFragment.class
			.getSimpleName();
	private TextView mOneKeyInfo; // 一键清理提示
	private RelativeLayout mOneKeyInfoRoot; // 上半部分
	private View mNoPhotos; // 没有找到任何无用图片
	private TextView mNoPhotosDes; // 根据情况的到的不同的描述
	private TextView mNoPhotosButton; // 没有照片时候按钮的描述
	private ExpandableListView mExpandableListView;
	private Handler handler = new Handler();
	private UselessExpandAdapter mTreeViewAdapter;
	private View mCleanView; // 一键清理后，显示的view
	private RelativeLayout mCleaningView; // 正在处理中的view
	private TextView mCleanCancelButton; // 取消
	private TextView mCleanNumber; // 清理动画的数字info
	private TextView mCleanNumberDanWei; // 清理动画数字的单位
	private TextView mCleanDes; // 清理动画下方的描述
	private ImageView mCleanRollImg; // 开始清理时，在外部旋转的view
	private Animation circleAnimation; // 开始清理时，在外部旋转的view的动画
	private TextView mCleanFinishDes; // 清理完成的描述
	private TextView mCleanFinishShare; // 分享按钮
	/**
	 * Counts onDeletePhoto callbacks for the current clean; onDeleteFinished resets it to 0 after
	 * showing the summary, but the cancel path leaves it as it is.
	 */
	private long count = 0;
	private RelativeLayout mCleanFinishRoot; // 清理完成的rootview
	/**
	 * Starts at "0MB" so a cancel before any progress callback still has a size to show; later
	 * code treats its last two characters as the unit.
	 */
	private String deleteInfo = "0MB";
	/**
	 * Assigned only when a deletion starts; the cancel listener relies on that having happened.
	 */
	private IAssetManager iAssetManager;
	private List<AssetItem> data = new ArrayList<AssetItem>();
	/**
	 * Public static so that newInstance can hand back the same object on every call.
	 */
	public static UselessPhotosFragment uselessPhotosFragment = null;

	/**
	 * Returns one shared instance held in a static field; it is created on the first call and
	 * every later call returns that same object, until the page's view is destroyed.
	 */
	public static UselessPhotosFragment newInstance() {
		if (null == uselessPhotosFragment) {
			uselessPhotosFragment = new UselessPhotosFragment();
		}
		return uselessPhotosFragment;
	}

	public UselessPhotosFragment() {
		super();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the next newInstance builds a fresh fragment instead of returning one whose
		// views are gone.
		uselessPhotosFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mUselessFragmentView = initView(inflater, container);
		// initAnim must run before a clean can start because the clean click starts
		// circleAnimation, and initViewById must run before setOnClickListener because the
		// listeners attach to the bound views.
		initAnim();
		hideMenu();
		initViewById(mUselessFragmentView);
		setOnClickListener();
		data = new ArrayList<AssetItem>();
		// The 10 ms post runs initData on the handler's thread once onCreateView has returned;
		// initData casts the activity to HomeActivity.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 10);

		return mUselessFragmentView;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(
				R.layout.fragment_function_useless_photos, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 隐藏menu */
	private void hideMenu() {
		XToolbar.getInstance(getActivity()).setToggleToBack();
		XToolbar.getInstance(getActivity()).HideMenuButton(true);
		XToolbar.getInstance(getActivity()).HideOperationButtons(true);
	}

	/** 初始化所有的view */
	private void initViewById(View view) {
		mOneKeyInfo = (TextView) view.findViewById(R.id.useless_one_key_info);
		mOneKeyInfoRoot = (RelativeLayout) view
				.findViewById(R.id.useless_clean_root);
		mNoPhotos = view.findViewById(R.id.no_found_pic_include);
		mNoPhotosDes = (TextView) view.findViewById(R.id.no_found_des);
		mNoPhotosDes.setText(getString(R.string.main_fragment_sroll_no_found_useless));
		mNoPhotosButton = (TextView) view.findViewById(R.id.no_find_photo_button);
		mCleanView = view.findViewById(R.id.useless_one_key_clean);
		mCleanRollImg = (ImageView) view.findViewById(R.id.shoushen_circle_img);
		mCleanNumber = (TextView) view.findViewById(R.id.shoushen_number);
		mCleanNumberDanWei = (TextView) view.findViewById(R.id.shoushen_number_danwei);
		mCleanDes = (TextView) view.findViewById(R.id.do_des);
		mCleanDes.setText(getString(R.string.main_fragment_sroll_useless_has_delete));
		mCleaningView = (RelativeLayout) view.findViewById(R.id.shoushen_chuli_rootview);
		mCleanCancelButton = (TextView) view.findViewById(R.id.one_key_shoushen_cancle_buttom);
		mCleanFinishRoot = (RelativeLayout) view.findViewById(R.id.shoushen_finish_rootview);
		mCleanFinishDes = (TextView) view.findViewById(R.id.main_fragment_sroll_shoushen_ok_des);
		mCleanFinishShare = (TextView) view.findViewById(R.id.one_key_shoushen_share_buttom);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		// A null indicator removes the default expand arrow; the groups stay open anyway.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setFocusable(false);
		mTreeViewAdapter = new UselessExpandAdapter(getActivity(), this);
		mExpandableListView.setAdapter(mTreeViewAdapter);
	}

	/** 设置所有的监听 */
	private void setOnClickListener() {
		setOnNoPhotosIKnowsClickListener();
		setOnOneKeyCleanClickListener();
		setOnCleaningCancelClickListener();
		setOnFinishShareClickListener();
		setOnGroupClickListener();
		setOnBackClickListener();
	}

	private void setOnBackClickListener() {
		XToolbar.getInstance(getActivity())
				.setBackButtonClickListener(new XToolbar.OnBackButtonClickListener() {
					@Override
					public void onBackButtonClicked() {
						onBackPressed();
					}
				});
	}

	/** 分组不可点击收起 */
	private void setOnGroupClickListener() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups expanded by initData can
				// never be collapsed.
				return true;
			}
		});
	}

	private void setOnFinishShareClickListener() {
		mCleanFinishShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends plain text with the app name as subject; the chooser is titled with the
				// activity's title.
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				it.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(Intent.createChooser(it, getActivity().getTitle()));
			}
		});
	}

	/** 取消按钮的点击效果 */
	private void setOnCleaningCancelClickListener() {
		mCleanCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the manager to stop further deletions, then shows the summary at once with
				// the count and size reached so far, without waiting for onDeleteFinished.
				iAssetManager.setCancelDelete(true);
				mCleaningView.setVisibility(View.GONE);
				mCleanCancelButton.setVisibility(View.GONE);
				mCleanFinishShare.setVisibility(View.VISIBLE);
				mCleanFinishRoot.setVisibility(View.VISIBLE);
				String saveInfo = String.format(
						getString(R.string.main_fragment_sroll_useless_des),
						count, deleteInfo);
				mCleanFinishDes.setText(saveInfo);
			}
		});
	}

	/** 一键清理：删除选中的图片 */
	private void setOnOneKeyCleanClickListener() {
		mOneKeyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the selection held by the adapter; with nothing selected, a centred toast
				// appears and nothing is deleted.
				List<AssetItem> list = mTreeViewAdapter
						.getNeedToDeleteListData();
				if (list.size() == 0) {
					Toast toast = Toast.makeText(getActivity(), getString(R.string.useless_photos_please_select), Toast.LENGTH_SHORT);
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.show();
					return;
				}
				// The cleaning overlay and spinner are shown before deletion starts, so they are
				// already up when the first progress callback arrives.
				mCleanView.setVisibility(View.VISIBLE);
				mCleaningView.setVisibility(View.VISIBLE);
				mCleanRollImg.startAnimation(circleAnimation);
				deleteUselessPhotos(list);
			}
		});
	}

	/** 没有照片的时候点击，返回主界面 */
	private void setOnNoPhotosIKnowsClickListener() {
		mNoPhotosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void deleteUselessPhotos(List<AssetItem> list) {
		// The listener is set before deleteAssets so that no delete callback is missed; the
		// scan-related callbacks are left empty because only deletion is used here.
		iAssetManager = AssetManagerFactory.getInstance(getActivity(), AssetManagerFactory.PHOTO_MGR_ALL);
		iAssetManager.setContentManagerListener(new IAssettManagerListener() {
			@Override
			public void onPhotosSize(long size) {
			}
			@Override
			public void onScanFinished() {
			}
			@Override
			public void onPhoto(List<?> photos) {
			}
			@Override
			public void onPhotoProgress(AssetItem item, long progress, long total) {
			}
			@Override
			public void onDeletePhotosProgress(final long deletedSize,
					final double percent) {
				// Delete callbacks hop to the UI thread before touching views or the shared count
				// and deleteInfo fields, through the page's handler: the page may have left its
				// activity by then.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Splits the formatted size at two characters from the end, e.g. "12.5MB"
						// gives the number "12.5" and the unit "MB".
						deleteInfo = SpaceUtils.convertSizeReturnOneValidNember(deletedSize);
						String number = deleteInfo.substring(0, deleteInfo.length() - 2);
						String danwei = deleteInfo.substring(deleteInfo.length() - 2);
						mCleanNumber.setText(number);
						mCleanNumberDanWei.setText(danwei);
					}
				});
			}
			@Override
			public void onDeletePhoto(List<?> photos) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// One increment per callback, however many items the photos list holds.
						count++;
					}
				});
			}
			@Override
			public void onDeleteFinished() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mCleaningView.setVisibility(View.GONE);
						mCleanCancelButton.setVisibility(View.GONE);
						mCleanFinishShare.setVisibility(View.VISIBLE);
						mCleanFinishRoot.setVisibility(View.VISIBLE);
						// Uses the view's context instead of the fragment's getString, which
						// throws when the fragment is no longer attached.
						String saveInfo = String.format(mCleanFinishDes.getContext().getString(R.string.main_fragment_sroll_useless_des), count, deleteInfo);
						mCleanFinishDes.setText(saveInfo);
						// Reset so the next clean counts from zero.
						count = 0;
					}
				});
			}
		});
		iAssetManager.deleteAssets(list, true);
	}

	/** 开始动画Animation */
	private void initAnim() {
		circleAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.circle_anima);
		// An identity interpolator replaces whatever the XML animation sets, so each spin cycle
		// turns at a constant speed.
		circleAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
	}

	/**
	 * Shows how many items are currently selected in the adapter; initData calls it once the
	 * groups are loaded.
	 */
	public void setOneKeyCleanInfo() {
		List<AssetItem> list = mTreeViewAdapter.getNeedToDeleteListData();
		String info = String.format(getString(R.string.useless_one_key_clean_info), list.size());
		mOneKeyInfo.setText(info);
	}

	private void initData() {
		HomeActivity activity = (HomeActivity) getActivity();
		// Position 0 holds icons, 1 thumbnails and 2 screenshots; a shorter list leaves the later
		// categories empty, and entries past index 2 are ignored.
		List<List> data = activity.getUselessData();
		List<AssetItem> iconPhotos = new ArrayList<AssetItem>();
		List<AssetItem> thumbnailPhotos = new ArrayList<AssetItem>();
		List<AssetItem> screenshotPhotos = new ArrayList<AssetItem>();
		for (int ii = 0; ii < data.size(); ii++) {
			if (ii == 0) {
				iconPhotos = data.get(ii);
			}
			if (ii == 1) {
				thumbnailPhotos = data.get(ii);
			}
			if (ii == 2) {
				screenshotPhotos = data.get(ii);
			}
		}

		// Only the all-empty case changes the view; it swaps the clean header for the no-photos
		// view.
		setNoPhotosView(iconPhotos, thumbnailPhotos, screenshotPhotos);

		List<String> stringsGroup = new ArrayList<String>();
		stringsGroup.clear();
		String iconStorage = "";
		String thumbnailStorage = "";
		String screenshotStorage = "";
		
		// Titles are added only for non-empty categories, in the fixed order icon, thumbnail,
		// screenshot; an empty title string marks an absent category for addListData.
		if (iconPhotos.size() != 0) {
			iconStorage = getString(R.string.useless_photos_icon);
			stringsGroup.add(iconStorage);
		}
		if (thumbnailPhotos.size() != 0) {
			thumbnailStorage = getString(R.string.useless_photos_thumbnail);
			stringsGroup.add(thumbnailStorage);
		}
		if (screenshotPhotos.size() != 0) {
			screenshotStorage = getString(R.string.useless_photos_screen_shots);
			stringsGroup.add(screenshotStorage);
		}
		List<List> listGroup = new ArrayList<List>();
		List<UselessExpandAdapter.TreeNode> treeNode = mTreeViewAdapter.GetTreeNode();

		// Each of the non-zero cases makes the same call; with zero groups nothing is built and
		// the adapter receives empty lists.
		switch (stringsGroup.size()) {
		case 1:
			addListData(iconPhotos, thumbnailPhotos, screenshotPhotos, stringsGroup,
					iconStorage, thumbnailStorage, screenshotStorage, treeNode, listGroup);
			break;
		case 2:
			addListData(iconPhotos, thumbnailPhotos, screenshotPhotos, stringsGroup,
					iconStorage, thumbnailStorage, screenshotStorage, treeNode, listGroup);
			break;
		case 3:
			addListData(iconPhotos, thumbnailPhotos, screenshotPhotos, stringsGroup,
					iconStorage, thumbnailStorage, screenshotStorage, treeNode, listGroup);
			break;
		default:
			break;
		}
		mTreeViewAdapter.addListData(listGroup);
		mTreeViewAdapter.UpdateTreeNode(treeNode);
		// Expands every group so all previews are visible at once.
		for (int i = 0; i < mTreeViewAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
		// Runs after the adapter is filled, so the label reflects the adapter's selection.
		setOneKeyCleanInfo();
	}

	/** 根据传递过来的图片数据，判断是否有图片 */
	private void setNoPhotosView(List<AssetItem> iconPhotos,
			List<AssetItem> thumbnailPhotos, List<AssetItem> screenshotPhotos) {
		// Only ever shows the empty view; nothing here hides it again.
		if (iconPhotos.size() == 0 && thumbnailPhotos.size() == 0
				&& screenshotPhotos.size() == 0) {
			mOneKeyInfoRoot.setVisibility(View.GONE);
			mNoPhotos.setVisibility(View.VISIBLE);
		}
	}

	private void addListData(List<AssetItem> iconPhotos,
			List<AssetItem> thumbnailPhotos,
			List<AssetItem> screenshotPhotos, List<String> stringsGroup,
			String iconStorage, String thumbnailStorage,
			String screenshotStorage, List<UselessExpandAdapter.TreeNode> treeNode,
			List<List> listGroup) {
		// location indexes stringsGroup, which holds titles only for present categories in the
		// same order. For example, with no icons but thumbnails and screenshots present,
		// stringsGroup is [thumbnail, screenshot], so thumbnails take index 0 and screenshots
		// index 1.
		int location = 0;
		if (!isEmpty(iconStorage)) {
			UselessExpandAdapter.TreeNode node = new UselessExpandAdapter.TreeNode();
			node.parent = stringsGroup.get(location);
			addChild(iconPhotos, node);
			// The group receives the full list, while the node keeps only the preview children.
			listGroup.add(iconPhotos);
			treeNode.add(node);
			location++;
		} 
		if (!isEmpty(thumbnailStorage)) {
			UselessExpandAdapter.TreeNode node = new UselessExpandAdapter.TreeNode();
			node.parent = stringsGroup.get(location);
			addChild(thumbnailPhotos, node);
			listGroup.add(thumbnailPhotos);
			treeNode.add(node);
			location++;
		} 
		if (!isEmpty(screenshotStorage)) {
			UselessExpandAdapter.TreeNode node = new UselessExpandAdapter.TreeNode();
			node.parent = stringsGroup.get(location);
			addChild(screenshotPhotos, node);
			listGroup.add(screenshotPhotos);
			treeNode.add(node);
		}
	}
	
	/** 每组最多显示4张预览图 */
	private void addChild(List<AssetItem> itemList, UselessExpandAdapter.TreeNode node) {
		// With 7 items, only the first 4 become children; subList is a view, and reassigning the
		// local leaves the caller's list unchanged.
		if (itemList.size() > 4) {
			itemList = itemList.subList(0, 4);
		}
		for (int ii = 0; ii < itemList.size(); ii++) {
			node.childs.add(itemList.get(ii));
		}
	}
	
	private boolean isEmpty(String info) {
		return TextUtils.isEmpty(info);
	}


	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller the back press was handled here.
		FragmentsManager.getInstance(getFragmentManager()).showMainFragment(
				true);
		return true;
	}
}
