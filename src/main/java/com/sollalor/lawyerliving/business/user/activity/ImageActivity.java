/*
 * Shows a swipeable full-screen pager over the image strings passed as the serializable extra
 * imageList, starting at the first image. If the extra is absent or the list is empty, the
 * activity finishes at once.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.adapter.ImageFragmentPagerAdapter;
import com.sollalor.lawyerliving.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends FragmentActivity {
    private ViewPagerFixed viewPager;

    private ImageFragmentPagerAdapter adapter;

    private List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        initViews();
        loadImages();
    }

    private void initViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.images_vp);
    }

    private void loadImages() {
        // The launching intent must carry extras. The cast is unchecked, so the extra has to be a
        // List of String; anything else fails on the cast or later in the adapter.
        images = (List<String>) getIntent().getExtras().getSerializable("imageList");
        if (images != null && images.size() > 0) {
            showImages();
        } else {
            finish();
        }
    }

    private void showImages() {
        // Only the first call builds the adapter over images. A later call would just notify it of
        // changes to the same list.
        if (adapter == null) {
            adapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), images);
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Always opens at index 0, whatever the list's length.
        viewPager.setCurrentItem(0);
    }
}
