/*
 * Drives a two-step certification across a telephone fragment and an information fragment,
 * reporting back through a hosting view. The phone step requests a captcha and then checks phone
 * plus captcha; on success the view moves to the next fragment. The information step loads
 * first-level channel types, lets the user pick and upload an avatar whose URL goes to the
 * fragment, and finally creates the entry. Creating it closes the activity and opens its detail
 * page. The presenter registers itself on both fragments when constructed, so they can call back
 * into it.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.UpLoadImgBean;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.model.xxh.XxhSubscribeDetailModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.contract.XXTTXxhCertificationContract;

import java.io.File;
import java.util.List;

/**
 * description: 认证
 */
public class XXTTXxhCertificationPresenter implements XXTTXxhCertificationContract.presenter {
    private Context mContext;

    private XXTTXxhCertificationContract.telephoneFragement telFragment;
    private XXTTXxhCertificationContract.fillInformationFragement infFragment;
    private XXTTXxhCertificationContract.view view;

    public XXTTXxhCertificationPresenter(@NonNull XXTTXxhCertificationContract.telephoneFragement telFragment,
                                         @NonNull XXTTXxhCertificationContract.fillInformationFragement infFragment,
                                         @NonNull XXTTXxhCertificationContract.view view,
                                         Context context) {
        this.telFragment = telFragment;
        this.infFragment = infFragment;
        this.view = view;
        this.mContext = context;
        // Both fragments receive this presenter here, so they can call the `http*` methods as soon
        // as it is constructed.
        telFragment.setPresenter(this);
        infFragment.setPresenter(this);
    }

    @Override
    public void httpGetCaptcha(String telephone) {
        // The reply is cast to `ResultModel`. A non-zero status code is a server-side rejection
        // and its message is toasted, while code 0 tells the telephone fragment the captcha was
        // sent. A transport failure shows a fixed network-error toast.
        new TouTiaoApi().getCaptchaCode(telephone, mContext, new ApiListener() {
            @Override
            public void onSuccess(Object object, String info) {
                MyLog.d(info);
                ResultModel result = (ResultModel) object;
                if (result.getStatus().getCode() != 0) {
                    CustomeToast.showToastNoRepeat(mContext, result.getStatus().getMsg());
                } else {
                    telFragment.getCaptchaSucceed();
                }
            }
            @Override
            public void onFailed(int result, String info) {
                CustomeToast.showToastNoRepeat(mContext, "网络异常");
            }
        });
    }

    @Override
    public void httpTelephoneCertification(@NonNull String telephone, @NonNull String captcha) {
        // The user id is read from the app cache under the key "gsxUserId" and sent with the phone
        // and captcha.
        String savedUserId = AppCacheHolder.getStringValue("gsxUserId");
        // The progress dialog opens before the request, and each of the three callbacks below
        // closes it so it cannot stay up.
        telFragment.showProgressDialog();
        new XXTT_NEWAPi().xxhCheckPhone(captcha, telephone, savedUserId, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object object, String info) {
                telFragment.dissProgressDialog();
                // A passed phone check is what advances the flow to the information step.
                view.nextFragment();

            }

            @Override
            public void onError(int code, String info) {
                telFragment.dissProgressDialog();
                CustomeToast.showToastNoRepeat(mContext, info);
            }

            @Override
            public void onFailed(int result, String info) {
                telFragment.dissProgressDialog();
                CustomeToast.showToastNoRepeat(mContext, info);
            }
        });
    }

    @Override
    public void httpinformationCertification(@NonNull int channelId, @NonNull String name,
                                             @NonNull String xxhIntro, @NonNull String avatarUrl) {
        // `onError` is not overridden here, so errors fall to the `XXTT_ApiListenerImp` default.
        // Only `onFailed` shows a toast.
        new XXTT_NEWAPi().xxhCreate(channelId,
                name, xxhIntro, avatarUrl,
                new XXTT_ApiListenerImp<XxhSubscribeDetailModel>() {
                    @Override
                    public void onSuccess(XxhSubscribeDetailModel xxhIntosBean, String info) {
                        // The activity is finished first, then the detail page opens with the
                        // `xxhInfo` from the create response.
                        view.finishActivity();
                        ActivityJumper.intoStudyMarkDetail(mContext,xxhIntosBean.getXxhInfo());
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        CustomeToast.showToastNoRepeat(mContext, info);
                    }
                });
    }

    @Override
    public void httpSelecteAvator() {
        // The picker theme sets the title bar's right button text to `R.string.complete` and its
        // main element color to a fixed packed color int.
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setTitlebarRightButtonText(R.string.complete);
        builder.setMainElementsColor(-11890462);
        ThemeConfig config = builder.build();

        // Opens the album for a single image with crop type `None`, so the picked file is used
        // as-is.
        BJCommonImageCropHelper.openImageSingleAblum(
                mContext, BJCommonImageCropHelper.PhotoCropType.None,
                config, new BJCommonImageCropHelper.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(List<PhotoInfo> resultList) {
                // Every returned path goes to its own `uploadHead` call, and each upload opens and
                // closes the progress dialog.
                for (int i = 0; i < resultList.size(); i++) {
                    MyLog.i("PhotoInfo", resultList.get(i).getPhotoPath());
                    uploadHead(resultList.get(i).getPhotoPath());
                }
            }

            @Override
            public void onHandlerFailure(String errorMsg) {
                // A picker failure is only logged. The user sees nothing.
                Log.e("Error", errorMsg);
            }
        });

    }

    @Override
    public void httpChannelFirst() {
        // The first-level channel list is handed unchanged to the information fragment as its type
        // choices.
        new XXTT_NEWAPi().xxhChannelFirst(new XXTT_ApiListenerImp<List<XxhChannelsModel.ChannelsBean>>() {
            @Override
            public void onSuccess(List<XxhChannelsModel.ChannelsBean> xxhChannelsModels, String info) {
                infFragment.setTypeData(xxhChannelsModels);
            }
        });
    }

    /*************************************************************************
     ************************************** private *************************
     *************************************************************************/
    private void uploadHead(String avator) {
        // The dialog is shown before the upload starts and is closed in both callbacks below.
        infFragment.showProgressDialog("    上传头像中...");
        // The same local path is passed both as a string and wrapped in a `File`.
        new TouTiaoTopicApi().UploadImg(avator, new File(avator), mContext, new ApiListener() {
            @Override
            public void onSuccess(Object object, String info) {
                ResultModel result = (ResultModel) object;

                // On status code 0 the raw `info` string is parsed again as JSON into
                // `UpLoadImgBean`. The avatar URL is `root` and `url` concatenated with no
                // separator added. A non-zero code sets no URL and shows no toast.
                if(result.getStatus().getCode() == 0) {
                    UpLoadImgBean upLoadImgBean = MyGson.gson.fromJson(info, UpLoadImgBean.class);
                    infFragment.setAvatarUrl(upLoadImgBean.getImgs().getRoot() + upLoadImgBean.getImgs().getUrl());
                }

                infFragment.dissProgressDialog();
            }

            @Override
            public void onFailed(int result, String info) {
                CustomeToast.showToastNoRepeat(mContext, info);
                infFragment.dissProgressDialog();
            }
        });

    }

}
