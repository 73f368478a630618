/*
 * Shows the teacher's local camera preview and publishes audio and video through the shared
 * LivePlayer. On resume, enabled audio is attached at once, while video is attached only once the
 * preview surface exists. Both paths first call checkPublishMediaPlay, which starts publishing
 * over a TCP CDN URL or a UDP uplink server if nothing is publishing yet. Pause detaches only
 * video; destroying the view detaches audio and stops the view model. Full-screen type 1 in the
 * view model means the teacher video.
 */
package com.baijiahulian.liveplayer.fragments;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiahulian.avsdk.liveplayer.LivePlayer;
import com.baijiahulian.common.utils.DisplayUtils;
import com.baijiahulian.liveplayer.R;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.dialogs.LPIOSPopupDialog;
import com.baijiahulian.liveplayer.models.LPMediaModel;
import com.baijiahulian.liveplayer.utils.LPMediaUtil;
import com.baijiahulian.liveplayer.viewmodels.LPTeacherVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.modules.LPTeacherVideoModule;

import javax.inject.Inject;

/**
 * 直播老师视频fragment
 */

public class LPTeacherVideoFragment extends LPBaseAnimSwitchFragment implements LPTeacherVideoViewModel.LPTeacherVideoInterface {
    /**
     * Cached in init; every method using it relies on init having run first.
     */
    private LivePlayer livePlayer;
    /**
     * Counted once in init; it decides whether the menu offers a camera switch.
     */
    private int numberOfCameras;

    @Inject
    LPTeacherVideoViewModel viewModel;

    @Override
    protected Object getModule() {
        return new LPTeacherVideoModule(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        return new SurfaceView(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 1: teacher video full screen
        isFullScreen = viewModel.getVideoViewModel().getCurrentFullScreenType() == 1;
        if (isFullScreen) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            // Full screen keeps a 4:3 box over the visible height. For example, a 1080-pixel
            // screen with a 60-pixel status bar gives (1080-60)*4/3 = 1360 pixels of width,
            // centered.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((DisplayUtils.getScreenHeightPixels(getContext()) - statusBarHeight) * 4 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            assert view != null;
            view.setLayoutParams(lp);
            // The container is turned black so the bars beside the centered 4:3 video are dark.
            container.setBackgroundColor(getResources().getColor(R.color.lp_black));
        }
        return view;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        viewModel.start();
        numberOfCameras = Camera.getNumberOfCameras();
        livePlayer = getLPSdkContext().getLivePlayer();
    }

    public void showSurface() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // If video is already attached when the surface is shown again, it is detached and
        // attached once more instead of being left as is.
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            livePlayer.attachVideo();
        }
    }

    public void hideSurface() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMenu() {
        if (popupDialog == null) {
            initPopupDialog();
        }
        popupDialog.show();
    }

    private void initPopupDialog() {
        popupDialog = new LPIOSPopupDialog(getActivity());
        // With more than one camera the menu has three items including the camera switch.
        // Otherwise it has only two, which shifts the click positions below.
        if (numberOfCameras > 1) {
            popupDialog.setItems(getResources().getString(R.string.lp_fullscreen), getResources().getString(R.string.lp_change_camera), getResources().getString(R.string.lp_close_video));
        } else {
            popupDialog.setItems(getResources().getString(R.string.lp_fullscreen), getResources().getString(R.string.lp_close_video));
        }

        popupDialog.setOnItemClickListener(new LPIOSPopupDialog.LPIOSPopupDialogItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 1:
                        viewModel.switchFullScreen(1, getRect());
                        sdkContext.getHubbleManager().onClickEvent(String.valueOf(7));
                        break;
                    case 2:
                        // Position 2 means switch camera only when there are several cameras. With
                        // one camera the items are full screen and close video, so position 2
                        // closes video and position 3 cannot occur.
                        if (numberOfCameras > 1) {
                            livePlayer.switchCamera();
                        } else {
                            viewModel.getVideoViewModel().closeTeacherVideo();
                        }
                        break;
                    case 3:
                        viewModel.getVideoViewModel().closeTeacherVideo();
                        break;
                }
            }
        });
    }

    @Override
    public void openTeacherVideo(LPMediaModel lpMediaModel) {
        // Publishing is checked before attaching, so whichever of audio or video opens first
        // starts the publish.
        checkPublishMediaPlay(lpMediaModel.publishIndex);
        if (!livePlayer.isVideoAttached()) {
            livePlayer.attachVideo();
        }
    }

    @Override
    public void closeTeacherVideo(LPMediaModel lpMediaModel) {
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
        }
        if (viewModel.getVideoViewModel().getCurrentFullScreenType() == 1) {
            viewModel.switchFullScreen(0, getRect());
        }
    }

    @Override
    public void openTeacherAudio(LPMediaModel lpMediaModel) {
        checkPublishMediaPlay(lpMediaModel.publishIndex);
        if (!livePlayer.isAudioAttached()) {
            livePlayer.attachAudio();
        }
    }

    @Override
    public void closeTeacherAudio(LPMediaModel lpMediaModel) {
        if (livePlayer.isAudioAttached()) {
            livePlayer.detachAudio();
        }
    }


    private void checkPublishMediaPlay(int publishIndex) {
        // The preview target is reset on every call, even when already publishing.
        livePlayer.setLocalPreview((SurfaceView) view);
        if (!livePlayer.isPublishing()) {
            livePlayer.setCaptureVideoDefinition(2);
            String streamName = LPMediaUtil.getStreamName(String.valueOf(getLPSdkContext().getRoomInfo().roomId), String.valueOf(getLPSdkContext().getCurrentUser().userId), publishIndex);
            // Without a network config nothing is published, although the preview surface has
            // already been set.
            if (getLPSdkContext().getNetworkConfig() != null) {
                String publishUrl = LPMediaUtil.getTcpPublishUrl(getLPSdkContext().getNetworkConfig().cdn, streamName);
                // TCP publishes to the CDN URL with no user id or stream name. UDP publishes to
                // the first uplink server with the numeric user id and the stream name.
                if (viewModel.getVideoViewModel().getUpLinkType() == LPConstants.LPLinkType.TCP) {
                    livePlayer.publishAV(publishUrl, 0,"");
                } else if (viewModel.getVideoViewModel().getUpLinkType() == LPConstants.LPLinkType.UDP) {
                    String publishUdpUrl = LPMediaUtil.getUdpPlayUrl(getLPSdkContext().getMasterInfo().uplinkServerList.get(0).ipAddr, getLPSdkContext().getMasterInfo().uplinkServerList.get(0).port);
                    livePlayer.publishAV(publishUdpUrl, Integer.parseInt(getLPSdkContext().getCurrentUser().userId), streamName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final LPMediaModel mediaModel = viewModel.getVideoViewModel().getTeacherVideoModel();
        if (mediaModel != null) {
            if (mediaModel.audioOn) {
                // Audio does not need the surface, so it is attached immediately.
                openTeacherAudio(mediaModel);
            }
            if (mediaModel.videoOn) {
                ((SurfaceView) view).getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        openTeacherVideo(mediaModel);
                        holder.removeCallback(this);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                // The media signal and the visibility change are sent right away, before the
                // surface callback has run.
                viewModel.getVideoViewModel().sendTeacherMediaSignal();
                getRouterViewModel().changeTeacherVideoVisibility(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only video is detached on pause, and the close signal is sent only if video was
        // attached. Audio stays attached until onDestroyView.
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            viewModel.getVideoViewModel().sendVideoCloseSignalOnly();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Audio is released with the view, then the view model is stopped, matching its start in
        // init.
        if (livePlayer.isAudioAttached()) {
            livePlayer.detachAudio();
        }
        viewModel.stop();
    }

}
