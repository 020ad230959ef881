/*
 * First step of password recovery: the user enters a phone number, which is checked locally and
 * written into the hosting LostPwdActivity's phone field, and then the activity is told to show
 * its fragment 1. No network request happens here; the number reaches the next step only through
 * that activity field.
 */
package com.sollalor.lawyerliving.business.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.activity.LostPwdActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.view.PhoneEditText;

/**
 * 输入手机号
 */
public class LostPwdFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused; onCreateView detaches it from any earlier parent before returning
     * it.
     */
    private View rootView;

    private PhoneEditText phoneNumEt;
    private TextView nextTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lost_pwd, container, false);

            bindViews(rootView);

            setListeners();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void bindViews(View rootView) {
        phoneNumEt = (PhoneEditText) rootView.findViewById(R.id.phone_num_et);
        nextTv = (TextView) rootView.findViewById(R.id.next_tv);
    }

    private void setListeners() {
        nextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_tv: {
                Navigator.hideKeyboard(getActivity(), phoneNumEt);

                // An invalid number stops here with a toast and leaves the activity's phone field
                // unchanged.
                if (!phoneNumEt.isValidPhone()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.string_tips_phone_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // getTextOriginal supplies the number that gets stored; ConfirmPwdFragment reads
                // this same activity field when its view is created.
                final String phoneNum = phoneNumEt.getTextOriginal();

                ((LostPwdActivity) getActivity()).phone = phoneNum;
                ((LostPwdActivity) getActivity()).showFragment(1);
            }
            break;
        }
    }
}
