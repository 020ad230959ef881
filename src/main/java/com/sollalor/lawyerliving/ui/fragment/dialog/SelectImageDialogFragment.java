/*
 * A chooser offering the album or the camera; each choice is reported as a SELECTED_TYPE to
 * ImageSelectListener before the dialog closes, while the empty view closes it silently. The
 * listener can come from setOnImageSelectedListener or from the host activity, which is picked up
 * when the view is built.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;

/**
 * 选择照片对话框
 */
public class SelectImageDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private View emptyView;
    private TextView albumView;
    private TextView cameraView;

    public static SelectImageDialogFragment newInstance() {
        return new SelectImageDialogFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_image, container);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        albumView = (TextView) view.findViewById(R.id.album_tv);
        cameraView = (TextView) view.findViewById(R.id.camera_tv);
        emptyView = view.findViewById(R.id.empty_view);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // When the host activity implements ImageSelectListener it replaces any listener set
        // earlier, since this runs at view creation; a listener set afterwards wins instead.
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity instanceof ImageSelectListener) {
            listener = activity;
        }
    }

    /**
     * When null, the choices only dismiss the dialog.
     */
    private ImageSelectListener listener;

    public void setOnImageSelectedListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    public interface ImageSelectListener {
        void onImageSelected(SELECTED_TYPE type);
    }

    /**
     * Tells the listener which source the user picked.
     */
    public enum SELECTED_TYPE {
        camera, album;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view dismisses without calling the listener.
            case R.id.empty_view:
                dismiss();
                break;
            case R.id.album_tv:
                if (listener != null) {
                    listener.onImageSelected(SELECTED_TYPE.album);
                }
                dismiss();
                break;
            case R.id.camera_tv:
                if (listener != null) {
                    listener.onImageSelected(SELECTED_TYPE.camera);
                }
                dismiss();
                break;
        }
    }
}
