/*
 * Shows a paged history of IntegralDetailBean rows with pull-to-refresh and load-more. Both
 * gestures go through loadDetails, which requests page pageNo. The reply is stored in detailBean,
 * whose next-page fields drive the following load-more. showList appends the page's rows to items,
 * which the adapter wraps, and clears items first only when the load came from a refresh. The
 * common-question text opens the answer screen.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.business.user.adapter.IntegralDetailAdapter;
import com.sollalor.lawyerliving.business.user.bean.IntegralDetailBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private AutoLoadListView listView;
    private TextView questionText;

    private SwipeRefresh refreshView;

    private IntegralDetailAdapter adapter;

    /**
     * Rows shown by the adapter, built over this same instance; showList clears and refills it in
     * place.
     */
    private List<IntegralDetailBean.ListBean> items = new ArrayList<>();

    /**
     * Last page reply; null until the first success, which blocks load-more until then.
     */
    private IntegralDetailBean detailBean;

    /**
     * Page to request next: refresh resets it to 1, and load-more sets it from the last reply's
     * getNexPage.
     */
    private int pageNo = 1;

    /**
     * 是否正在刷新
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        setListeners();
        // Runs after setListeners, so the refresh listener is already registered when the
        // indicator is shown.
        refreshView.showRefreshingIndicator();
    }

    private void findViews() {
        listView = (AutoLoadListView) findViewById(R.id.lv);
        refreshView = (SwipeRefresh) findViewById(R.id.refresh_view);
        questionText = (TextView) findViewById(R.id.common_question_tv);
    }

    private void setListeners() {
        questionText.setOnClickListener(this);

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView.setRefreshing(true);
                refreshing = true;
                pageNo = 1;
                loadDetails();
            }
        });

        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request before the first reply has arrived, or once the server reports no
                // next page.
                if (null != detailBean && detailBean.hasNexPage()) {
                    pageNo = detailBean.getNexPage();
                    loadDetails();
                }
            }
        });
    }

    private void loadDetails() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        LawyerApi.getInstance().getIntegralDetail(this, pageNo, new OkHttpCallback(this, IntegralDetailBean.class) {
            @Override
            public void onSuccess(Object bean) {
                handleBean((IntegralDetailBean) bean);
            }

            @Override
            protected void onError(int code, String msg) {
                if (reload) {
                    refreshing = false;
                }
                finishLoading();
                Toast.makeText(IntegralDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            public void handleBean(IntegralDetailBean bean) {
                // A null reply keeps the previous page state and rows, but the indicators are
                // still cleared.
                if (null != bean) {
                    detailBean = bean;
                    showList();
                }
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        // Both indicators are cleared whichever gesture started the load.
        refreshView.setRefreshing(false);
        listView.setLoading(false);
    }

    private void showList() {
        // setHasMore is fed from every reply. Example: refresh returns page 1 with 10 rows, so
        // items is cleared and holds 10; a load-more for page 2 with 10 rows appends, giving 20.
        listView.setHasMore(detailBean.hasNexPage());
        List<IntegralDetailBean.ListBean> data = detailBean.getList();
        // A null row list leaves items and the refreshing flag untouched, so a later page is then
        // treated as the reload.
        if (null != data) {
            if (refreshing) {
                refreshing = false;
                items.clear();
            }
            items.addAll(data);
        }

        if (null == adapter) {
            adapter = new IntegralDetailAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_question_tv:
                Navigator.toIntegralAnswer(this);
                break;
        }
    }
}
