/*
 * Drives the teacher audio and video views from the teacher media model that LPVideoViewModel
 * publishes. start subscribes on the main thread. For each model it opens or closes audio
 * according to audioOn and video according to videoOn through the interface, and it also toggles
 * the teacher video pane through the router. It then asks the video view model to open teacher
 * audio. stop cancels the feed.
 */
package com.baijiahulian.liveplayer.viewmodels;

import android.graphics.Rect;

import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.models.LPMediaModel;
import com.baijiahulian.liveplayer.utils.LPRxUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LPTeacherVideoViewModel extends LPBaseViewModel {

    private LPGlobalViewModel globalViewModel;
    private LPVideoViewModel videoViewModel;

    private LPTeacherVideoInterface teacherInterface;
    private Subscription teacherMediaSubscription;

    public LPTeacherVideoViewModel(LPSDKContext context, LPTeacherVideoInterface teacherInterface, LPGlobalViewModel globalViewModel, LPVideoViewModel videoViewModel) {
        super(context);
        this.globalViewModel = globalViewModel;
        this.videoViewModel = videoViewModel;
        this.teacherInterface = teacherInterface;
    }

    public void start() {
        teacherMediaSubscription = videoViewModel.getObservableOfTeacherVideoModel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel lpMediaModel) {
                        // Audio and video are decided separately, so a model with audio on and
                        // video off opens audio and closes video in the same update.
                        if (lpMediaModel.audioOn) {
                            teacherInterface.openTeacherAudio(lpMediaModel);
                        } else {
                            teacherInterface.closeTeacherAudio(lpMediaModel);
                        }
                        if (lpMediaModel.videoOn) {
                            // The pane is made visible before the video opens and hidden only
                            // after the video closes, so the pane is shown whenever the video is
                            // open.
                            getRouterViewModel().changeTeacherVideoVisibility(true);
                            teacherInterface.openTeacherVideo(lpMediaModel);
                        } else {
                            teacherInterface.closeTeacherVideo(lpMediaModel);
                            getRouterViewModel().changeTeacherVideoVisibility(false);
                        }
                    }
                });
        // This is requested only after the subscription exists, so the handler is already in place
        // when the call is made.
        videoViewModel.openTeacherAudio();
    }

    public LPVideoViewModel getVideoViewModel() {
        return videoViewModel;
    }

    public void stop() {
        LPRxUtils.unsubscribe(teacherMediaSubscription);
    }

    public void switchFullScreen(int type, Rect rect) {
        getRouterViewModel().switchFullScreen(type, rect);
    }

    public interface LPTeacherVideoInterface {
        void openTeacherAudio(LPMediaModel lpMediaModel);
        void closeTeacherAudio(LPMediaModel lpMediaModel);
        void openTeacherVideo(LPMediaModel lpMediaModel);
        void closeTeacherVideo(LPMediaModel lpMediaModel);
    }
}
