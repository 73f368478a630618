/*
 * Runs a teacher's live room screen from an Intent built by launch. onCreate reads the room and
 * user back, builds the SDK context, the dependency graph and the video view model, follows the
 * teacher's media signal, adds the two video panels, asks the app for share data, and then enters
 * the room on the room server through a Retrofit client built on the spot. The app's callbacks sit
 * in static fields shared by every instance; the GSX setters wrap their listeners into the
 * LivePlayerSDK interfaces. onDestroy cancels both subscriptions and releases the player.
 */
package com.baijiahulian.liveplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.liveplayer.LPErrorListener;
import com.baijiahulian.liveplayer.LivePlayerSDK;
import com.baijiahulian.liveplayer.LivePlayerSDK4GSX;
import com.baijiahulian.liveplayer.R;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.context.LPContextModule;
import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.fragments.LPBaseAnimSwitchFragment;
import com.baijiahulian.liveplayer.fragments.LPStudentVideoFragment;
import com.baijiahulian.liveplayer.fragments.LPTeacherVideoFragment;
import com.baijiahulian.liveplayer.models.LPMediaModel;
import com.baijiahulian.liveplayer.models.LPShareModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.liveplayer.models.LPWareHouseFileTransferModel;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;
import com.baijiahulian.liveplayer.utils.LPError;
import com.baijiahulian.liveplayer.utils.LPRxUtils;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import com.baijiahulian.liveplayer.network.shortserver.LPShortResult;
import com.baijiahulian.liveplayer.network.shortserver.LPWebApiInterface;
import com.baijiahulian.liveplayer.platform.LPEnterRoomNative;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dagger.ObjectGraph;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The live room screen of a teacher: the teacher's camera panel and a speaking student's video
 * panel (either may go full screen), the camera switch, the share panel, the free call, the
 * warehouse files, recording, and leaving the room. The app's callbacks are set through
 * LivePlayerSDK (or LivePlayerSDK4GSX) before the room is entered.
 */
public class LPLivePlayerActivity extends FragmentActivity implements LPBaseAnimSwitchFragment.LPGraphHost,
        LPRouterViewModel.LPRouterInterface {

    /**
     * Keys of the Intent extras that launch writes and onCreate reads back; both sides must use
     * the same constants.
     */
    private static final String EXTRA_ROOM_INFO = "room_info";
    private static final String EXTRA_USER_NUMBER = "user_number";
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_USER_AVATAR = "user_avatar";
    private static final String EXTRA_DEPLOY_TYPE = "deploy_type";
    private static final String EXTRA_ROOM_TOKEN = "room_token";

    /**
     * These are static, so they outlive any one screen and every instance shares them. Each click
     * reads its field anew, so a setter called while a room is open takes effect on the next use.
     */
    private static LivePlayerSDK.LPShareListener shareListener;
    private static LivePlayerSDK4GSX.LPFreeCallListener freeCallListener;
    private static LivePlayerSDK.LPWarehouseListener warehouseListener;
    private static LivePlayerSDK.LPRecordStatusListener recordStatusListener;
    private static LivePlayerSDK.LPRoomExitListener roomExitListener;
    private static LivePlayerSDK.LPRoomExitedListener roomExitedListener;
    /**
     * Set by launch rather than by a setter, so each launch replaces the previous room's error
     * listener.
     */
    private static LPErrorListener errorListener;

    /**
     * Null until onCreate finds room info in the Intent, which is why onDestroy checks it before
     * releasing the player.
     */
    private LPSDKContext sdkContext;
    private LPVideoViewModel videoViewModel;
    private ObjectGraph objectGraph;
    /**
     * Kept so onDestroy can cancel them, since their callbacks touch this screen's views.
     */
    private Subscription mediaSignalSubscription, enterRoomSubscription;
    private LPTeacherVideoFragment teacherVideoFragment;
    private LPStudentVideoFragment studentVideoFragment;
    private View fullScreenContainer, teacherContainer, studentContainer;
    private TextView tvVideo, tvRecord, tvStatus;
    /**
     * Local state of the record button only: set after a status 1 reply, cleared on the next tap
     * without asking the app.
     */
    private boolean recording;

    /**
     * Nothing is checked here; LivePlayerSDK.enterRoom checks the arguments before calling.
     * userType goes into no extra, because requestEnterRoom always sends Teacher.
     */
    public static void launch(Context context, LPRoomInfo roomInfo, String userNumber, String userName, LPConstants.LPUserType userType,
                              String userAvatar, LPConstants.LPDeployType deployType, String roomToken, LPErrorListener listener) {
        errorListener = listener;
        Intent intent = new Intent(context, LPLivePlayerActivity.class);
        intent.putExtra(EXTRA_ROOM_INFO, roomInfo);
        intent.putExtra(EXTRA_USER_NUMBER, userNumber);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_AVATAR, userAvatar);
        intent.putExtra(EXTRA_DEPLOY_TYPE, deployType);
        intent.putExtra(EXTRA_ROOM_TOKEN, roomToken);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setShareListener(LivePlayerSDK.LPShareListener listener) {
        shareListener = listener;
    }

    /**
     * Takes the GSX share callbacks, whose channels are LPShareType values.
     */
    public static void setShareListener(final LivePlayerSDK4GSX.LPShareListener listener) {
        // A null GSX listener clears the field instead of being wrapped, so the null checks in
        // showShareDialog still skip the panel.
        shareListener = listener == null ? null : new LivePlayerSDK.LPShareListener() {
            @Override
            public void getShareData(Context context, long roomId) {
                listener.getShareData(context, roomId);
            }

            @Override
            public void onShareClicked(Context context, int shareType) {
                // The panel hands back the int from LPShareModel.getShareType, and
                // LPShareType.from turns it into the type the GSX callback takes.
                listener.onShareClicked(context, LPConstants.LPShareType.from(shareType));
            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                return listener.setShareList();
            }
        };
    }

    public static void setFreeCallListener(LivePlayerSDK4GSX.LPFreeCallListener listener) {
        freeCallListener = listener;
    }

    public static void setWarehouseListener(LivePlayerSDK.LPWarehouseListener listener) {
        warehouseListener = listener;
    }

    public static void setWarehouseListener(final LivePlayerSDK4GSX.LPWarehouseListener listener) {
        // The result listener passes straight through, because
        // LivePlayerSDK.LPWarehouseResListener extends the GSX one.
        warehouseListener = listener == null ? null : new LivePlayerSDK.LPWarehouseListener() {
            @Override
            public void requestWarehouseFiles(Context context, LivePlayerSDK.LPWarehouseResListener resListener) {
                listener.requestWarehouseFiles(context, resListener);
            }
        };
    }

    public static void setRecordStatusListener(LivePlayerSDK.LPRecordStatusListener listener) {
        recordStatusListener = listener;
    }

    public static void setRecordStatusListener(final LivePlayerSDK4GSX.LPRecordStatusListener listener) {
        // As with the warehouse, the response listener passes through unchanged, since the
        // LivePlayerSDK type extends the GSX type.
        recordStatusListener = listener == null ? null : new LivePlayerSDK.LPRecordStatusListener() {
            @Override
            public void requestRecordStatus(Context context, long roomId, LivePlayerSDK.LPRecordStatusResponseListener responseListener) {
                listener.requestRecordStatus(context, roomId, responseListener);
            }
        };
    }

    public static void setRoomExitListener(LivePlayerSDK.LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static void setRoomExitedListener(LivePlayerSDK.LPRoomExitedListener listener) {
        roomExitedListener = listener;
    }

    /**
     * Null until onCreate builds the graph, so only fragments added after that point can use it.
     */
    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_activity_live_player);
        Intent intent = getIntent();
        // The room info is Serializable and comes back as a copy of what launch put in.
        LPRoomInfo roomInfo = (LPRoomInfo) intent.getSerializableExtra(EXTRA_ROOM_INFO);
        // With no room info, the error listener is told and the screen closes before any view,
        // context or subscription is made.
        if (roomInfo == null) {
            if (errorListener != null) {
                errorListener.LPRoomCompletion(false, new LPError(LPError.CODE_ERROR_ARGUMENT, "roomInfo == null"));
            }
            finish();
            return;
        }
        // The user's number from the Intent becomes the LPUserModel's userId, which
        // requestEnterRoom sends as the user id.
        LPUserModel user = new LPUserModel(intent.getStringExtra(EXTRA_USER_NUMBER), intent.getStringExtra(EXTRA_USER_NAME),
                intent.getStringExtra(EXTRA_USER_AVATAR));
        // The deploy type is read back as Serializable; enterRoom has already replaced a null type
        // with Product.
        sdkContext = new LPSDKContext(this, roomInfo, user,
                (LPConstants.LPDeployType) intent.getSerializableExtra(EXTRA_DEPLOY_TYPE), intent.getStringExtra(EXTRA_ROOM_TOKEN));
        LPContextModule module = new LPContextModule(sdkContext, this);
        videoViewModel = module.provideVideoViewModel();
        // Built before the panels are added below, which may ask for it through getObjectGraph.
        objectGraph = ObjectGraph.create(module);

        fullScreenContainer = findViewById(R.id.lp_activity_live_player_video_container);
        teacherContainer = findViewById(R.id.lp_activity_live_player_teacher_video_container);
        studentContainer = findViewById(R.id.lp_activity_live_player_student_video_container);
        tvVideo = (TextView) findViewById(R.id.lp_fragment_top_menu_video);
        tvRecord = (TextView) findViewById(R.id.lp_fragment_bottom_menu_record_text);
        tvStatus = (TextView) findViewById(R.id.lp_activity_live_player_stream_debug);
        ((TextView) findViewById(R.id.lp_fragment_top_menu_title)).setText(roomInfo.title);
        initListeners();

        // Each media signal updates the debug status line and the video button on the main thread.
        // The button shows the next action, so videoOn true gives "close video".
        mediaSignalSubscription = videoViewModel.getObservableOfMediaSignal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel model) {
                        tvStatus.setText(model.videoOn ? R.string.lp_teacher_media_video_on : R.string.lp_teacher_media_video_off);
                        tvVideo.setText(model.videoOn ? R.string.lp_close_video : R.string.lp_open_video);
                    }
                });

        // commitNow adds both panels at once, so they exist before the share data and enter-room
        // requests below go out.
        teacherVideoFragment = new LPTeacherVideoFragment();
        studentVideoFragment = new LPStudentVideoFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.lp_activity_live_player_teacher_video_container, teacherVideoFragment)
                .add(R.id.lp_activity_live_player_student_video_container, studentVideoFragment)
                .commitNow();
        // Asked once per screen, with the room id that launch passed in.
        if (shareListener != null) {
            shareListener.getShareData(this, roomInfo.roomId);
        }
        requestEnterRoom(roomInfo, user);
    }

    /**
     * Enters the room on the platform's room server with the room's sign: its title, and the CDN that the video
     * panels publish to and play from. A refusal goes to the error listener.
     */
    private void requestEnterRoom(final LPRoomInfo roomInfo, LPUserModel user) {
        // The user type sent is always Teacher's ordinal. The request runs on an io thread and the
        // result comes back on the main thread.
        enterRoomSubscription = webApi().requestEnterRoom(roomInfo.roomId, user.userId, user.name, LPConstants.LPUserType.Teacher.ordinal(),
                        user.avatar, sdkContext.getRoomToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LPShortResult<LPEnterRoomNative>>() {
                    @Override
                    public void call(LPShortResult<LPEnterRoomNative> result) {
                        // A nonzero code or missing data counts as a refusal. For example, code 0
                        // with null data reaches the error listener as an LPError with code 0 and
                        // the server's msg.
                        if (result.code != 0 || result.data == null) {
                            roomError(new LPError(result.code, result.msg));
                            return;
                        }
                        // The server's title replaces the one from the Intent, both on roomInfo
                        // and in the top bar.
                        roomInfo.title = result.data.room.title;
                        ((TextView) findViewById(R.id.lp_fragment_top_menu_title)).setText(roomInfo.title);
                        // The network config is stored on the shared context.
                        sdkContext.setNetworkConfig(result.data.network_config);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null on.
                        roomError(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, String.valueOf(e.getMessage())));
                    }
                });
    }

    /**
     * Only reports the error; the screen stays open until the user leaves it.
     */
    private void roomError(LPError error) {
        if (errorListener != null) {
            errorListener.LPRoomCompletion(false, error);
        }
    }

    /**
     * The room server's calls, their replies read with Gson and handed on as Observables.
     */
    private LPWebApiInterface webApi() {
        // Builds a new Retrofit client on every call, with the host chosen by the context's deploy
        // type.
        final Gson gson = new Gson();
        return new Retrofit.Builder().baseUrl(sdkContext.getDeployType().getWebApiHost())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody body) {
                                try {
                                    // Each reply is parsed into the exact type the interface
                                    // method declares. The finally block closes the body even when
                                    // parsing throws.
                                    return gson.fromJson(body.charStream(), type);
                                } finally {
                                    body.close();
                                }
                            }
                        };
                    }
                })
                .addCallAdapterFactory(new CallAdapter.Factory() {
                    @Override
                    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                        // Assumes each interface method returns a parameterized type such as
                        // Observable<LPShortResult<LPEnterRoomNative>>, whose first argument,
                        // LPShortResult<LPEnterRoomNative>, is the body type. A method returning a
                        // raw type would fail this cast.
                        final Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
                        return new CallAdapter<Object, Observable<Object>>() {
                            @Override
                            public Type responseType() {
                                return body;
                            }

                            @Override
                            public Observable<Object> adapt(final Call<Object> call) {
                                // fromCallable sends nothing until subscription. Each subscription
                                // clones the call, because a Retrofit Call can be executed only
                                // once.
                                return Observable.fromCallable(new Callable<Object>() {
                                    @Override
                                    public Object call() throws Exception {
                                        Response<Object> response = call.clone().execute();
                                        // A non-2xx reply closes its error body and throws, so the
                                        // subscriber's error action sees a message like "HTTP 500
                                        // Internal Server Error".
                                        if (!response.isSuccessful()) {
                                            ResponseBody error = response.errorBody();
                                            if (error != null) {
                                                error.close();
                                            }
                                            throw new IOException("HTTP " + response.code() + " " + response.message());
                                        }
                                        return response.body();
                                    }
                                });
                            }
                        };
                    }
                })
                .build().create(LPWebApiInterface.class);
    }

    private void initListeners() {
        findViewById(R.id.lp_fragment_top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there is no teacher model yet, the video counts as off, so the tap opens the
                // video.
                LPMediaModel teacher = videoViewModel.getTeacherVideoModel();
                if (teacher != null && teacher.videoOn) {
                    videoViewModel.closeTeacherVideo();
                } else {
                    videoViewModel.openTeacherVideo();
                }
            }
        });
        findViewById(R.id.lp_fragment_top_menu_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        findViewById(R.id.lp_fragment_top_menu_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreeCallDialog();
            }
        });
        findViewById(R.id.lp_fragment_left_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWarehouse();
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecord();
            }
        });
    }

    private void showShareDialog() {
        // The list is asked for each time the panel opens. A missing listener or a null list opens
        // nothing, while an empty list opens an empty dialog.
        final List<? extends LPShareModel> shares = shareListener == null ? null : shareListener.setShareList();
        if (shares == null) {
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.lp_dialog_share, null);
        RecyclerView recycler = (RecyclerView) content.findViewById(R.id.lp_dialog_share_recycler);
        // The channels are laid out four to a row.
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(content).create();
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_item_share, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final LPShareModel share = shares.get(position);
                ((TextView) holder.itemView.findViewById(R.id.lp_item_share_title)).setText(share.getShareIconText());
                ((ImageView) holder.itemView.findViewById(R.id.lp_item_share_icon)).setImageResource(share.getShareIconRes());
                TextView corner = (TextView) holder.itemView.findViewById(R.id.lp_item_share_corner);
                // The corner text is set even when the corner is hidden, so a reused row never
                // shows another channel's text.
                corner.setVisibility(share.hasCorner() ? View.VISIBLE : View.GONE);
                corner.setText(share.getCornerText());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the app hears of the channel, so the app's own
                        // screen is not covered.
                        dialog.dismiss();
                        shareListener.onShareClicked(LPLivePlayerActivity.this, share.getShareType());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shares.size();
            }
        });
        dialog.show();
    }

    private void showFreeCallDialog() {
        if (freeCallListener == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.lp_free_call)
                .setMessage(getString(R.string.lp_free_call_hint, freeCallListener.setTeacherPhoneNumber(), freeCallListener.setInComingCallNumber()))
                .setPositiveButton(R.string.lp_confirm, null)
                .show();
    }

    private void requestWarehouse() {
        if (warehouseListener == null) {
            return;
        }
        warehouseListener.requestWarehouseFiles(this, new LivePlayerSDK.LPWarehouseResListener() {
            @Override
            public void onResponse(List<LPWareHouseFileTransferModel> files) {
                // A null reply is shown as an empty list, which turns on the no-content view.
                showWarehouseDialog(files == null ? new ArrayList<LPWareHouseFileTransferModel>() : files);
            }
        });
    }

    private void showWarehouseDialog(final List<LPWareHouseFileTransferModel> files) {
        View content = LayoutInflater.from(this).inflate(R.layout.lp_dialog_warehouse, null);
        // The no-content view is shown only when the list is empty.
        content.findViewById(R.id.lp_dialog_warehouse_no_content).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recycler = (RecyclerView) content.findViewById(R.id.lp_dialog_warehouse_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_item_warehouse, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.lp_item_warehouse_title)).setText(files.get(position).name);
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        new AlertDialog.Builder(this).setTitle(R.string.lp_data_warehouse).setView(content)
                .setPositiveButton(R.string.lp_confirm, null).show();
    }

    private void requestRecord() {
        // Stopping never asks the app; it only resets the button.
        if (recording) {
            setRecording(false);
            return;
        }
        if (recordStatusListener == null) {
            // Without a listener, recording cannot start and the user is told so.
            Toast.makeText(this, R.string.lp_record_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        recordStatusListener.requestRecordStatus(this, sdkContext.getRoomInfo().roomId, new LivePlayerSDK.LPRecordStatusResponseListener() {
            @Override
            public void onRecordResponse(int status, String reason) {
                // Only status 1 starts recording; any other status shows the app's reason.
                if (status == 1) {
                    setRecording(true);
                } else {
                    Toast.makeText(LPLivePlayerActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
        tvRecord.setText(recording ? R.string.lp_recording_course : R.string.lp_record_course);
    }

    @Override
    public void onBackPressed() {
        // With no exit listener, back leaves at once. With one, leaving waits for exit, and cancel
        // keeps the room open. The top bar's back button takes this same path.
        if (roomExitListener == null) {
            exitRoom();
            return;
        }
        roomExitListener.onRoomExit(this, new LivePlayerSDK.LPRoomExitCallback() {
            @Override
            public void exit() {
                exitRoom();
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void exitRoom() {
        // finish only schedules the closing, so the exited listener still gets this activity as
        // its context.
        finish();
        if (roomExitedListener != null) {
            roomExitedListener.onRoomExited(this);
        }
    }

    @Override
    public void changeTeacherVideoVisibility(boolean visible) {
        // Type 1 puts the teacher full screen, so the teacher's container stays shown even when
        // visible is false.
        teacherContainer.setVisibility(visible || videoViewModel.getCurrentFullScreenType() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeStudentVideoVisibility(boolean visible) {
        studentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The panels are made again in their new places, so each reads the full screen type anew.
     */
    @Override
    public void switchFullScreen(int type, Rect rect) {
        // Type 0 means no panel is full screen, 1 the teacher and 2 the student. For type 2, the
        // teacher goes back to its own container, the student fills the full-screen container, and
        // that container is shown.
        videoViewModel.setCurrentFullScreenType(type);
        teacherVideoFragment = new LPTeacherVideoFragment();
        studentVideoFragment = new LPStudentVideoFragment();
        List<Fragment> old = getSupportFragmentManager().getFragments();
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment list may be null or hold null entries. Every fragment the manager holds is
        // removed, not just the two panels.
        if (old != null) {
            for (Fragment f : old) {
                if (f != null) {
                    ft.remove(f);
                }
            }
        }
        ft.add(type == 1 ? R.id.lp_activity_live_player_video_container : R.id.lp_activity_live_player_teacher_video_container, teacherVideoFragment)
                .add(type == 2 ? R.id.lp_activity_live_player_video_container : R.id.lp_activity_live_player_student_video_container, studentVideoFragment)
                .commitAllowingStateLoss();
        fullScreenContainer.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops the media signal and the enter-room reply from touching views after the screen is
        // gone.
        LPRxUtils.unsubscribe(mediaSignalSubscription);
        LPRxUtils.unsubscribe(enterRoomSubscription);
        if (sdkContext != null) {
            // The player is released only when onCreate got far enough to build the context.
            sdkContext.getLivePlayer().release();
        }
        super.onDestroy();
    }
}
