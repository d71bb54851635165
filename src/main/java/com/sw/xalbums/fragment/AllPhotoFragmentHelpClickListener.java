package com.sw.xalbums.fragment;

import android.view.View;

import com.sw.xalbums.util.UserSetting;

class AllPhotoFragmentHelpClickListener implements View.OnClickListener {
    final AllPhotoFragment allPhotoFragment;

    AllPhotoFragmentHelpClickListener(AllPhotoFragment allPhotoFragment) {
        this.allPhotoFragment = allPhotoFragment;
    }

    @Override
    public void onClick(View v) {
        // Hides mGifTow and stores "help" as true in UserSetting.
        allPhotoFragment.mGifTow.setVisibility(View.GONE);
        UserSetting.setBoolean(allPhotoFragment.getActivity(), "help", true);
    }
}
