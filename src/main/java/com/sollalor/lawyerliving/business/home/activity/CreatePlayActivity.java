/*
 * Lets the user fill in a live show's title, type, start time and end time, then sends it to
 * LiveApi either as a new show or as an edit of an existing one. When the launching Intent carries
 * a MyPlayBean.ListBean under "live", its show id, title and times fill the form, and showId
 * switches submit to the edit call. Any extras bundle also fixes the type from its "type" int and
 * locks the type picker. The pickers write straight into the TextViews, and submit reads
 * everything back from those views, so besides selectedType and showId the views are the form's
 * only state. On success the activity finishes with a result code the caller can test.
 */
package com.sollalor.lawyerliving.business.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.user.bean.MyPlayBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.ui.fragment.dialog.DataTimeDialogFragment;
import com.sollalor.lawyerliving.ui.fragment.dialog.LiveTypeDialog;
import com.sollalor.lawyerliving.ui.fragment.dialog.ListPopupDialog;
import com.sollalor.lawyerliving.ui.fragment.dialog.TypeBean;
import com.sollalor.lawyerliving.util.DateFormatUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.EmojiEditTextForSingleLine;
import com.sollalor.lawyerliving.view.TopBarView;

public class CreatePlayActivity extends TranslucentBarsActivity implements View.OnClickListener, ListPopupDialog.OnTypeSelectedListener {
    private TopBarView topBar;
    private EmojiEditTextForSingleLine titleEdit;
    private TextView playTypeText, startTimeText, endTimeText;
    private TextView cancelText, commitText;

    private LiveTypeDialog typeDialog;
    /**
     * Null until a type is picked in the dialog or set from the launch extras; submit sends
     * nothing while it is null.
     */
    private TypeBean selectedType;

    /**
     * Result code returned after a successful edit; a successful create returns 90 instead.
     */
    private final int editResultCode = 65;
    /**
     * -1 means the form creates a new show; any other value is the id of the show being edited and
     * is passed to editLive.
     */
    private int showId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        // Runs after initViews because it writes into the views found there.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_play;
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        titleEdit = (EmojiEditTextForSingleLine) findViewById(R.id.play_title_et);
        playTypeText = (TextView) findViewById(R.id.play_type_tv);
        startTimeText = (TextView) findViewById(R.id.start_time_tv);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);
        commitText = (TextView) findViewById(R.id.commit_tv);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Present only when editing. Without it showId stays -1, so submit creates a show,
            // even though the type lock and title bar text below are still applied.
            MyPlayBean.ListBean play = (MyPlayBean.ListBean) bundle.getSerializable("live");
            if (play != null) {
                showId = play.getShowid();
                titleEdit.setText(play.getTitle());
                // Uses the same "yyyy-MM-dd HH:mm" pattern that submit parses, so untouched times
                // read back to the same minute.
                startTimeText.setText(DateFormatUtils.formatWithPattern("yyyy-MM-dd HH:mm", play.getStarttime()));
                endTimeText.setText(DateFormatUtils.formatWithPattern("yyyy-MM-dd HH:mm", play.getEndtime()));
            }
            int type = bundle.getInt("type", 0);
            String typeName;
            // Type 0 maps to the first label and every other value, such as 1, maps to the second;
            // the number itself becomes the TypeBean id sent to the server.
            if (type == 0)
                typeName = "大众直播";
            else
                typeName = "专业直播";
            playTypeText.setText(typeName);
            // A disabled view does not fire its click listener, so the type dialog cannot open and
            // an edited show keeps its type.
            playTypeText.setEnabled(false);
            selectedType = new TypeBean(String.valueOf(type), typeName);
            topBar.middleText.setText("编辑直播");
        }
    }

    private void initListeners() {
        playTypeText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_type_tv:
                // The dialog is built once and reused; request code 0 comes back to
                // onItemSelected, which does not read it.
                if (typeDialog == null) {
                    typeDialog = LiveTypeDialog.init(this);
                    typeDialog.setOnTypeSelectedListener(0, this);
                }
                typeDialog.show(playTypeText);
                break;
            case R.id.start_time_tv:
                // The field's current text seeds the picker; 0 or 1 tells showDateTimePicker which
                // field to write back.
                showDateTimePicker(0, startTimeText.getText().toString());
                break;
            case R.id.end_time_tv:
                showDateTimePicker(1, endTimeText.getText().toString());
                break;
            case R.id.commit_tv:
                submit();
                break;
            case R.id.cancel_tv:
                this.finish();
                break;
        }
    }

    private void submit() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入直播主题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedType == null) {
            Toast.makeText(this, "请选择直播类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before parsing, so parseTime never receives an empty string.
        if (TextUtils.isEmpty(startTimeText.getText()) || TextUtils.isEmpty(endTimeText.getText())) {
            Toast.makeText(this, "请设置直播时间", Toast.LENGTH_SHORT).show();
            return;
        }
        long startTime = DateFormatUtils.parseTime(startTimeText.getText().toString(), "yyyy-MM-dd HH:mm");
        long endTime = DateFormatUtils.parseTime(endTimeText.getText().toString(), "yyyy-MM-dd HH:mm");
        // Equal times are rejected too: 10:00 to 10:00 gives startTime == endTime and stops here.
        if (startTime >= endTime) {
            Toast.makeText(this, "直播结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each callback below, success or error, hides this loading view again.
        showLoading("请稍后...", false);
        if (showId == -1) {
            // The times go out as the displayed strings, not as the parsed longs.
            LiveApi.getInstance().addLive(this, UserSession.getLawyerId(),
                    title, selectedType.getId(),
                    startTimeText.getText().toString(),
                    endTimeText.getText().toString(), new OkHttpCallback(this, BaseBean.class) {
                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((BaseBean) o);
                        }

                        public void handleSuccess(BaseBean bean) {
                            CreatePlayActivity.this.hideLoading();
                            Toast.makeText(CreatePlayActivity.this, "恭喜，创建成功！", Toast.LENGTH_SHORT).show();
                            // tells the caller which list to refresh
                            int refreshType = selectedType.getId().equals("0") ? 2 : 3;
                            // Reusing the launching Intent sends its original extras back along
                            // with refreshType: a type id of "0" yields 2, and any other id, such
                            // as "1", yields 3.
                            Intent intent = getIntent();
                            intent.putExtra("refreshType", refreshType);
                            setResult(90, intent);
                            finish();
                        }

                        @Override
                        protected void onError(int errCode, String errorMsg) {
                            super.onError(errCode, errorMsg);
                            CreatePlayActivity.this.hideLoading();
                            Toast.makeText(CreatePlayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            LiveApi.getInstance().editLive(this, showId, UserSession.getLawyerId(),
                    title, selectedType.getId(),
                    startTimeText.getText().toString(),
                    endTimeText.getText().toString(), new OkHttpCallback(this, BaseBean.class) {
                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((BaseBean) o);
                        }

                        public void handleSuccess(BaseBean bean) {
                            CreatePlayActivity.this.hideLoading();
                            Toast.makeText(CreatePlayActivity.this, "恭喜，修改成功！", Toast.LENGTH_SHORT).show();
                            // No data Intent is attached; the caller only sees editResultCode.
                            setResult(editResultCode);
                            finish();
                        }

                        @Override
                        protected void onError(int errCode, String errorMsg) {
                            super.onError(errCode, errorMsg);
                            CreatePlayActivity.this.hideLoading();
                            Toast.makeText(CreatePlayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onItemSelected(int requestCode, TypeBean type) {
        // The whole TypeBean is kept so that submit sends its id while the view shows its name.
        selectedType = type;
        playTypeText.setText(selectedType.getName());
    }

    private void showDateTimePicker(final int timeType, String time) {
        // A new fragment is made on each tap, seeded with the field's current text.
        DataTimeDialogFragment dateFragment = DataTimeDialogFragment.newInstance(time);
        dateFragment.setDataTimeListener(new DataTimeDialogFragment.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String datetime) {
                // timeType picks the field to fill; the chosen string is shown as is and is parsed
                // only later, in submit.
                if (timeType == 0) {
                    startTimeText.setText(datetime);
                } else if (timeType == 1) {
                    endTimeText.setText(datetime);
                }
            }
        });
        if (!dateFragment.isAdded()) {
            dateFragment.show(getFragmentManager(), "DataTime");
        }
    }
}
