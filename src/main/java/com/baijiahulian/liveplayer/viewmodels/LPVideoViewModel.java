package com.baijiahulian.liveplayer.viewmodels;

import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.models.LPMediaModel;
import com.baijiahulian.liveplayer.models.roomresponse.LPResRoomActiveUserModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Media state of the room: the teacher's audio and video, the student whose video is shown (null
 * for none), which video is in full screen, the streams being played, and the media signals that
 * go to the room's other users.
 */
public class LPVideoViewModel extends LPBaseViewModel {

    private final LPMediaModel teacherMedia = new LPMediaModel();
    private final BehaviorSubject<LPMediaModel> teacherSubject = BehaviorSubject.create();
    private final BehaviorSubject<LPResRoomActiveUserModel> studentSubject = BehaviorSubject.create((LPResRoomActiveUserModel) null);
    private final PublishSubject<LPMediaModel> mediaSignals = PublishSubject.create();
    private final Map<String, Integer> streamIds = new HashMap<>();
    private int currentFullScreenType;
    private int currentUdpDownLinkIpAddrIndex;
    private LPConstants.LPLinkType upLinkType = LPConstants.LPLinkType.TCP;
    private LPConstants.LPLinkType downLinkType = LPConstants.LPLinkType.TCP;

    public LPVideoViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    public Observable<LPMediaModel> getObservableOfTeacherVideoModel() {
        return teacherSubject;
    }

    public Observable<LPResRoomActiveUserModel> getObservableOfCurrentStudentVideoUserModel() {
        return studentSubject;
    }

    /**
     * Media signals for the room's other users; each is the teacher's media as they should see it.
     */
    public Observable<LPMediaModel> getObservableOfMediaSignal() {
        return mediaSignals;
    }

    /**
     * null until the teacher first opens audio or video.
     */
    public LPMediaModel getTeacherVideoModel() {
        return teacherSubject.getValue();
    }

    public LPResRoomActiveUserModel getCurrentStudentVideoUserModel() {
        return studentSubject.getValue();
    }

    private void publishTeacherMedia() {
        LPMediaModel model = teacherMedia.copy();
        teacherSubject.onNext(model);
        mediaSignals.onNext(model);
    }

    public void openTeacherAudio() {
        teacherMedia.audioOn = true;
        publishTeacherMedia();
    }

    public void openTeacherVideo() {
        // each new video publish gets a new stream name
        if (!teacherMedia.videoOn) {
            teacherMedia.publishIndex++;
        }
        teacherMedia.videoOn = true;
        publishTeacherMedia();
    }

    public void closeTeacherVideo() {
        teacherMedia.videoOn = false;
        publishTeacherMedia();
    }

    /**
     * Tells the room the teacher's current media again, e.g. when the screen comes back.
     */
    public void sendTeacherMediaSignal() {
        mediaSignals.onNext(teacherMedia.copy());
    }

    /**
     * Tells the room the teacher's video is off while keeping it on here, so it opens again when
     * the screen comes back.
     */
    public void sendVideoCloseSignalOnly() {
        LPMediaModel model = teacherMedia.copy();
        model.videoOn = false;
        mediaSignals.onNext(model);
    }

    public void closeStudentVideo() {
        studentSubject.onNext(null);
    }

    /**
     * Ends the student's speaking, which also ends the student's video.
     */
    public void closeStudentSpeak() {
        studentSubject.onNext(null);
    }

    public int getCurrentFullScreenType() {
        return currentFullScreenType;
    }

    public void setCurrentFullScreenType(int type) {
        currentFullScreenType = type;
    }

    public LPConstants.LPLinkType getUpLinkType() {
        return upLinkType;
    }

    public LPConstants.LPLinkType getDownLinkType() {
        return downLinkType;
    }

    public int getCurrentUdpDownLinkIpAddrIndex() {
        return currentUdpDownLinkIpAddrIndex;
    }

    public void setStreamId(String userId, int streamId) {
        streamIds.put(userId, streamId);
    }

    /**
     * The stream played for that user, -1 for none.
     */
    public int getStreamId(String userId) {
        Integer id = streamIds.get(userId);
        return id == null ? -1 : id;
    }
}
