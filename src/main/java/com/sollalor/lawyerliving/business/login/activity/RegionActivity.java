/*
 * Lets the user pick a top-level region and then one of its child regions from two lists. The
 * parent list holds the full set; the child list shows the getList() of the selected parent. Data
 * comes from the "region" intent extra when present, otherwise from LawyerListApi.getCityList.
 * Earlier choices passed as "parent" and "child" are selected again once data is in place. Tapping
 * a child returns result code 257 with "province" and "city" extras and finishes.
 */
package com.sollalor.lawyerliving.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerListApi;
import com.sollalor.lawyerliving.business.login.adapter.RegionAdapter;
import com.sollalor.lawyerliving.business.login.bean.Region;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends TranslucentBarsActivity implements AdapterView.OnItemClickListener {

    private TopBarView topBar;

    private ListView parentList;
    private RegionAdapter parentAdapter;
    private ListView childList;
    /**
     * Both lists use this activity as their item click listener, and onItemClick tells them apart
     * by list id.
     */
    private RegionAdapter childAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_region;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.assistant_selected_bar);
        parentList = (ListView) findViewById(R.id.assistant_selected_parent_list);
        childList = (ListView) findViewById(R.id.assistant_selected_child_list);

        parentList.setOnItemClickListener(this);
        childList.setOnItemClickListener(this);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            topBar.middleText.setText(title);
        }

        // Style 0 is used for the parent list and style 1 for the child list; they differ only in
        // their highlight colours.
        parentAdapter = new RegionAdapter(this, 0);
        parentList.setAdapter(parentAdapter);
        childAdapter = new RegionAdapter(this, 1);
        childList.setAdapter(childAdapter);

        // The adapters must exist before loading, because applyRegions writes into parentAdapter
        // even when the data comes straight from the intent.
        loadSelectedRegions();
    }

    private void loadSelectedRegions() {
        // A list passed in by the caller skips both the network request and the loading view.
        ArrayList<Region> regions = (ArrayList<Region>) getIntent().getSerializableExtra("region");
        if (regions != null) {
            applyRegions(regions);
        } else {
            requestRegions();
        }
    }

    private void requestRegions() {
        showLoadingView("请稍后...", false);
        LawyerListApi.getInstance().getCityList(this, new OkHttpCallback(this, Region.class) {

            @Override
            public void onSuccess(Object data) {
                // A single-object response goes to onRegionLoaded, which is empty, so only list
                // responses through onListSuccess fill the lists.
                onRegionLoaded((Region) data);
            }

            public void onRegionLoaded(Region region) {
            }

            @Override
            public void onListSuccess(List list) {
                hideLoadingView();
                // The raw List from the callback is passed on as a list of Region without a check.
                applyRegions(list);
            }

            @Override
            protected void onError(int statusCode, String errorMsg) {
                // super.onError keeps the callback's own error handling. The lists stay empty and
                // only the loading view is removed.
                super.onError(statusCode, errorMsg);
                hideLoadingView();
            }
        });
    }

    private void applyRegions(List<Region> regions) {
        parentAdapter.setRegions(regions);
        restoreSelection();
    }

    private void restoreSelection() {
        Region parent = (Region) getIntent().getSerializableExtra("parent");
        if (parent != null) {
            // selectRegion matches by equals, so the extra does not need to be the same object as
            // a list item.
            parentAdapter.selectRegion(parent);
            setChildRegions(parentAdapter.getSelectedRegion().getList());

            Region child = (Region) getIntent().getSerializableExtra("child");
            if (child != null) {
                childAdapter.selectRegion(child);
            }
        } else {
            // With no saved parent, the first entry is selected and its children shown. For
            // example, with regions [A, B], A is highlighted and A.getList() fills the child list.
            parentAdapter.selectPosition(0);
            setChildRegions(parentAdapter.getRegions().get(0).getList());
        }
    }

    private void setChildRegions(ArrayList<Region> regions) {
        childAdapter.setRegions(regions);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.assistant_selected_parent_list:
                parentAdapter.selectPosition(position);
                setChildRegions(parentAdapter.getSelectedRegion().getList());
                // The first parent tap shows the child list if it is GONE; later taps leave its
                // visibility as it is.
                if (childList.getVisibility() == View.GONE) {
                    childList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.assistant_selected_child_list:
                childAdapter.selectPosition(position);

                // A new Intent is used here, so the caller gets only the two selected regions,
                // which are put in as Serializable extras.
                Intent intent = new Intent();
                intent.putExtra("province", parentAdapter.getSelectedRegion());
                intent.putExtra("city", childAdapter.getSelectedRegion());
                setResult(257, intent);
                finish();
                break;
        }
    }
}
