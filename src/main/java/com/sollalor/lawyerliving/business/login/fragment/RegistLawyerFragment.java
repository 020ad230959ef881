/*
 * Drives the lawyer registration screen: it collects phone, name, region, optional firm, license
 * number, password, SMS code and a license photo, then posts them in one register request. Region
 * and firm come back from picker activities through onActivityResult into the id fields. The photo
 * is uploaded on its own beforehand, and only its URL goes into the request. The SMS button is
 * locked by a 60-second timer that is made each time the view is created and stopped when the view
 * is destroyed.
 */
package com.sollalor.lawyerliving.business.login.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.login.activity.RegionActivity;
import com.sollalor.lawyerliving.business.login.activity.SearchLawyerPositionActivity;
import com.sollalor.lawyerliving.business.login.bean.LawyerPositionBean;
import com.sollalor.lawyerliving.business.login.bean.Region;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.UpLoadManager;
import com.sollalor.lawyerliving.view.EmojiEditText;
import com.sollalor.lawyerliving.view.EmojiEditTextForSingleLine;
import com.sollalor.lawyerliving.view.PhoneEditText;
import com.sollalor.lawyerliving.view.UploadImageView;

import java.util.HashMap;
import java.util.Map;

public class RegistLawyerFragment extends Fragment implements View.OnClickListener{


    /**
     * Kept across view recreations: onCreateView inflates and binds only when this is null, so the
     * same widgets, with their typed text and listeners, are returned again.
     */
    private View rootView;
    private PhoneEditText phoneEditText;
    private EditText nameEditText;
    private TextView regionTextView;
    private TextView companyTextView;
    private TextView lawyerPicTextView;
    private TextView sendLawyerPicTextView;
    private EmojiEditTextForSingleLine lawyerNumEditText;//lawyer license number
    private EmojiEditText passwordEditText;
    private EmojiEditTextForSingleLine checkNumEditText;
    private TextView sendCheckNumTextView;
    private TextView commitTextView;
    private UploadImageView lawyerPicImageView;

    /**
     * Recreated by initCountDown on every onCreateView; startCountDown and onDestroyView act on
     * whichever instance is current.
     */
    private CountDownTimer countDownTimer;

    /**
     * Last region picked, handed back to the picker on its next opening; null until the first
     * pick.
     */
    private Region province;
    private Region city;

    public RegistLawyerFragment() {
    }

    /**
     * These codes are also the case labels in onActivityResult, which needs them constant, and
     * they must differ so each result reaches its own branch.
     */
    private final int companyRequestCode = 0x90;//affiliated firm
    private final int regionRequestCode = 0x99;//region
    /**
     * -1 means no firm was picked; commitRegist then leaves the firm key out of the request.
     */
    private int firmId = -1;//affiliated firm id, optional
    /**
     * Both stay -1 until a region result arrives, and commitRegist refuses to submit while either
     * is negative.
     */
    private int provinceId = -1;//region
    private int cityId = -1;//region

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_regist_lawyer,container,false);
            bindViews(rootView);
            setListeners();
        }
        // A reused rootView may still hang on the container of an earlier view; it must be
        // detached first, because adding a view that already has a parent throws.
        ViewGroup parent= (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // Made fresh here because onDestroyView cancelled the previous timer together with the old
        // view.
        initCountDown();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is made with the view, so it stops with the view. A countdown cut short frees
        // the kept button as the timer's end does, so the next view can send a code again.
        countDownTimer.cancel();
        if (!sendCheckNumTextView.isEnabled()) {
            countDownTimer.onFinish();
        }
    }

    private void bindViews(View rootView){
        phoneEditText= (PhoneEditText) rootView.findViewById(R.id.phone_num_et);
        nameEditText= (EditText) rootView.findViewById(R.id.regist_name);
        regionTextView= (TextView) rootView.findViewById(R.id.lawyer_regist_region);
        companyTextView= (TextView) rootView.findViewById(R.id.commpany_tv);
        lawyerNumEditText= (EmojiEditTextForSingleLine) rootView.findViewById(R.id.lawyer_num_et);
        lawyerPicTextView= (TextView) rootView.findViewById(R.id.lawyer_pic_tv);
        sendLawyerPicTextView= (TextView) rootView.findViewById(R.id.send_lawyer_pic_tv);
        passwordEditText= (EmojiEditText) rootView.findViewById(R.id.pwd_et);
        checkNumEditText= (EmojiEditTextForSingleLine) rootView.findViewById(R.id.check_num_et);
        sendCheckNumTextView= (TextView) rootView.findViewById(R.id.send_check_num_tv);
        commitTextView= (TextView) rootView.findViewById(R.id.commit_tv);
        lawyerPicImageView= (UploadImageView) rootView.findViewById(R.id.lawyer_pic_iv);
    }

    private void setListeners(){
        commitTextView.setOnClickListener(this);
        companyTextView.setOnClickListener(this);
        sendCheckNumTextView.setOnClickListener(this);
        sendLawyerPicTextView.setOnClickListener(this);
        lawyerPicImageView.setOnClickListener(this);
        regionTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit_tv:
                commitRegist();
                break;
            case R.id.send_check_num_tv:
                sendCheckNum();
                break;
            case R.id.lawyer_regist_region:
                // Passes the current province and city, both null before the first pick, to the
                // picker.
                Intent regionIntent=new Intent(getActivity(), RegionActivity.class);
                regionIntent.putExtra("parent",province);
                regionIntent.putExtra("child",city);
                startActivityForResult(regionIntent,regionRequestCode);
                break;
            case R.id.commpany_tv:
                Intent companyIntent=new Intent(getActivity(), SearchLawyerPositionActivity.class);
                startActivityForResult(companyIntent,companyRequestCode);
                break;
            // The photo and its button share one action; the host activity must be a BaseActivity,
            // or the cast fails.
            case R.id.lawyer_pic_iv:
            case R.id.send_lawyer_pic_tv:
                ((BaseActivity)getActivity()).showImageSelector(9);
                break;
        }

    }

    /**
     * The button is locked before the timer starts, so it cannot be pressed again until onFinish
     * unlocks it.
     */
    private void startCountDown(){
        sendCheckNumTextView.setClickable(false);
        sendCheckNumTextView.setEnabled(false);
        countDownTimer.start();
    }

    private void initCountDown(){
        final String sendText= MyApplication.getInstance().getResources().getString(R.string.string_btn_send_checknum);
        // Runs 60 seconds and ticks once per second.
        countDownTimer=new CountDownTimer(60*1000L,1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCheckNumTextView.setClickable(false);
                sendCheckNumTextView.setEnabled(false);
                // The cast binds before the division, so it converts the milliseconds, not the
                // quotient; 60 s fits in an int. E.g. 59,400 ms left gives 59, shown in front of
                // sendText.
                int second=(int)millisUntilFinished/1000;
                sendCheckNumTextView.setText(second+sendText);
            }

            @Override
            public void onFinish() {
                // Unlocks the button and swaps the counting text for the resource string;
                // onDestroyView also calls this to free a button caught mid-count.
                sendCheckNumTextView.setClickable(true);
                sendCheckNumTextView.setEnabled(true);
                sendCheckNumTextView.setText(MyApplication.getInstance().getResources().getString(R.string.string_btn_verification_no));
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case companyRequestCode:
                // Only result code 200 is taken from the firm search; any other code keeps the
                // earlier firm.
                if(resultCode==200){
                    // A missing intent or extra, or a bean of another type, throws here and is
                    // only logged, so firmId keeps its previous value.
                    try{
                        LawyerPositionBean.ListBean bean= (LawyerPositionBean.ListBean) data.getExtras().get("dataBean");
                        firmId =bean.getId();
                        companyTextView.setText(bean.getName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case regionRequestCode:
                // Only result 257 carries a region. The label becomes province-city, e.g. names A
                // and B show as A-B, and both ids are stored for the request.
                if(resultCode==257){
                    province= (Region) data.getSerializableExtra("province");
                    city= (Region) data.getSerializableExtra("city");
                    regionTextView.setText(province.getName()+"-"+city.getName());
                    provinceId=province.getId();
                    cityId=city.getId();
                }
                break;
        }
    }

    /**
     * Uploads the lawyer license photo.
     */
    public void uploadLawyerPic(String path, Bitmap bitmap, int uploadId){
        // Shows the chosen image as uploading at once. commitRegist reads this view's state and
        // imageUrl, so the outcome of this upload decides whether submitting is allowed.
        lawyerPicImageView.setVisibility(View.VISIBLE);
        lawyerPicImageView.showUploading(path,bitmap);

        // uploadId goes to the upload manager and comes back in each callback; these callbacks
        // ignore it and update the single license view.
        UpLoadManager.newInstance(getActivity()).upLoadFile(path, uploadId, new UpLoadManager.OnFileUploadCallback() {
            @Override
            public void onUploadSucceed(int uploadId, String url) {
                lawyerPicImageView.showUploaded(url);
            }

            @Override
            public void onUploadError(int uploadId, int errorCode, String errorName) {
                lawyerPicImageView.showUploadFailed();
                Toast.makeText(getActivity(),"\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendCheckNum(){
        Navigator.hideKeyboard(getActivity(),phoneEditText);
        String phone= phoneEditText.getTextOriginal();
        // Nothing is sent for an invalid number, and the countdown stays off.
        if(!phoneEditText.isValidPhone()){
            Toast.makeText(getActivity(),getResources().getString(R.string.string_tips_phone_error),Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity)getActivity()).showLoading("\u53d1\u9001\u4e2d...",true);
        // The countdown starts only on success, so after a failed send the button stays free for a
        // retry.
        UserApi.getInstance().resendSms(getActivity(), phone, new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
            @Override
            public void onSuccess(BaseBean obj) {
                ((BaseActivity)getActivity()).hideLoading();
                Toast.makeText(getActivity(),"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536",Toast.LENGTH_SHORT).show();
                startCountDown();
            }

            @Override
            protected void onError(int errorNo, String strMsg) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity)getActivity()).hideLoading();
                Toast.makeText(getActivity(),"\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Submits the registration.
     */
    private void commitRegist(){
        Navigator.hideKeyboard(getActivity(),phoneEditText);
        String phone= phoneEditText.getTextOriginal();
        String checkNum=checkNumEditText.getText().toString();
        String name=nameEditText.getText().toString();
        String password=passwordEditText.getText().toString();
        String licenseUrl=lawyerPicImageView.imageUrl;
        String lawyerNum=lawyerNumEditText.getText().toString();
        // Checks run in a fixed order, and the first one that fails shows its message and returns
        // before any request is made.
        int firmId=this.firmId;

        if(!phoneEditText.isValidPhone()){
            Toast.makeText(getActivity(),getResources().getString(R.string.string_tips_phone_error),Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(name)){
            Toast.makeText(getActivity(),"\u8bf7\u586b\u5199\u771f\u5b9e\u59d3\u540d",Toast.LENGTH_SHORT).show();
            return;
        }
        if(provinceId<0||cityId<0){
            Toast.makeText(getActivity(),"\u8bf7\u9009\u62e9\u5730\u533a",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(checkNum)){
            Toast.makeText(getActivity(),"\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(password)){
            Toast.makeText(getActivity(),"\u8bf7\u8f93\u5165\u5bc6\u7801",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lawyerNum)){
            Toast.makeText(getActivity(),"\u8bf7\u8f93\u5165\u5f8b\u5e08\u8bc1\u53f7",Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo's upload state is checked before its URL. Idle, uploading and failed each get
        // their own message, and the URL check then catches any other state that has no address.
        if(this.lawyerPicImageView.state== UploadImageView.STATE_IDLE){
            Toast.makeText(getActivity(),"\u8bf7\u4e0a\u4f20\u5f8b\u5e08\u8bc1",Toast.LENGTH_SHORT).show();
            return;
        }
        if(this.lawyerPicImageView.state== UploadImageView.STATE_UPLOADING){
            Toast.makeText(getActivity(),"\u5f8b\u5e08\u8bc1\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u540e",Toast.LENGTH_SHORT).show();
            return;
        }
        if(this.lawyerPicImageView.state== UploadImageView.STATE_FAILED){
            Toast.makeText(getActivity(),"\u5f8b\u5e08\u8bc1\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(licenseUrl)){
            Toast.makeText(getActivity(),"\u8bf7\u4e0a\u4f20\u5f8b\u5e08\u8bc1",Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity)getActivity()).showLoading("\u6ce8\u518c\u4e2d...",true);

        // Ids go as decimal strings, e.g. firm 12 is sent as "12"; the firm key is added only when
        // one was picked.
        Map<String,String> values=new HashMap<>();
        values.put("mobile",phone);
        values.put("username",name);
        values.put("areaid",String.valueOf(provinceId));
        values.put("cityid",String.valueOf(cityId));
        values.put("code",checkNum);
        values.put("type","1");//lawyer
        values.put("password",password);
        values.put("imageUrl",licenseUrl);
        values.put("lawyerNo",lawyerNum);
        if(firmId!=-1){
            values.put("firm",""+firmId);
        }
        UserApi.getInstance().register(getActivity(), values, new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
            @Override
            public void onSuccess(BaseBean obj) {
                ((BaseActivity)getActivity()).hideLoading();
                Toast.makeText(getActivity(),"\u6ce8\u518c\u6210\u529f,\u8bf7\u767b\u5f55",Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            protected void onError(int errorNo, String strMsg) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity)getActivity()).hideLoading();
                // Error 2005 gets a fixed local message; any other error shows the server's
                // message text.
                if(errorNo==2005){
                    Toast.makeText(getActivity(),"\u624b\u673a\u53f7\u5df2\u6ce8\u518c\uff0c\u8bf7\u767b\u5f55",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
