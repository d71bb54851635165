package com.sw.xalbums.fragment;

import android.view.View;

import com.sw.xalbums.HomeActivity;

class AllPhotoFragmentHelpTipsListener implements HomeActivity.ItemHelpTips {
    final AllPhotoFragment allPhotoFragment;

    AllPhotoFragmentHelpTipsListener(AllPhotoFragment allPhotoFragment) {
        this.allPhotoFragment = allPhotoFragment;
    }

    @Override
    public void onItemHelpTipsClicked() {
        // photoMode 0 shows mGifOne and 1 shows mGifTow; any other mode shows nothing.
        if (allPhotoFragment.photoMode == BigPhotosFragment.PHOTO_MODE_FULL_SCREEN) {
            allPhotoFragment.mGifOne.setVisibility(View.VISIBLE);
        } else if (allPhotoFragment.photoMode == BigPhotosFragment.PHOTO_MODE_RIGHT_SIDE) {
            allPhotoFragment.mGifTow.setVisibility(View.VISIBLE);
        }
    }
}
