/*
 * Plays a student's live video onto a renderer surface. On resume, once the surface exists, it
 * builds a TCP or UDP play URL from the room id, network config and master info. It then starts
 * playback through the shared LivePlayer and stores the returned stream id in the video view
 * model, keyed by the student's user id. Pause and close look up that id to stop the stream.
 * Full-screen state is read from the video view model, where type 2 means the student video.
 */
package com.baijiahulian.liveplayer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiahulian.avsdk.liveplayer.LivePlayer;
import com.baijiahulian.avsdk.liveplayer.ViERenderer;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.liveplayer.R;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.dialogs.LPIOSPopupDialog;
import com.baijiahulian.liveplayer.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiahulian.liveplayer.utils.LPMediaUtil;
import com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.modules.LPStudentVideoModule;

import javax.inject.Inject;

/**
 * 直播学生视频fragment
 */

public class LPStudentVideoFragment extends LPBaseAnimSwitchFragment implements LPStudentVideoViewModel.LPStudentVideoInterface {

    @Inject
    LPStudentVideoViewModel viewModel;
    /**
     * Empty until a stream is opened, so pause and close stop nothing before the first playback.
     * It is also the key for the stream id stored in the view model.
     */
    private String stuUserId;

    @Override
    protected Object getModule() {
        return new LPStudentVideoModule(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        // The renderer is later cast to SurfaceView in several places, so it must stay a
        // SurfaceView.
        return ViERenderer.CreateRenderer(getContext(), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // 2: student video full screen
        isFullScreen = viewModel.getVideoViewModel().getCurrentFullScreenType() == 2;
        // In the small window the surface is put on top of its window so it stays visible above
        // other content. Full screen, it stays below so other views can draw over it.
        if (isFullScreen) {
            ((SurfaceView) view).setZOrderOnTop(false);
        } else {
            ((SurfaceView) view).setZOrderOnTop(true);
        }
        return view;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        viewModel.start();
        // Recomputed after viewModel.start(), so the flag reflects the state once the view model
        // is running.
        isFullScreen = viewModel.getVideoViewModel().getCurrentFullScreenType() == 2;
    }

    public void showSurface() {
        if (view != null) {
            // Showing resets the layout to fill the parent, dropping any earlier size.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideSurface() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showMenu() {
        // The dialog is built once, on first use, and reused afterwards.
        if (popupDialog == null) {
            initPopupDialog();
        }
        popupDialog.show();
    }

    private void initPopupDialog() {
        popupDialog = new LPIOSPopupDialog(getActivity());
        popupDialog.setItems(getResources().getString(R.string.lp_fullscreen), getResources().getString(R.string.lp_close_speaking), getResources().getString(R.string.lp_close_video));
        popupDialog.setOnItemClickListener(new LPIOSPopupDialog.LPIOSPopupDialogItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Positions are 1-based in item order: 1 is full screen, 2 is close speaking, 3 is
                // close video.
                switch (position) {
                    case 1:
                        viewModel.switchFullScreen(2, getRect());
                        sdkContext.getHubbleManager().onClickEvent(String.valueOf(8));
                        break;
                    case 2:
                        viewModel.getVideoViewModel().closeStudentSpeak();
                        break;
                    case 3:
                        viewModel.getVideoViewModel().closeStudentVideo();
                        break;
                }
            }
        });
    }

    @Override
    public void openStudentVideo(LPResRoomActiveUserModel resLPMediaModel) {
        LivePlayer livePlayer = getLPSdkContext().getLivePlayer();
        livePlayer.setVideoView((SurfaceView) view);
        stuUserId = String.valueOf(resLPMediaModel.userId);
        String AVUrl = "";
        LPConstants.LPLinkType linkType = viewModel.getVideoViewModel().getDownLinkType();
        // The stream's own TCP link type overrides the room's downlink choice. For example, a room
        // downlink of UDP with a student stream on TCP yields a TCP CDN URL.
        if (resLPMediaModel.linkType == LPConstants.LPLinkType.TCP) {
            linkType = LPConstants.LPLinkType.TCP;
        }
        if (linkType == LPConstants.LPLinkType.TCP) {
            String streamName = LPMediaUtil.getStreamName(String.valueOf(getLPSdkContext().getRoomInfo().roomId), stuUserId, resLPMediaModel.publishIndex);
            // The same CDN value is passed for both host arguments of the TCP URL.
            AVUrl = LPMediaUtil.getTcpPlayUrl(getLPSdkContext().getNetworkConfig().cdn, getLPSdkContext().getNetworkConfig().cdn, streamName);
        } else if (linkType == LPConstants.LPLinkType.UDP) {
            // UDP plays from the downlink server at the index the view model currently selects.
            int index = viewModel.getVideoViewModel().getCurrentUdpDownLinkIpAddrIndex();
            AVUrl = LPMediaUtil.getUdpPlayUrl(getLPSdkContext().getMasterInfo().downlinkServerList.get(index).ipAddr, getLPSdkContext().getMasterInfo().downlinkServerList.get(index).port);
        }
        // If the user id is not numeric, the error is only printed and playback goes ahead with
        // userId 0.
        int userId = 0;
        try {
            userId = Integer.parseInt(stuUserId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int streamId = livePlayer.playAV(AVUrl, false, userId, resLPMediaModel.publishServer.ipAddr, resLPMediaModel.publishServer.port);
        // The stream id is recorded so that close and pause can stop this exact stream later.
        viewModel.getVideoViewModel().setStreamId(stuUserId, streamId);
    }

    @Override
    public void closeStudentVideo() {
        if (!TextUtils.isEmpty(stuUserId)) {
            LivePlayer livePlayer = getLPSdkContext().getLivePlayer();
            livePlayer.playAVClose(viewModel.getVideoViewModel().getStreamId(stuUserId));
            // If this student was full screen, closing switches the layout to type 0, which is
            // neither video's full-screen value.
            if (viewModel.getVideoViewModel().getCurrentFullScreenType() == 2) {
                viewModel.switchFullScreen(0, getRect());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final LPResRoomActiveUserModel mediaModel = viewModel.getVideoViewModel().getCurrentStudentVideoUserModel();
        if (mediaModel != null) {
            if (mediaModel.videoOn) {
                ((SurfaceView) view).getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        if (null != mediaModel) {
                            openStudentVideo(mediaModel);
                        }
                        holder.removeCallback(this);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LivePlayer livePlayer = getLPSdkContext().getLivePlayer();
        // stuUserId is kept after pausing. The next onResume registers a fresh surface callback
        // that reopens the stream if video is still on.
        if (!StringUtils.isEmpty(stuUserId)) {
            livePlayer.playAVClose(viewModel.getVideoViewModel().getStreamId(stuUserId));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the view model together with the view, matching the start call in init.
        viewModel.stop();
    }
}
