/*
 * Turns single user actions into small objects: booking a show or adding it to my shows,
 * collecting, and following. Each object calls the matching LawyerApi method and converts its
 * OkHttpCallback into a simpler ResultListener. The constructor stores the context, target id and
 * listener, and submit, collect or follow then fires exactly one request. The listener gets no
 * data from the reply, only a success signal or the error code and message. It may be null, in
 * which case the outcome is dropped.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

public class LawyerActions {

    /**
     * A callback with no payload: onSuccess carries nothing from the BaseBean, and onFailure
     * forwards the code and message that OkHttpCallback.onError receives.
     */
    public interface ResultListener{

        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static class AppointmentAction{
        private Context context;
        private ResultListener listener;
        private String id;
        private int type;//0 预约直播 1 加入我的直播

        public AppointmentAction(Context context, int type, String id, ResultListener listener){
            this.context = context;
            this.listener = listener;
            this.id = id;
            this.type = type;
        }


        /**
         * Type 0 posts to addAppointment and type 1 to addMyShow. Any other type sends no request
         * and never calls the listener.
         */
        public void submit(){
            if(type == 0)
                LawyerApi.getInstance().addAppointment(context, id, new OkHttpCallback<BaseBean>(context, BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }

                    @Override
                    protected void onError(int error_code, String message) {
                        if(listener != null){
                            listener.onFailure(error_code, message);
                        }
                    }
                });
            else if(type == 1){
                LawyerApi.getInstance().addMyShow(context, id, new OkHttpCallback<BaseBean>(context, BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }

                    @Override
                    protected void onError(int error_code, String message) {
                        if(listener != null){
                            listener.onFailure(error_code, message);
                        }
                    }
                });
            }
        }
    }

    public static class CollectionAction{
        private Context context;
        private ResultListener listener;
        private String sid;

        public CollectionAction(Context context, String sid, ResultListener listener){
            this.context = context;
            this.listener = listener;
            this.sid = sid;
        }

        /**
         * Posts sid to addCollection. Calling collect again sends another request, since no state
         * here records that one is already in flight.
         */
        public void collect(){
            LawyerApi.getInstance().addCollection(context, sid, new OkHttpCallback<BaseBean>(context, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    if(listener != null)
                        listener.onSuccess();
                }

                @Override
                protected void onError(int error_code, String message) {
                    if(listener != null){
                        listener.onFailure(error_code, message);
                    }
                }
            });
        }
    }

    public static class FollowAction{
        private Context context;
        private ResultListener listener;
        private String fid;

        public FollowAction(Context context, String fid, ResultListener listener){
            this.context = context;
            this.listener = listener;
            this.fid = fid;
        }

        /**
         * Same pattern as collect, but posts fid to addFollow.
         */
        public void follow(){
            LawyerApi.getInstance().addFollow(context, fid, new OkHttpCallback<BaseBean>(context, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    if(listener != null)
                        listener.onSuccess();
                }

                @Override
                protected void onError(int error_code, String message) {
                    if(listener != null){
                        listener.onFailure(error_code, message);
                    }
                }
            });
        }
    }
}
