/*
 * Uploads an image file through a lazily created shared instance and reports the outcome on the
 * default EventBus. uploadImage passes the caller's file listener and an inner result listener to
 * UploadFileApi.sendImage. The inner listener turns the reply into an UploadImageEventModel that
 * carries the caller's from string, so subscribers can match events to their own uploads.
 */
package com.valravia.social.manager;

import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.R;
import com.valravia.social.api.UploadFileApi;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.model.UploadModel;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UploadFileManager {
    private static UploadFileManager mInstance;
    private static final Object mLock = new Object();

    public static UploadFileManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new UploadFileManager();
            }
        }
        return mInstance;
    }

    public void uploadImage(String from, File file, HttpFileListener fileListener){
        // A new listener per call keeps each upload's from value separate.
        UploadImageListener listener = new UploadImageListener(from);
        UploadFileApi.sendImage(file, fileListener, listener);
    }

    public class UploadImageListener extends ServiceApi.HttpResultListener<UploadModel> {
        private String mFrom;

        public UploadImageListener(String from) {
            super(UploadModel.class);
            mFrom = from;
        }

        @Override
        public void onSuccess(UploadModel uploadModel, RequestParams params) {
            EventModel.UploadImageEventModel model = new EventModel.UploadImageEventModel();
            model.resultCode = 1;
            model.message = AppContext.getInstance().getString(R.string.upload_image_success);
            model.from = mFrom;
            model.url = uploadModel.getUrl();
            // The id arrives as a string and is parsed to a long. A non-numeric value throws
            // NumberFormatException, so no event is posted for that reply.
            model.imageId = Long.parseLong(uploadModel.getId());
            EventBus.getDefault().post(model);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            EventModel.UploadImageEventModel model = new EventModel.UploadImageEventModel();
            // Failure carries the given code as resultCode rather than 0, and leaves url and
            // imageId at their defaults.
            model.resultCode = code;
            model.message = message;
            model.from = mFrom;
            EventBus.getDefault().post(model);
        }
    }
}
