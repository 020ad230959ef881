/*
 * Shows a list of answer entries that are fetched once, when the screen is created. onCreate binds
 * the list view, then loadData asks LawyerListApi.getExplain for IntegralAnswerBean items. The
 * list-form success reply appends them to answers, and setupAdapter binds an IntegralAnswerAdapter
 * over that same list. A failed request only shows a short toast, and no adapter is bound.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerListApi;
import com.sollalor.lawyerliving.business.user.adapter.IntegralAnswerAdapter;
import com.sollalor.lawyerliving.business.user.bean.IntegralAnswerBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;

import java.util.ArrayList;
import java.util.List;

public class IntegralAnswerActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private AutoLoadListView listView;

    private IntegralAnswerAdapter adapter;

    /**
     * Backing list handed to the adapter itself, so new entries have to be added to this instance
     * and the field must not be reassigned.
     */
    private List<IntegralAnswerBean> answers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews has to run before loadData, so that listView is set when the reply reaches
        // setupAdapter.
        findViews();
        loadData();
    }

    private void loadData() {
        LawyerListApi.getInstance().getExplain(this, new OkHttpCallback(this, IntegralAnswerBean.class) {
            @Override
            public void onListSuccess(List data) {
                if (null != data && data.size() > 0) {
                    answers.addAll(data);
                }
                // Runs even on a null or empty reply, so a successful request always gives the
                // list view an adapter, possibly over an empty list.
                setupAdapter();
            }

            @Override
            public void onSuccess(Object bean) {
                handleBean((IntegralAnswerBean) bean);
            }

            @Override
            protected void onError(int code, String msg) {
                Toast.makeText(IntegralAnswerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            public void handleBean(IntegralAnswerBean bean) {
            }

        });
    }

    private void setupAdapter() {
        // Only the first call builds and binds the adapter; any later call leaves it as it is.
        if (null == adapter) {
            adapter = new IntegralAnswerAdapter(this, answers);
            listView.setAdapter(adapter);
        }
    }

    private void findViews() {
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
