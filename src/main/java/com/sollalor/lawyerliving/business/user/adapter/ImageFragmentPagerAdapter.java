/*
 * Pages through a list of image URLs, building a fresh ImageFragment for each page and passing the
 * URL in its arguments under the key ImageUrl.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollalor.lawyerliving.business.user.fragment.ImageFragment;

import java.util.List;

public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference; null means no pages.
     */
    List<String> images;

    public ImageFragmentPagerAdapter(FragmentManager fm, List<String> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return null == images ? 0 : images.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle data = new Bundle();
        data.putString("ImageUrl", images.get(position));
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds all
        // pages from the current list.
        return POSITION_NONE;
    }
}
