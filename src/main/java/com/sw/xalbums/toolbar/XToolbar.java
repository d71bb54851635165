/*
 * Runs one app-wide controller for the HomeActivity toolbar, its drawer toggle and an arc menu.
 * init() finds the toolbar's views and wires their clicks, and setMode() then lays out one of five
 * screens by switching button icons, visibility and listeners. Smaller setters later adjust the
 * select, delete, move-out and face icons. Every click or menu choice goes to one of the public
 * listener fields, and each dispatch checks that field for null first. The shared mMode decides
 * the layout, which popup menu opens and which enable calls take effect. getInstance() and then
 * init() must run before any other call, because several methods use the views without a null
 * check.
 */
package com.sw.xalbums.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.view.arcmenu.ArcMenu;

/**
 * 专门用于展示Toolbar
 * 为避免事件处理过于繁杂，采用单例方式
 */
public class XToolbar {
    /**
     * The single shared controller. getInstance() creates it once and afterwards only swaps its
     * context, so every caller sees the same views, mode and listeners.
     */
    static XToolbar instance = null;
    Toolbar mToolbar;
    DrawerLayout mDrawer;
    public static final int TOOLBAR_MAIN_ACTIVITY_MODE = 0;
    public static final int TOOLBAR_ALL_PHOTO_MODE = 1;
    public static final int TOOLBAR_ALL_PHOTO_OPERATE_MODE = 2;
    public static final int TOOLBAR_USER_ALBUM_MODE = 3;
    public static final int TOOLBAR_VIRTUAL_ALBUM_MODE = 4;
    /**
     * The current layout, one of the five TOOLBAR_* mode values. updateToolbar() reads it to place
     * the buttons, onInflateMenu() reads it to pick the menu resource, and the two enable methods
     * read it to decide whether to act at all.
     */
    int mMode = TOOLBAR_MAIN_ACTIVITY_MODE;
    /**
     * The three action buttons change role per mode. mBtn1 shows the face-search or help icon,
     * mBtn2 shows the selection state, and mBtn3 shows delete or move-out.
     */
    ImageView mBtnMore, mBtnDropdown, mBtn1, mBtn2, mBtn3;
    TextView mTitle, mSubtitle;
    LinearLayout mTitleLayout;
    ActionBarDrawerToggle mToggle;

    /**
     * Kept as a field so updateToolbar() can reattach the same listener to the title area after
     * the other modes cleared it with null.
     */
    View.OnClickListener mTitleLayoutClickListener;
    /**
     * The listener fields are public, so callers may assign them directly or through the setters
     * below. The click code reads them again at each click, so a change takes effect on the next
     * click.
     */
    public OnDropDownListSelectListener mDropDownListSelectListener;
    public OnAllPhotoMenuSelectListener mOnAllPhotoMenuSelectListener;
    public onChangeColumnCountListener mChangeColumnCountListener;
    public OnDeleteButtonClickListener mDeleteButtonClickListener;
    public OnFaceButtonClickListener mFaceButtonClickListener;
    public OnHelpButtonClickListener mHelpButtonClickListener;
    public OnOutAlbumButtonClickListener mOutAlbumButtonClickListener;
    public OnSelectButtonClickListener mSelectButtonClickListener;

    ImageView imageView1,imageView2,imageView3;
    PopupWindow popupWindow;
    View popView;
    /**
     * Created in init() on the calling thread's looper and handed out by getmHandler(). The arc
     * menu dispatch below creates its own Handler instead of using this one.
     */
    Handler mHandler;
    ArcMenu mArcMenu;

    public OnBackButtonClickListener mBackButtonClickListener;
    public OnShowHelpClickListener mShowHelpClickListener;

    /**
     * mContext and mHomeActivity always refer to the same object. The cast in the constructor and
     * in getInstance() means any context other than a HomeActivity throws ClassCastException.
     */
    Context mContext= null;
    HomeActivity mHomeActivity = null;

    /**
     * Item positions reported by the arc menu. initArcMenuListener() maps each one to a call on
     * the all-photo listener.
     */
    public static final int ARC_MENU_FUNCTION_POS_USELESS = 0;
    public static final int ARC_MENU_FUNCTION_POS_SIMILAR = 1;
    public static final int ARC_MENU_FUNCTION_POS_THIN = 2;

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Swaps only the navigation icon. What the click does stays with mBackButtonClickListener. It
     * needs init() first, because mToggle is null until then.
     */
    public void setToggleToBack(){

        mToggle.setHomeAsUpIndicator(R.drawable.btn_back_normal);
    }

    public void setToggleToMenu(){

        mToggle.setHomeAsUpIndicator(R.drawable.btn_menu_normal);
    }
    /**
     * Takes the views created by the activity. It must run on a thread with a Looper, because new
     * Handler() binds to the current thread, and it must run before setMode() or any button
     * method.
     */
    public void init(Toolbar toolbar, ActionBarDrawerToggle toggle, DrawerLayout drawerLayout, ArcMenu arcMenu) {
        mToolbar = toolbar;
        mToggle = toggle;
        mDrawer = drawerLayout;
        mArcMenu=arcMenu;
        mHandler=new Handler();

        // With the drawer indicator off, the toggle shows the custom icon set on the next line. A
        // tap on it then goes to the toolbar navigation listener below instead of opening the
        // drawer.
        mToggle.setDrawerIndicatorEnabled(false);
        mToggle.setHomeAsUpIndicator(R.drawable.btn_menu_normal);

        // The navigation button does nothing by itself. Opening the drawer or going back is
        // decided entirely by the registered back listener.
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackButtonClickListener != null) {
                    mBackButtonClickListener.onBackButtonClicked();
                }
            }
        });

        mBtn1 = (ImageView) mToolbar.findViewById(R.id.toolbar_btn_1);
        mBtn2 = (ImageView) mToolbar.findViewById(R.id.toolbar_btn_2);
        // mBtn2's listener is set only here, and updateToolbar() never replaces it. So the select
        // callback fires in every mode in which mBtn2 is visible.
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectButtonClickListener != null) {
                    mSelectButtonClickListener.onSelectButtonClicked();
                }
            }
        });

        // mBtn3 gets no listener here. Each mode and the two enable methods set or clear its
        // listener later.
        mBtn3 = (ImageView) mToolbar.findViewById(R.id.toolbar_btn_3);

        mBtnMore = (ImageView) mToolbar.findViewById(R.id.toolbar_more);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInflateMenu(v);
            }
        });
        // This must follow the mArcMenu assignment above. It does nothing when init() received no
        // arc menu.
        initArcMenuListener();

        mBtnDropdown = (ImageView) mToolbar.findViewById(R.id.toolbar_dropdown);
        mTitleLayout = (LinearLayout) mToolbar.findViewById(R.id.title_layout);
        // One listener is shared by the title block and the dropdown arrow, so tapping either
        // opens the same filter popup.
        mTitleLayoutClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDropdownClicked(v);
            }
        };
        mTitleLayout.setOnClickListener(mTitleLayoutClickListener);
        mBtnDropdown.setOnClickListener(mTitleLayoutClickListener);

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mSubtitle = (TextView) mToolbar.findViewById(R.id.toolbar_subtitle);
    }

    /**
     * 采用单例方式，与HomeActivity一一对应
     */
    private XToolbar(Context ctx) {
        // The cast on the next line ties the instance to HomeActivity.
        mContext = ctx;
        mHomeActivity = (HomeActivity)ctx;
    }

    /**
     * 单例方式使用
     * @param ctx
     * @return
     */
    public static XToolbar getInstance(Context ctx) {
        // One instance for the app. It takes the context of a later call from another activity,
        // so a recreated HomeActivity (e.g. on rotation) replaces the destroyed one.
        if(instance == null) {
            instance = new XToolbar(ctx);
        } else if (ctx != null && ctx != instance.mContext) {
            instance.mContext = ctx;
            instance.mHomeActivity = (HomeActivity) ctx;
        }
        return instance;
    }

    /**
     * Dismisses the popup only while it is showing. It does nothing while popupWindow is still
     * null, which holds until onPopWindow() has run.
     */
    public void hidePopWindow(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

    }
    /**
     * Ignores values outside 0..4 and any call made before init(). For example, setMode(5) leaves
     * mMode unchanged. Calling it with the current mode still runs updateToolbar() and so resets
     * every button.
     */
    public void setMode(int mode) {
        if (mToolbar == null
            || mode > TOOLBAR_VIRTUAL_ALBUM_MODE
            || mode < TOOLBAR_MAIN_ACTIVITY_MODE) {
            return;
        }

        mMode = mode;
        updateToolbar();
    }

    /**
     * Returns 0 before init(). It also returns 0 before the toolbar's first layout pass, because
     * View.getHeight() is 0 until then.
     */
    public int getHeight() {
        if (mToolbar != null) {
            return mToolbar.getHeight();
        }
        return 0;
    }

    /**
     * 模式回复按钮为初始位置
     */
    private void updateToolbar() {
        // Each case puts the buttons back to the initial state of that mode. Any selection icon or
        // enabled delete or move-out state from before is lost, so callers must reapply it after
        // setMode().
        switch (mMode) {
            case TOOLBAR_MAIN_ACTIVITY_MODE:
                mToolbar.setVisibility(View.GONE);
                break;
            case TOOLBAR_ALL_PHOTO_MODE: {
                // The title must not be null here, which holds after init(). The title is kept
                // only if, after trimming, it equals one of the three filter labels. For example,
                // an album name left over from the user-album mode is replaced with the
                // album-photo label.
                String title = getTitle().trim();
                boolean isAlbumPhoto = title.equals(mContext.getResources().getString(R.string.spinner_album_photo));
                boolean isNonAlbumPhoto = title.equals(mContext.getResources().getString(R.string.spinner_non_album_photo));
                boolean isAllVideo = title.equals(mContext.getResources().getString(R.string.spinner_all_video));

                if (isAlbumPhoto || isNonAlbumPhoto || isAllVideo) {

                } else {
                    setTitle(R.string.spinner_album_photo);
                }

                // An empty string makes setSubtitle() hide the subtitle view.
                setSubtitle("");
                // Restores the title and arrow listeners that the operate, user-album and
                // virtual-album modes set to null.
                mTitleLayout.setOnClickListener(mTitleLayoutClickListener);
                mBtnDropdown.setOnClickListener(mTitleLayoutClickListener);
                mBtnDropdown.setVisibility(View.VISIBLE);

                // INVISIBLE keeps the buttons' space in the row while hiding them. mBtn3 is GONE
                // instead and takes no space.
                mBtn1.setVisibility(View.INVISIBLE);
                mBtn2.setVisibility(View.INVISIBLE);
                mBtn3.setVisibility(View.GONE);

                // false shows both the overflow button and the arc menu.
                HideMenuButton(false);

                mToolbar.setVisibility(View.VISIBLE);
                break;
            }
            case TOOLBAR_ALL_PHOTO_OPERATE_MODE: {
                // This uses the same title check as the all-photo mode, so the current filter
                // label survives switching into selection.
                String title = getTitle().trim();
                boolean isAlbumPhoto = title.equals(mContext.getResources().getString(R.string.spinner_album_photo));
                boolean isNonAlbumPhoto = title.equals(mContext.getResources().getString(R.string.spinner_non_album_photo));
                boolean isAllVideo = title.equals(mContext.getResources().getString(R.string.spinner_all_video));

                if (isAlbumPhoto || isNonAlbumPhoto || isAllVideo) {

                } else {
                    setTitle(R.string.spinner_album_photo);
                }

                // Only the title block loses its listener. The arrow keeps its listener but is
                // made invisible, and an invisible view receives no clicks.
                mTitleLayout.setOnClickListener(null);

                mBtnDropdown.setVisibility(View.INVISIBLE);

                mBtn1.setImageResource(R.drawable.btn_search_face_normal);
                mBtn1.setVisibility(View.INVISIBLE);
                mBtn1.setOnClickListener(null);
                // mBtn2 starts with the none-selected icon until setSelectMode() changes it.
                mBtn2.setImageResource(R.drawable.btn_no_check_normal);
                mBtn2.setVisibility(View.VISIBLE);
                // Delete starts disabled, with a disabled icon and no listener, until
                // enalbeDeleteButton(true) is called.
                mBtn3.setImageResource(R.drawable.btn_delete_disable);
                mBtn3.setOnClickListener(null);
                mBtn3.setVisibility(View.VISIBLE);

                HideMenuButton(false);

                mToolbar.setVisibility(View.VISIBLE);
                break;
            }
            case TOOLBAR_USER_ALBUM_MODE:
                // The title stays as the caller set it. No filter check is done in the album
                // modes.
                mTitleLayout.setOnClickListener(null);
                mBtnDropdown.setVisibility(View.INVISIBLE);
                mBtn1.setImageResource(R.drawable.btn_search_face_normal);
                mBtn1.setVisibility(View.INVISIBLE);
                mBtn1.setOnClickListener(null);
                mBtn2.setImageResource(R.drawable.btn_no_check_normal);
                mBtn2.setVisibility(View.VISIBLE);
                // Move-out starts disabled until enalbeOutAlbumButton(true) is called.
                mBtn3.setImageResource(R.drawable.btn_out_album_disable);
                mBtn3.setVisibility(View.VISIBLE);
                mBtn3.setOnClickListener(null);

                HideMenuButton(false);

                mToolbar.setVisibility(View.VISIBLE);
                break;
            case TOOLBAR_VIRTUAL_ALBUM_MODE:
                mTitleLayout.setOnClickListener(null);
                mBtnDropdown.setVisibility(View.INVISIBLE);
                // The help listener is attached while mBtn1 stays invisible. No method in this
                // class sets mBtn1 to VISIBLE.
                mBtn1.setImageResource(R.drawable.btn_helpinfo_normal);
                mBtn1.setVisibility(View.INVISIBLE);
                mBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHelpButtonClickListener != null) {
                            mHelpButtonClickListener.onHelpButtonClicked();
                        }
                    }
                });
                mBtn2.setImageResource(R.drawable.btn_no_check_normal);
                mBtn2.setVisibility(View.VISIBLE);
                mBtn3.setImageResource(R.drawable.btn_out_album_disable);
                mBtn3.setVisibility(View.GONE);//虚拟相册不需要删除键
                // enalbeOutAlbumButton() still changes this button's icon and listener in this
                // mode, even though the button is GONE.
                mBtn3.setOnClickListener(null);

                HideMenuButton(false);

                mToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏编辑按钮--第二个参数
     *
     * @param visible
     */
    public void HideOperationButtons(boolean visible) {
        // Passing true hides mBtn2 and mBtn3, and passing false shows them. mBtn1 is made
        // invisible in both cases.
        mBtn1.setVisibility(View.INVISIBLE);

        if (visible) {
            mBtn2.setVisibility(View.INVISIBLE);
            mBtn3.setVisibility(View.INVISIBLE);//View.GONE 会造成弹出的图片右边显示不全
        } else {
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏编辑按钮，functionPos未使用
     *
     * @param visible
     */
    public void HideOperationButtons(boolean visible, int functionPos) {
        // mBtn3 becomes GONE whatever the arguments are. Only mBtn2 follows the flag: true hides
        // it and false shows it.
        mBtn1.setVisibility(View.INVISIBLE);
        mBtn3.setVisibility(View.GONE); //隐藏删除按钮

        if (visible) {
            mBtn2.setVisibility(View.INVISIBLE);//全选按钮隐藏
        } else {
            mBtn2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 户外操作中，是否隐藏设置更多键
     *
     * @param visible
     */
    public void HideMenuButton(boolean visible) {
        // true makes the arc menu GONE and the overflow button INVISIBLE. false shows both.
        hideArcMenu(visible);
        if (visible) {
            mBtnMore.setVisibility(View.INVISIBLE); //View.GONE 会造成弹出的图片右边显示不全
        } else {
            mBtnMore.setVisibility(View.VISIBLE); //弹出右边小圆点菜单
        }
    }

    //全选状态下非选中状态->全选
    public static final int TOOLBAR_SEL_NONE_MODE = 100;
    /**
     * The three selection values are consecutive. setSelectMode() relies on that for its range
     * check.
     */
    public static final int TOOLBAR_SEL_PARTIAL_MODE=101;
    public static final int TOOLBAR_SEL_ALL_MODE=102;

    /**
     * 移动3个状态时触发收发
     * @param selMode
     */
    public void setSelectMode(int selMode)
    {
        if(selMode>TOOLBAR_SEL_ALL_MODE||selMode<TOOLBAR_SEL_NONE_MODE)
        {
            return;
        }
        switch(selMode)
        {
            case TOOLBAR_SEL_NONE_MODE:
                mBtn2.setImageResource(R.drawable.btn_no_check_normal);
                break;
            case TOOLBAR_SEL_PARTIAL_MODE:
                mBtn2.setImageResource(R.drawable.btn_part_check_normal);
                break;
            case TOOLBAR_SEL_ALL_MODE:
                mBtn2.setImageResource(R.drawable.btn_all_check_normal);
                break;
        }
    }

    /**
     * A null drawable is ignored and the previous background stays.
     */
    public void setBackground(Drawable drawable) {
        if (mToolbar != null) {
            if (drawable != null) {
                mToolbar.setBackground(drawable);
            }
        }
    }

    /**
     * Unlike the Drawable overload, this one passes the resource id on without any check.
     */
    public void setBackground(int rsid) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(rsid);
        }
    }

    /**
     * The call is skipped before init(), because mToolbar is null until then.
     */
    public void setTitle(String title) {
        if (mToolbar != null) {
                mTitle.setText(title);
        }
    }

    /**
     * The argument must not be null, because equals() is called on it. An empty string hides the
     * subtitle view, and any other text shows it.
     */
    public void setSubtitle(String subTitle) {
        if (mToolbar != null) {
            if(!subTitle.equals(""))
            {
                mSubtitle.setVisibility(View.VISIBLE);
                mSubtitle.setText(subTitle);
            }
            else
            {
                mSubtitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The string is resolved through mContext, which is the context from the latest getInstance()
     * call.
     */
    public void setTitle(int rid) {
        if (mToolbar != null) {
            setTitle(mContext.getText(rid).toString());
        }
    }

    public void setSubtitle(int rid) {
        if (mToolbar != null) {
            setSubtitle(mContext.getText(rid).toString());
        }
    }

    /**
     * Returns null before init(). After that it returns the title text, which updateToolbar()
     * compares with the filter labels.
     */
    public String getTitle() {
        if (mTitle != null) {
            return mTitle.getText().toString();
        }
        return null;
    }

    public String getSubTitle() {
        if (mSubtitle != null) {
            return mSubtitle.getText().toString();
        }
        return null;
    }

    //disable/enable delete button by selected
    public void enalbeDeleteButton(boolean enabled) {
        // Acts only in the all-photo operate mode and is ignored in every other mode. Passing
        // false sets a null listener, so a tap on the disabled delete icon does nothing.
        if (mToolbar != null) {
            if (mMode == TOOLBAR_ALL_PHOTO_OPERATE_MODE) {
                View.OnClickListener listener = null;
                if (enabled) {
                    mBtn3.setImageResource(R.drawable.btn_delete_normal);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeleteButtonClickListener != null) {
                                mDeleteButtonClickListener.onDeleteButtonClicked();
                            }
                        }
                    };
                } else {
                    mBtn3.setImageResource(R.drawable.btn_delete_disable);
                }
                mBtn3.setOnClickListener(listener);
            }
        }
    }

    /**
     * Face-recognition button states, consecutive from 200 to 202 for the range check in
     * setFaceRecogButtonMode().
     */
    public static final int TOOLBAR_FACE_DISABLE = 200;
    public static final int TOOLBAR_FACE_ONGOING = 201;
    public static final int TOOLBAR_FACE_ENABLE = 202;

    /**
     * 人脸识别按钮按照不同模式以及识别状态进行作用，进而决定不能图片
     * @param mode
     */
    public void setFaceRecogButtonMode(int mode) {
        if (mToolbar == null || mode > TOOLBAR_FACE_ENABLE || mode < TOOLBAR_FACE_DISABLE) {
            return;
        }

        switch(mode){
            case TOOLBAR_FACE_DISABLE:
                mBtn1.setImageResource(R.drawable.btn_search_face_disable);
                break;
            case TOOLBAR_FACE_ONGOING:
                mBtn1.setImageResource(R.drawable.btn_search_face_finish);
                break;
            case TOOLBAR_FACE_ENABLE:
                mBtn1.setImageResource(R.drawable.btn_search_face_normal);
                break;
        }
    }

    /**
     * 户外操作中,移出按钮的使能问题
     * @param enabled
     */
    public void enalbeOutAlbumButton(boolean enabled) {
        // Acts only outside the two all-photo modes, that is in the main, user-album and
        // virtual-album modes. Passing false clears the listener along with setting the disabled
        // icon.
        if (mToolbar != null) {
            if (mMode != TOOLBAR_ALL_PHOTO_MODE && mMode != TOOLBAR_ALL_PHOTO_OPERATE_MODE) {
                View.OnClickListener listener = null;
                if (enabled) {
                    mBtn3.setImageResource(R.drawable.btn_out_album_normal);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOutAlbumButtonClickListener != null) {
                                mOutAlbumButtonClickListener.onOutAlbumButtonClicked();
                            }
                        }
                    };
                } else {
                    mBtn3.setImageResource(R.drawable.btn_out_album_disable);
                }
                mBtn3.setOnClickListener(listener);
            }
        }
    }

    /**
     * 采用popupWindow的测试用例，目前没用上
     * @param mBtnMore
     */
    private void onPopWindow(ImageView mBtnMore) {
        // Builds a wrap-content popup from the popwindow layout but does not show it. Storing it
        // in popupWindow is what lets hidePopWindow() dismiss it.
        popView=View.inflate(mContext,R.layout.popwindow,null);

        imageView1= (ImageView) popView.findViewById(R.id.fun_1);
        imageView2= (ImageView) popView.findViewById(R.id.fun_2);
        imageView3= (ImageView) popView.findViewById(R.id.fun_3);

        popupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup gets a ColorDrawable as its background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    private void onInflateMenu(View v) {
        // Each tap creates a new PopupMenu anchored on the tapped overflow button.
        PopupMenu popup = new PopupMenu(mContext, v);
        // The menu resource depends on mMode. Both all-photo modes share one menu, and the main
        // mode inflates nothing, so the popup then has no items.
        switch (mMode) {

            case TOOLBAR_ALL_PHOTO_OPERATE_MODE:
            case TOOLBAR_ALL_PHOTO_MODE:
                popup.getMenuInflater().inflate(R.menu.all_photo_menu, popup.getMenu());
                break;
            case TOOLBAR_USER_ALBUM_MODE:
                popup.getMenuInflater().inflate(R.menu.user_album_menu, popup.getMenu());
                break;
            case TOOLBAR_VIRTUAL_ALBUM_MODE:
                popup.getMenuInflater().inflate(R.menu.virtual_album_menu, popup.getMenu());
                break;
        }

        // One handler covers the ids of all three menus. It returns true for every item, including
        // ids it does not handle, so the click always counts as consumed.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.all_photo_menu_similar:
                        if (mOnAllPhotoMenuSelectListener != null) {
                            mOnAllPhotoMenuSelectListener.onPhotoSimilarClicked();
                        }
                        break;
                    case R.id.all_photo_menu_thin:
                        if (mOnAllPhotoMenuSelectListener != null) {
                            mOnAllPhotoMenuSelectListener.onPhotoThinClicked();
                        }
                        break;
                    case R.id.all_photo_menu_useless:
                        if (mOnAllPhotoMenuSelectListener != null) {
                            mOnAllPhotoMenuSelectListener.onPhotoUselessClicked();
                        }
                        break;
                    case R.id.menu_show_help:
                        if(mShowHelpClickListener != null ){
                            mShowHelpClickListener.onMenuHelpClicked();
                        }
                        break;
                    case R.id.virtual_album_photo_out:
                        // The virtual-album and user-album menus each have their own out-photo
                        // callback, even though both interfaces use the same method name.
                        if (mVirtualAlbumMenuSelectListener != null) {
                            mVirtualAlbumMenuSelectListener.onOutPhotoClicked();
                        }
                        break;
                    case R.id.virtual_album_menu_save:
                        if (mVirtualAlbumMenuSelectListener != null) {
                            mVirtualAlbumMenuSelectListener.onSaveVirtualAlbumClicked();
                        }
                        break;
                    case R.id.user_album_rename:
                        if (mUserAlbumMenuSelectListener != null) {
                            mUserAlbumMenuSelectListener.onRenameAlbumClicked();
                        }
                        break;
                    case R.id.user_album_photo_out:
                        if (mUserAlbumMenuSelectListener != null) {
                            mUserAlbumMenuSelectListener.onOutPhotoClicked();
                        }
                        break;
                    case R.id.user_album_delete_album:
                        if (mUserAlbumMenuSelectListener != null) {
                            mUserAlbumMenuSelectListener.onDeleteAlbumClicked();
                        }
                        break;
                    // The column-count item dispatches to its own listener, not to the all-photo
                    // menu listener.
                    case R.id.all_photo_menu_column_count:
                        if(mChangeColumnCountListener != null){
                            mChangeColumnCountListener.onChangeColumnCountClicked();
                        }
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void onDropdownClicked(View v) {
        // Anchored on the title text rather than on the clicked view v, so the popup opens in the
        // same place whether the title block or the arrow was tapped.
        PopupMenu popup = new PopupMenu(mContext, mTitle);
        popup.getMenuInflater().inflate(R.menu.album_filter, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without a listener the handler returns false, and the title and subtitle stay
                // unchanged.
                if (mDropDownListSelectListener == null) {
                    return false;
                }

                // The chosen item's text becomes the title before the callback runs.
                // updateToolbar() keeps it later only if it equals one of the three filter
                // strings.
                setTitle(item.getTitle().toString());
                setSubtitle("");
                int id = item.getItemId();

                switch (id) {
                    case R.id.album_filter_album_photo:
                        mDropDownListSelectListener.onFilterAlbumPhoto();
                        break;
                    case R.id.album_filter_non_album_photo:
                        mDropDownListSelectListener.onFilterNonAlbumPhoto();
                        break;
                    case R.id.album_filter_all_video:
                        mDropDownListSelectListener.onFilterAllVideo();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The callback for the title dropdown. onDropdownClicked() calls it after setting the new
     * title.
     */
    public interface OnDropDownListSelectListener {
        public void onFilterAllPhoto();

        public void onFilterAlbumPhoto();

        public void onFilterNonAlbumPhoto();

        public void onFilterAllVideo();
    }

    /**
     * Shared by the overflow menu and the arc menu, so both routes reach the same three actions.
     */
    public interface OnAllPhotoMenuSelectListener {
        public void onPhotoSimilarClicked();

        public void onPhotoThinClicked();

        public void onPhotoUselessClicked();
    }

    public interface onChangeColumnCountListener{
        public void onChangeColumnCountClicked();
    }

    public OnDropDownListSelectListener getDropDownListSelectListener() {
        return mDropDownListSelectListener;
    }

    public void setDropDownListSelectListener(OnDropDownListSelectListener listener) {
        mDropDownListSelectListener = listener;
    }

    public OnAllPhotoMenuSelectListener getOnAllPhotoMenuSelectListener() {
        return mOnAllPhotoMenuSelectListener;
    }

    public void setOnAllPhotoMenuSelectListener(OnAllPhotoMenuSelectListener listener) {
        mOnAllPhotoMenuSelectListener = listener;
    }

    /**
     * These are declared here, but onInflateMenu() above reads them when a user-album or
     * virtual-album menu item is chosen.
     */
    public OnUserAlbumMenuSelectListener mUserAlbumMenuSelectListener;
    public OnVirtualAlbumMenuSelectListener mVirtualAlbumMenuSelectListener;

    public interface OnUserAlbumMenuSelectListener {
        public void onRenameAlbumClicked();

        public void onDeleteAlbumClicked();

        public void onOutPhotoClicked();
    }

    public interface OnVirtualAlbumMenuSelectListener {
        public void onSaveVirtualAlbumClicked();

        public void onOutPhotoClicked();
    }

    public OnUserAlbumMenuSelectListener getUserAlbumMenuSelectListener() {
        return mUserAlbumMenuSelectListener;
    }

    public void setUserAlbumMenuSelectListener(OnUserAlbumMenuSelectListener listener) {
        this.mUserAlbumMenuSelectListener = listener;
    }

    public OnVirtualAlbumMenuSelectListener getVirtualAlbumMenuSelectListener() {
        return mVirtualAlbumMenuSelectListener;
    }

    public void setVirtualAlbumMenuSelectListener(OnVirtualAlbumMenuSelectListener listener) {
        this.mVirtualAlbumMenuSelectListener = listener;
    }

    public onChangeColumnCountListener getChangeColumnCountListener() {
        return mChangeColumnCountListener;
    }

    public void setChangeColumnCountListener(onChangeColumnCountListener mChangeColumnCountListener) {
        this.mChangeColumnCountListener = mChangeColumnCountListener;
    }

    public interface OnDeleteButtonClickListener {
        public void onDeleteButtonClicked();
    }

    public interface OnFaceButtonClickListener {
        public void onFaceButtonClicked();
    }

    public interface OnHelpButtonClickListener {
        public void onHelpButtonClicked();
    }

    public interface OnOutAlbumButtonClickListener {
        public void onOutAlbumButtonClicked();
    }

    public interface OnSelectButtonClickListener {
        public void onSelectButtonClicked();
    }

    public OnDeleteButtonClickListener getDeleteButtonClickListener() {
        return mDeleteButtonClickListener;
    }

    public void setDeleteButtonClickListener(OnDeleteButtonClickListener listener) {
        this.mDeleteButtonClickListener = listener;
    }

    public OnFaceButtonClickListener getFaceButtonClickListener() {
        return mFaceButtonClickListener;
    }

    public void setFaceButtonClickListener(OnFaceButtonClickListener listener) {
        this.mFaceButtonClickListener = listener;
    }

    public OnHelpButtonClickListener getHelpButtonClickListener() {
        return mHelpButtonClickListener;
    }

    public void setHelpButtonClickListener(OnHelpButtonClickListener listener) {
        this.mHelpButtonClickListener = listener;
    }

    public OnOutAlbumButtonClickListener getOutAlbumButtonClickListener() {
        return mOutAlbumButtonClickListener;
    }

    public void setOutAlbumButtonClickListener(OnOutAlbumButtonClickListener listener) {
        this.mOutAlbumButtonClickListener = listener;
    }

    public OnSelectButtonClickListener getSelectButtonClickListener() {
        return mSelectButtonClickListener;
    }

    public void setSelectButtonClickListener(OnSelectButtonClickListener listener) {
        this.mSelectButtonClickListener = listener;
    }

    public interface OnBackButtonClickListener {
        public void onBackButtonClicked();
    }

    public OnBackButtonClickListener getBackButtonClickListener() {
        return mBackButtonClickListener;
    }

    public void setBackButtonClickListener(OnBackButtonClickListener listener) {
        this.mBackButtonClickListener = listener;
    }

    public interface OnShowHelpClickListener{
        public void onMenuHelpClicked();
    }
    public OnShowHelpClickListener getShowHelpClickListener(){
        return mShowHelpClickListener;
    }

    public void setShowHelpClickListener(OnShowHelpClickListener onShowHelpClickListener) {
        this.mShowHelpClickListener = onShowHelpClickListener;
    }

    /**
     * Closes the arc menu by calling its onClick(null), but only while its status is OPEN, so the
     * call is skipped for a menu that is already closed.
     */
    public void hideArcPopMenu(){
        //arcmenu关闭
        if(mArcMenu!=null){
            if(mArcMenu.getmCurrentStatus() == ArcMenu.Status.OPEN) {
                mArcMenu.onClick(null);

            }
        }
    }

    /**
     * Returns false when init() received no arc menu.
     */
    public boolean isArcPopMenuOpen() {
        boolean bOpen=false;
        if(mArcMenu!=null){
            if(mArcMenu.getmCurrentStatus() == ArcMenu.Status.OPEN) {
                bOpen=true;

            }
            else
            {
                bOpen=false;
            }
        }
        return bOpen;
    }

    /**
     * true makes the arc menu GONE and false makes it VISIBLE. It does nothing when there is no
     * arc menu.
     */
    public void hideArcMenu(boolean visible)
    {
        if(mArcMenu!=null){
            int iVisibility=(visible)? View.GONE:View.VISIBLE;
            mArcMenu.setVisibility(iVisibility);
        }
    }

    public ArcMenu getArcMenu() {
        return mArcMenu;
    }

    /**
     * Only VISIBLE counts as shown. Both GONE and INVISIBLE return false, as does a missing arc
     * menu.
     */
    public boolean isArcMenuShow() {
        boolean bShow=false;
        if(mArcMenu!=null){
            int visible=mArcMenu.getVisibility();
            bShow=(visible==View.VISIBLE)?true:false;
        }
        return bShow;
    }
    /**
     * Arc item clicks are ignored entirely while no all-photo listener is set. Otherwise the menu
     * is closed and the matching action runs 100 ms later on a new Handler of the clicking thread.
     */
    public void initArcMenuListener(){
        if(mArcMenu!=null){
            mArcMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
                @Override
                public void onClick(View view, final int pos) {
                    if (mOnAllPhotoMenuSelectListener != null) {
                        hideArcPopMenu();
                        // Run the action after the arc menu has started closing
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // For example, pos 1 calls onPhotoSimilarClicked(). Positions
                                // outside 0..2 match no case and do nothing.
                                switch(pos)
                                {
                                    case ARC_MENU_FUNCTION_POS_USELESS:
                                        mOnAllPhotoMenuSelectListener.onPhotoUselessClicked();
                                        break;
                                    case ARC_MENU_FUNCTION_POS_SIMILAR:
                                        mOnAllPhotoMenuSelectListener.onPhotoSimilarClicked();
                                        break;
                                    case ARC_MENU_FUNCTION_POS_THIN:
                                        mOnAllPhotoMenuSelectListener.onPhotoThinClicked();
                                        break;
                                }
                            }
                        }, 100);
                    }
                }
            });
        }
    }


}
