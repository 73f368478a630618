/*
 * Shows and hides the student video pane by following the current student video user that
 * LPVideoViewModel publishes. start subscribes on the main thread. A user with video on cancels
 * any pending hide, makes the pane visible through the router and hands the user to the interface.
 * A null user closes the video at once and hides the pane 300 ms later. stop cancels both the feed
 * and any pending hide.
 */
package com.baijiahulian.liveplayer.viewmodels;

import android.graphics.Rect;

import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiahulian.liveplayer.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LPStudentVideoViewModel extends LPBaseViewModel {

    private LPGlobalViewModel globalViewModel;
    private LPVideoViewModel videoViewModel;

    private LPStudentVideoInterface studentVideoInterface;
    /**
     * Kept so stop can cancel the feed.
     */
    private Subscription studentVideoSubscription;
    /**
     * The pending delayed hide. It stays null until the first null user arrives.
     */
    private Subscription hideTimerSubscription;

    public LPStudentVideoViewModel(LPSDKContext context, LPStudentVideoInterface studentVideoInterface, LPGlobalViewModel globalViewModel, LPVideoViewModel videoViewModel) {
        super(context);
        this.studentVideoInterface = studentVideoInterface;
        this.globalViewModel = globalViewModel;
        this.videoViewModel = videoViewModel;
    }

    public void start() {
        studentVideoSubscription = videoViewModel.getObservableOfCurrentStudentVideoUserModel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LPResRoomActiveUserModel>() {
                    @Override
                    public void call(LPResRoomActiveUserModel lpResRoomActiveUserModel) {
                        // A non-null user whose videoOn is false changes nothing here, so the pane
                        // keeps its current state.
                        if (lpResRoomActiveUserModel != null) {
                            if (lpResRoomActiveUserModel.videoOn) {
                                // Cancelling matters when a null user is followed within 300 ms by
                                // a user with video on. For example, a null user at 0 ms and a new
                                // user at 100 ms: without this, the timer would fire at 300 ms and
                                // hide the pane that was just opened.
                                LPRxUtils.unsubscribe(hideTimerSubscription);
                                getRouterViewModel().changeStudentVideoVisibility(true);
                                studentVideoInterface.openStudentVideo(lpResRoomActiveUserModel);
                            }
                        } else {
                            studentVideoInterface.closeStudentVideo();
                            // Drops any earlier timer, so repeated null users leave only one
                            // pending hide, timed from the latest one.
                            LPRxUtils.unsubscribe(hideTimerSubscription);
                            hideTimerSubscription = Observable.timer(300L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            getRouterViewModel().changeStudentVideoVisibility(false);
                                        }
                                    });
                        }
                    }
                });
    }

    public void stop() {
        LPRxUtils.unsubscribe(studentVideoSubscription);
        LPRxUtils.unsubscribe(hideTimerSubscription);
    }

    public void switchFullScreen(int type, Rect rect) {
        getRouterViewModel().switchFullScreen(type, rect);
    }

    public LPVideoViewModel getVideoViewModel() {
        return videoViewModel;
    }

    public interface LPStudentVideoInterface {
        void openStudentVideo(LPResRoomActiveUserModel lpResRoomActiveUserModel);

        void closeStudentVideo();
    }
}
