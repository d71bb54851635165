/*
 * Draws a fast-scroll bubble and handle panel beside a RecyclerView: dragging the panel scrolls
 * the list, and list scrolls move the bubble and panel. A touch listener on the panel sets
 * mFastscrollerToutch on press. While that flag is set, onTouchEvent follows the finger, maps its
 * y to an adapter position and scrolls there. The panel widens while pressed, showing the current
 * item's date, and narrows again on release; updateFastscrollTask animates these widths by
 * publishing them back to the UI thread. HandleHider shrinks and fades the panel out once
 * HANDLE_HIDE_DELAY ms pass without a touch or scroll, and each new touch or scroll removes the
 * pending hide.
 */
package com.sw.xalbums.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.util.DateUtil;
import com.sw.xalbums.R;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;

public class FastScroller extends LinearLayout {

	private static final String TAG = "FastScroller";
	private final int INIT_FASTSCROLL_WIDTH = 220;

	private static final String SCALE_X = "scaleX";
	private static final String SCALE_Y = "scaleY";
	private static final String ALPHA = "alpha";

	/**
	 * Pixels from the bottom within which the bubble counts as at the end, so the list jumps to
	 * its last item.
	 */
	private static final int TRACK_SNAP_RANGE = 5;
	private static final int HANDLE_ANIMATION_DURATION = 500;
	private static final int HANDLE_HIDE_DELAY = 1000;

	/**
	 * These status values choose which width loop updateFastscrollTask runs.
	 */
	private final int FASTSCROLL_MINI_STATUS = 101;
	private final int FASTSCROLL_LONG_STATUS = 102;

	private View mBubble;
	private TextView tvDate = null;
	private TextView tvHowLong = null;
	private RelativeLayout mFastscroller;

	/**
	 * This view's height from onSizeChanged, and zero before the first layout. Touch y and scroll
	 * proportion are both scaled against it.
	 */
	private int height;
	private int widthInit = INIT_FASTSCROLL_WIDTH;

	private final HandleHider handleHider = new HandleHider();
	private final ScrollListener scrollListener = new ScrollListener();
	private updateFastscrollTask mTaskUpdateFs = new updateFastscrollTask();

	private RecyclerView recyclerView;

	/**
	 * Stops the first onScrolled call from popping up the handle; that call clears it.
	 */
	private boolean enterFragmentFirst = true;
	private int mFastscrollStatus = FASTSCROLL_MINI_STATUS;
	/**
	 * Long and short panel widths, set by setFastscrolSize and zero until then. The width loops
	 * step by a fifteenth of the long width.
	 */
	private int mFsLongLength = 0;
	private int mFsShortLength = 0;

	/**
	 * Set from a press on the panel until release. It makes onTouchEvent track the finger and cuts
	 * the width loops short.
	 */
	private boolean mFastscrollerToutch = false;
	/**
	 * Holds only the hide animation, so a drag can cancel it. Its listener hides the panel on
	 * cancel as well as on end.
	 */
	private AnimatorSet currentAnimator = null;

	public FastScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(context);
	}

	public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialise(context);
	}

	public boolean isEnterFragmentFirst() {
		return enterFragmentFirst;
	}

	public void setEnterFragmentFirst(boolean enterFragmentFirst) {
		this.enterFragmentFirst = enterFragmentFirst;
	}

	/**
	 * Makes a new task each time, since an AsyncTask runs only once. Given no width, a mini-status
	 * task only publishes the short width.
	 */
	private void runUpdateFsTask(){
		new updateFastscrollTask().execute();
	}
	/**
	 * Applied for each published width; the date text shows only past two thirds of the long
	 * width. For example, with a long width of 300, the text shows from 201 up.
	 */
	private void updateFastscrollLayout(int fsWidth){
		LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mFastscroller.getLayoutParams();
		parm.width = fsWidth;
		mFastscroller.setLayoutParams(parm);
		if(fsWidth > 2 * mFsLongLength / 3){
			showCommentText();
		}else{
			hideCommentText();
		}
	}
	private void initialise(Context context) {
		setOrientation(HORIZONTAL);
		setClipChildren(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.fastscroller, this);
		mBubble = findViewById(R.id.fastscroller_bubble);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvHowLong = (TextView) findViewById(R.id.tvHowLong);
		mFastscroller = (RelativeLayout) findViewById(R.id.rlScroll);
		mFastscroller.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN is not consumed here so the gesture reaches onTouchEvent
				boolean cunsumeEvent = false;
				// A press stops any pending hide before the panel starts to widen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mFastscrollerToutch = true;
					getHandler().removeCallbacks(handleHider);

					showLongFastscroll();
				} else {
					// On release, the panel narrows and a hide is scheduled; moves and releases
					// are consumed.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mFastscrollerToutch = false;
						showMiniFastscroll();
						getHandler().postDelayed(handleHider, HANDLE_HIDE_DELAY);
					}
					cunsumeEvent = true;
				}
				return cunsumeEvent;
			}
		});
		enterFragmentFirst = true;
	}

	public void onTouch(){
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
	}

	/**
	 * Without a panel press, down and move are declined and the panel is kept narrow. During a
	 * press, the bubble and panel follow y and the list scrolls to match.
	 */
	@Override public boolean onTouchEvent(@NonNull MotionEvent event) {
		boolean consume_event = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if(!mFastscrollerToutch ) {
				showMiniFastscroll();
				consume_event = false;
			}else{
				setPosition(event.getY());
				if (currentAnimator != null) {
					currentAnimator.cancel();
				}
				getHandler().removeCallbacks(handleHider);
				// A cancelled hide leaves the panel GONE, so it is grown back here.
				if (mFastscroller.getVisibility() != View.VISIBLE) {
					showHandle();
					showLongFastscroll();
				}
				setRecyclerViewPosition(event.getY());
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			showMiniFastscroll();
			getHandler().postDelayed(handleHider, HANDLE_HIDE_DELAY);
			mFastscrollerToutch = false;
		}else{
			consume_event = super.onTouchEvent(event);
		}
		return consume_event;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// Replaces any scroll listener already set on the RecyclerView.
		this.recyclerView.setOnScrollListener(scrollListener);
	}

	public void setFastscrolSize(int fs_long, int fs_short){
		mFsLongLength = fs_long;
		mFsShortLength = fs_short;
	}

	/**
	 * Position comes from where the bubble sits: at the top it maps to the first item, near the
	 * bottom to the last, and otherwise to y / height. For example, height 1000, y 250 and 200
	 * items give position 50.
	 */
	private void setRecyclerViewPosition(float y) {
		if (recyclerView != null) {
			int itemCount = recyclerView.getAdapter().getItemCount();
			float proportion;

			if (mBubble.getY() == 0) {
				proportion = 0f;
			} else if (mBubble.getY() + mBubble.getHeight() >= height - TRACK_SNAP_RANGE) {
				proportion = 1f;
			} else {
				proportion = y / (float) height;
			}

			int targetPos = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
			recyclerView.scrollToPosition(targetPos);
		}
	}

	/**
	 * Clamps value into min..max: (0, 99, 120) gives 99 and (0, 99, -5) gives 0.
	 */
	private int getValueInRange(int min, int max, int value) {
		int minimum = Math.max(min, value);
		return Math.min(minimum, max);
	}

	/**
	 * Scales y / height over the travel left after each view's own height, so its bottom edge
	 * stays inside. For example, height 1000, bubble height 100 and y 500 put the bubble at 450.
	 */
	private void setPosition(float y) {
		float position = y / height;
		int bubbleHeight = mBubble.getHeight();
		mBubble.setY(getValueInRange(0, height - bubbleHeight, (int) ((height - bubbleHeight) * position)));

		int handleHeight = mFastscroller.getHeight();
		mFastscroller.setY(getValueInRange(0, height - handleHeight, (int) ((height - handleHeight) * position)));
	}

	/**
	 * Grows the panel from its bottom-right corner, then narrows it to the short width.
	 */
	private void showHandle() {
		FLog.i(TAG, "showHandle start");

		AnimatorSet animatorSet = new AnimatorSet();
		mFastscroller.setPivotX(mFastscroller.getWidth());
		mFastscroller.setPivotY(mFastscroller.getHeight());
		mFastscroller.setVisibility(VISIBLE);

		Animator growerX = ObjectAnimator.ofFloat(mFastscroller, SCALE_X, 0, 1).setDuration(HANDLE_ANIMATION_DURATION);
		Animator growerY = ObjectAnimator.ofFloat(mFastscroller, SCALE_Y, 0, 1).setDuration(HANDLE_ANIMATION_DURATION);
		Animator alpha = ObjectAnimator.ofFloat(mFastscroller, ALPHA, 0, 1).setDuration(HANDLE_ANIMATION_DURATION);
		animatorSet.playTogether(growerX, growerY, alpha);
		animatorSet.start();

		mFastscrollStatus = FASTSCROLL_MINI_STATUS;
		runUpdateFsTask();
	}

	/**
	 * The panel ends up hidden whether the animation finishes or a drag cancels it.
	 */
	private void hideHandle() {
		mFastscrollStatus = FASTSCROLL_MINI_STATUS;
		FLog.i(TAG, "hideHandle start");
		currentAnimator = new AnimatorSet();
		mFastscroller.setPivotX(mFastscroller.getWidth());
		mFastscroller.setPivotY(mFastscroller.getHeight());

		Animator shrinkerX = ObjectAnimator.ofFloat(mFastscroller, SCALE_X, 1, 0).setDuration(HANDLE_ANIMATION_DURATION);
		Animator shrinkerY = ObjectAnimator.ofFloat(mFastscroller, SCALE_Y, 1, 0).setDuration(HANDLE_ANIMATION_DURATION);
		Animator alpha = ObjectAnimator.ofFloat(mFastscroller, ALPHA, 1, 0).setDuration(HANDLE_ANIMATION_DURATION);
		currentAnimator.playTogether(shrinkerX, shrinkerY, alpha);
		currentAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				hideFastscroll();
				currentAnimator  = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				currentAnimator  = null;
				hideFastscroll();
			}
		});
		currentAnimator.start();
	}

	/**
	 * Posted with a delay and removed on every touch or scroll, so it runs only after that quiet
	 * period.
	 */
	private class HandleHider implements Runnable {
		@Override
		public void run() {
			hideHandle();
		}
	}

	private class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			// Picks the item to show from the first visible child: position 0 when at the top, the
			// last item when the last one is visible, otherwise the first visible position.
			FLog.i(TAG, "onScrolled start dx = " + dx + " dy = " + dy);
			View firstVisibleView = recyclerView.getChildAt(0);
			int firstVisiblePosition = recyclerView.getChildPosition(firstVisibleView);
			int visibleRange = recyclerView.getChildCount();
			int lastVisiblePos = firstVisiblePosition + visibleRange - 1;
			int itemCount = recyclerView.getAdapter().getItemCount();
			int position;

			if (firstVisiblePosition == 0) {
				position = 0;
			} else if (lastVisiblePos == itemCount - 1) {
				position = itemCount - 1;
			} else {
				position = firstVisiblePosition;
			}

			// The handle appears only once the list has left the top and the first callback has
			// passed. Each scroll restarts the hide delay.
			if (firstVisiblePosition > 0 && !enterFragmentFirst) {
				getHandler().removeCallbacks(handleHider);
				if (mFastscroller.getVisibility() != VISIBLE) {
					showHandle();
				}
				getHandler().postDelayed(handleHider, HANDLE_HIDE_DELAY);
			}

			enterFragmentFirst = false;
			// For example, position 50 of 200 items gives 0.25, which places the bubble a quarter
			// of the way down.
			float proportion = (float) position / (float) itemCount;
			// An empty list (e.g. a filter with no items) gives position -1: nothing to date.
			if (itemCount > 0) {
				setDate(position);
			}

			// While the finger is down, the drag sets the position instead.
			if (!mFastscrollerToutch) {
				setPosition(height * proportion);
			}
			super.onScrolled(rv, dx, dy);
		}
	}

	/**
	 * Runs only while the date texts are shown, reading the item at this position from the
	 * adapter's shared data. An item with a date of zero or less keeps the previous text.
	 */
	private void setDate(int position) {
		if (tvDate.getVisibility() == View.VISIBLE && tvHowLong.getVisibility() == View.VISIBLE) {
			SlimRecyclerViewAdapter pva = (SlimRecyclerViewAdapter) recyclerView.getAdapter();
			AssetItem item = SlimRecyclerViewAdapter.getAdapterData().get(position);
			long itemTime = item.getDate();
			if (itemTime > 0) {
				String howlong_ago = DateUtil.getHowlongAgo(getContext(), itemTime);
				String date = DateUtil.formatDatetime(itemTime, "/");

				tvDate.setText(date);
				tvHowLong.setText(howlong_ago);
			}
		}
	}

	/**
	 * Narrowing starts from the panel's current width, passed to the task as a string.
	 */
	private void showMiniFastscroll(){
		mFastscrollStatus = FASTSCROLL_MINI_STATUS;
		LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mFastscroller.getLayoutParams();
		hideCommentText();
		new updateFastscrollTask().execute(String.valueOf(parm.width));
	}

	private void showLongFastscroll() {
		mFastscrollStatus = FASTSCROLL_LONG_STATUS;
		runUpdateFsTask();
	}
	private void hideCommentText(){
		if(tvDate.getVisibility() == View.VISIBLE){
			tvDate.setVisibility(GONE);
		}
		if(tvHowLong.getVisibility() == View.VISIBLE){
			tvHowLong.setVisibility(GONE);
		}
	}

	private void showCommentText(){
		if(tvDate.getVisibility() != View.VISIBLE){
			tvDate.setVisibility(View.VISIBLE);
		}

		if(tvHowLong.getVisibility() != View.VISIBLE){
			tvHowLong.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Called when the hide animation ends or is cancelled.
	 */
	private void hideFastscroll() {
		hideCommentText();
		if (mFastscroller.getVisibility() == View.VISIBLE) {
			mFastscroller.setVisibility(View.GONE);
		}
	}

	class updateFastscrollTask extends AsyncTask<String, Integer, Integer> {
		// The status when the task is made on the UI thread, as tasks queued back to back run
		// after the status has moved on.
		private final int status = mFastscrollStatus;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... startWidth) {
			try {
				// This runs off the UI thread and reads mFastscrollerToutch while the UI thread
				// may change it. Widths reach the layout only through publishProgress, so they
				// are applied on the UI thread.
				switch(status){
					// Steps down from the start width every 10 ms and stops early on a new press,
					// then always publishes the short width. For example, long 300 and short 60
					// starting at 300 give 300, 280, …, 80, then 60.
					case FASTSCROLL_MINI_STATUS:
					{
						if(startWidth.length > 0) {
							int cur_fs_len = Integer.parseInt(startWidth[0]);
							for (int i = cur_fs_len; i > mFsShortLength; i -= (mFsLongLength/15)){
								publishProgress(i);
								if(mFastscrollerToutch){
									break;
								}
								Thread.sleep(10);
							}
						}
						publishProgress(mFsShortLength);
					}
					break;
					// Grows from one past the short width only while the press lasts, sleeping 10
					// ms per step, and never publishes the long width itself. For example, short
					// 60 and long 300 give 61, 81, …, 281.
					case FASTSCROLL_LONG_STATUS:
					{
						for (int i = mFsShortLength+1; i < mFsLongLength; i += (mFsLongLength/15)){
							publishProgress(i);
							if(mFastscrollerToutch){
								Thread.sleep(10);
							}else{
								break;
							}
						}
					}
					break;
				}
			} catch (Exception e) {
			}

			return 0;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread, so layout changes are made there.
			if (progress.length > 0) {
				updateFastscrollLayout(progress[0]);
			}
		}
		@Override
		protected void onCancelled() {
		}
	}

}
