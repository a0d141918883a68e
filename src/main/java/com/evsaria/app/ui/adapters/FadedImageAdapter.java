/*
 * Pages through image URLs, creating one FadedImageFragment per URL when the pager asks for that
 * position; a null URL list gives zero pages.
 */
package com.evsaria.app.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsaria.app.ui.fragments.FadedImageFragment;

import java.util.List;

public class FadedImageAdapter extends FragmentPagerAdapter {

    private List<String> mImgUrls;

    public FadedImageAdapter(FragmentManager fm, List<String> pImgUrls) {
        super(fm);
        // Empties the list returned by getFragments, when it is not null, before any page is
        // created.
        if (null != fm.getFragments()) {
            fm.getFragments().clear();
        }
        mImgUrls = pImgUrls;
    }


    @Override
    public Fragment getItem(int position) {
        return FadedImageFragment.newInstance(mImgUrls.get(position));
    }

    @Override
    public int getCount() {
        return mImgUrls == null ? 0 : mImgUrls.size();
    }
}
