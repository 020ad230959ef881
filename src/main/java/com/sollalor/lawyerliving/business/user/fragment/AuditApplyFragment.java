/*
 * Shows a list of pending applications fetched for the sid and show type given in the arguments.
 * The user can check rows and send one agree or refuse decision for every checked row. The list is
 * fetched only from the swipe refresh listener and again after a successful submit, and updateList
 * replaces the rows with each response. listBeans is the one list the adapter also holds, so the
 * check-all toggle, row clicks and submits all read and write the same beans' checked flags. The
 * check-all box mirrors those flags: toggleCheckAll pushes its state to every row, and a row click
 * recomputes it.
 */
package com.sollalor.lawyerliving.business.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.user.adapter.AuditApplyAdapter;
import com.sollalor.lawyerliving.business.user.bean.AuditApplyBean;
import com.sollalor.lawyerliving.ui.fragment.dialog.AlertDialogFragment;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class AuditApplyFragment extends Fragment implements View.OnClickListener {
    private View rootView; //缓存Fragment view
    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;
    private LinearLayout checkLayout;
    private CheckBox checkAllBox;
    private TextView agreeAllText;
    private TextView refuseAllText;
    private RelativeLayout checkRowLayout;
    private AuditApplyAdapter adapter;
    /**
     * Stays -1 until onCreateView reads the arguments; getInt gives 0 when the key is absent.
     */
    private int showType = -1;
    private String sid;
    /**
     * Filled in place and never reassigned, because the adapter is built over this same list
     * instance.
     */
    private List<AuditApplyBean.ListBean> listBeans = new ArrayList<AuditApplyBean.ListBean>();
    /**
     * Last non-null list response; updateList reads its rows.
     */
    private AuditApplyBean auditBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused, so listeners are not added twice
        // when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_audit_apply, container, false);
            initViews(rootView);
            initListeners();
        }
        // The arguments are read again on every call, so a reused view picks up the current sid
        // and show type.
        Bundle bundle = getArguments();
        showType = bundle.getInt("showType");
        sid = bundle.getString("sid");
        // A reused view can still hang under its previous container; returning it while it has a
        // parent makes Android throw when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        swipeRefresh.showRefreshingIndicator();
        return rootView;
    }

    private void initViews(View rootView) {
        swipeRefresh = (SwipeRefresh) rootView.findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) rootView.findViewById(R.id.lv);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.check_ll);
        checkRowLayout = (RelativeLayout) rootView.findViewById(R.id.check_rl);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.check_cb);
        agreeAllText = (TextView) rootView.findViewById(R.id.agree_all_tv);
        refuseAllText = (TextView) rootView.findViewById(R.id.refuse_all_tv);
        // Paging is off: one response carries the whole list.
        listView.setHasMore(false);
    }

    private void initListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAuditList();
            }
        });
        checkLayout.setOnClickListener(this);
        agreeAllText.setOnClickListener(this);
        refuseAllText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive on the surrounding layout, not on the checkbox, so toggleCheckAll flips
        // the box itself.
        switch (v.getId()) {
            case R.id.check_ll:
                toggleCheckAll();
                break;
            case R.id.agree_all_tv:
                // Decision code 1 means agree and 2 means refuse; it is sent as the string "1" or
                // "2".
                submitAudit(1);
                break;
            case R.id.refuse_all_tv:
                submitAudit(2);
                break;
        }
    }

    private void toggleCheckAll() {
        // The new state is the opposite of the box, and it overwrites each row's own flag, so rows
        // checked one by one are all set alike.
        boolean check = !checkAllBox.isChecked();
        checkAllBox.setChecked(check);
        if (listBeans != null && listBeans.size() > 0) {
            for (AuditApplyBean.ListBean bean : listBeans) {
                bean.setChecked(check);
            }
        }
        // This can run before the first load finishes. In that case the adapter is created here,
        // and updateList adds the row click listener when the load arrives.
        if (adapter == null) {
            adapter = new AuditApplyAdapter(getActivity(), listBeans, showType);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAuditList() {
        LawyerApi.getInstance().getToExamineList(getActivity(), sid, showType,
                new OkHttpCallback<AuditApplyBean>(getActivity(), AuditApplyBean.class) {
                    @Override
                    public void onSuccess(AuditApplyBean ret) {
                        // A null response keeps the current rows but still stops both loading
                        // indicators.
                        if (ret != null) {
                            auditBean = ret;
                            updateList();
                        }
                        finishLoading();
                    }

                    @Override
                    protected void onError(int i, String s) {
                        // The screen was left while this ran (its calls are cancelled then).
                        if (getActivity() == null) {
                            return;
                        }
                        finishLoading();
                        Toast.makeText(getActivity(), "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void submitAudit(final int how) {
        // These ids only decide whether anything is checked; the request itself uses the comma
        // string built below.
        List<Integer> ids = new ArrayList<>();

        if (listBeans != null && listBeans.size() > 0) {
            for (AuditApplyBean.ListBean bean : listBeans) {
                if (bean.isChecked()) {
                    ids.add(bean.getApplyid());
                }
            }
        }

        if (ids.size() == 0) {
            Toast.makeText(getActivity(), "请选择要审核的条目", Toast.LENGTH_SHORT).show();
        } else {

            // Joins the checked ids in list order. For checked ids 3 and 7 the builder holds
            // "3,7," and the substring drops the last comma to give "3,7". It is never empty here,
            // because at least one row is checked.
            StringBuilder builder = new StringBuilder();
            for (AuditApplyBean.ListBean bean : listBeans) {
                if (bean.isChecked()) {
                    builder.append(bean.getApplyid()).append(",");
                }
            }
            final String finalApplyids = builder.substring(0, builder.length() - 1);
            String howString = how == 1 ? "同意" : "拒绝";
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setTitleAndContent("提示", "确认" + howString + "所选中审核吗？");
            fragment.setOnConfirmListener(new AlertDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(boolean btnYes) {
                    // Nothing is sent when the dialog is dismissed with the other button.
                    if (btnYes) {
                        LawyerApi.getInstance().checkExamine(getActivity(), sid, finalApplyids, "" + how,
                                new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        Toast.makeText(getActivity(), "审核成功", Toast.LENGTH_SHORT).show();
                                        // A reload follows each accepted submit, so rows and the
                                        // check-all box are rebuilt from the server's current
                                        // list.
                                        loadAuditList();
                                    }

                                    @Override
                                    protected void onError(int i, String s) {
                                        // The screen was left while this ran (its calls are cancelled then).
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        Toast.makeText(getActivity(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            });
            fragment.show(getFragmentManager(), "audit");
        }
    }

    private void finishLoading() {
        // Called on both success and error, so neither the pull indicator nor the list's loading
        // state stays on.
        swipeRefresh.setRefreshing(false);
        listView.setLoading(false);
    }

    private void updateList() {
        // The box is reset because every row is replaced; each row's checked flag now comes from
        // the bean in the response.
        checkAllBox.setChecked(false);
        List<AuditApplyBean.ListBean> beanList = auditBean.getList();
        // Cleared and refilled rather than reassigned, so the adapter, which holds this list, sees
        // the new rows after notifyDataSetChanged.
        listBeans.clear();
        if (beanList != null && beanList.size() > 0) {
            listBeans.addAll(beanList);
        }
        if (adapter == null) {
            adapter = new AuditApplyAdapter(getActivity(), listBeans, showType);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The row click listener is attached at every load, also when toggleCheckAll made the
        // adapter. Each click flips one row and then recomputes the check-all box.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AuditApplyBean.ListBean bean = adapter.getBean(position);
                bean.setChecked(!bean.isChecked());
                adapter.notifyDataSetChanged();
                refreshCheckAllState();
            }
        });

        // 列表为空时隐藏checkRowLayout
        if (listBeans.size() > 0) {
            checkRowLayout.setVisibility(View.VISIBLE);
        } else {
            checkRowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新全选状态
     */
    private void refreshCheckAllState() {
        // Counts checked rows and turns the box on only when every row is checked. With 3 rows and
        // 2 checked the box goes off; checking the third turns it on.
        int checkedCount = 0;
        for (AuditApplyBean.ListBean bean : listBeans) {
            if (bean.isChecked()) {
                checkedCount++;
            }
        }
        if (listBeans.size() == checkedCount) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
    }

}
