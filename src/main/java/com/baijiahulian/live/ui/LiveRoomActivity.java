/*
 * Shows the teacher's camera preview with room tools that are served by callbacks registered on
 * LiveSDKWithUI. Settings come in through the launch extras. Picked pictures are resolved to file
 * paths and uploaded through the upload callback. Recording only turns on once the record callback
 * approves it. Leaving asks the exit callback first, and the player is released when the activity
 * is destroyed.
 */
package com.baijiahulian.live.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.avsdk.liveplayer.LivePlayer;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.live.ui.pptmanage.ResourceLibModel;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.baijiahulian.livecore.models.LPUploadDocModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.valravia.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room screen of LiveSDKWithUI: the teacher's camera, and the room's tools that the app's
 * callbacks serve (share, help, gifts, resource library, picture upload, recording, leaving).
 * A tool whose callback is not set does nothing.
 */
public class LiveRoomActivity extends FragmentActivity {

    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private long roomId;
    private LivePlayer livePlayer;
    private TextView tvCamera, tvRecord, tvStatus;
    private boolean recording;

    /**
     * Of the extras set here, onCreate reads room_id, user_name, auto_record_show, camera_active
     * and auto_record_active.
     */
    static void launch(Context context, boolean cameraActive, boolean autoRecordActive, boolean autoRecordShow, long roomId,
                       String sign, int userRole, LPUserModel teacher) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("camera_active", cameraActive);
        intent.putExtra("auto_record_active", autoRecordActive);
        intent.putExtra("auto_record_show", autoRecordShow);
        intent.putExtra("room_id", roomId);
        intent.putExtra("sign", sign);
        intent.putExtra("user_role", userRole);
        intent.putExtra("user_name", teacher.name);
        if (!(context instanceof android.app.Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_room);
        Intent intent = getIntent();
        // A missing room_id reads as 0; LiveSDKWithUI.enterRoom only launches for room ids above
        // 0.
        roomId = intent.getLongExtra("room_id", 0);
        livePlayer = new LivePlayer(this);
        // The preview surface is set before anything is attached, so that setCamera(true) below
        // has somewhere to draw.
        livePlayer.setLocalPreview((SurfaceView) findViewById(R.id.live_room_preview));
        livePlayer.attachAudio();
        ((TextView) findViewById(R.id.live_room_title)).setText(intent.getStringExtra("user_name"));
        tvCamera = (TextView) findViewById(R.id.live_room_camera);
        tvRecord = (TextView) findViewById(R.id.live_room_record);
        tvStatus = (TextView) findViewById(R.id.live_room_status);
        // The record button is shown by default when the extra is missing.
        tvRecord.setVisibility(intent.getBooleanExtra("auto_record_show", true) ? View.VISIBLE : View.GONE);
        // setCamera also sets the camera button and status texts, so they match the player from
        // the start.
        setCamera(intent.getBooleanExtra("camera_active", false));
        initListeners();
        if (LiveSDKWithUI.shareListener != null) {
            LiveSDKWithUI.shareListener.getShareData(this, roomId);
        }
        if (intent.getBooleanExtra("auto_record_active", false)) {
            // Automatic recording goes through the same approval as a tap, so it only shows as
            // recording if recordCanClick is called.
            requestRecord();
        }
    }

    private void initListeners() {
        findViewById(R.id.live_room_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's actual video state rather than a flag of its
                // own.
                setCamera(!livePlayer.isVideoAttached());
            }
        });
        findViewById(R.id.live_room_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareList();
            }
        });
        findViewById(R.id.live_room_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveSDKWithUI.helpListener != null) {
                    showDialogFragment(LiveSDKWithUI.helpListener.createFragment());
                }
            }
        });
        findViewById(R.id.live_room_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveSDKWithUI.giftListener != null) {
                    showDialogFragment(LiveSDKWithUI.giftListener.createFragment(roomId));
                }
            }
        });
        findViewById(R.id.live_room_resource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceLib();
            }
        });
        findViewById(R.id.live_room_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image picker opens only when an upload callback exists, because a picked
                // picture is handed to that callback.
                if (LiveSDKWithUI.uploadResourceLibListener != null) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    startActivityForResult(pick, REQUEST_CODE_PICK_IMAGE);
                }
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    setRecording(false);
                } else {
                    requestRecord();
                }
            }
        });
    }

    private void setCamera(boolean on) {
        if (on) {
            livePlayer.attachVideo();
        } else {
            livePlayer.detachVideo();
        }
        tvCamera.setText(on ? R.string.live_room_close_camera : R.string.live_room_open_camera);
        tvStatus.setText(on ? R.string.live_room_camera_on : R.string.live_room_camera_off);
    }

    private void showDialogFragment(BaseDialogFragment fragment) {
        if (fragment != null) {
            fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
        }
    }

    private void showShareList() {
        // With no share callback, or when it returns null, the tap does nothing.
        final List<? extends LPShareModel> shares = LiveSDKWithUI.shareListener == null ? null : LiveSDKWithUI.shareListener.setShareList();
        if (shares == null) {
            return;
        }
        String[] titles = new String[shares.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = shares.get(i).getShareIconText();
        }
        new AlertDialog.Builder(this).setTitle(R.string.live_room_share)
                .setItems(titles, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // which is the index of the tapped title, and the titles were built in the
                        // same order as shares.
                        LiveSDKWithUI.shareListener.onShareClicked(LiveRoomActivity.this, shares.get(which).getShareType());
                    }
                }).show();
    }

    /**
     * The library callback may block until its requests end, so it runs off the main thread.
     */
    private void loadResourceLib() {
        // Without a library callback the button does nothing.
        if (LiveSDKWithUI.resourceLibListener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread; a null answer is shown as an empty library.
                final List<ResourceLibModel> files = LiveSDKWithUI.resourceLibListener.getResourceLib();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResourceLib(files == null ? new ArrayList<ResourceLibModel>() : files);
                    }
                });
            }
        }).start();
    }

    private void showResourceLib(List<ResourceLibModel> files) {
        // The activity may have closed while the library was loading; a dialog must not be shown
        // on a finishing activity.
        if (isFinishing()) {
            return;
        }
        if (files.isEmpty()) {
            Toast.makeText(this, R.string.live_room_resource_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ResourceLibModel file : files) {
            adapter.add(file.name);
        }
        // The list has no click handler: tapping a name only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.live_room_resource).setAdapter(adapter, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is used only when it succeeded and carries a URI.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getImagePath(data.getData());
            if (path != null) {
                upload(path);
            }
        }
    }

    private String getImagePath(Uri uri) {
        // A file URI already holds the path. Any other URI is looked up in the media store, which
        // gives null when there is no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void upload(String path) {
        final LiveSDKWithUI.LPUploadResourceLibListener listener = LiveSDKWithUI.uploadResourceLibListener;
        // The status keeps saying "uploading" until the callback reports failure or success.
        tvStatus.setText(R.string.live_room_uploading);
        listener.upload(path, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                // The callback may arrive on a network thread, so the view is changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStatus.setText(listener.getErrorMessage());
                    }
                });
            }

            @Override
            public void onResponse(BJResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LPUploadDocModel doc = listener.getDocModel();
                        // A missing document model shows an empty name in the success text.
                        tvStatus.setText(getString(R.string.live_room_uploaded, doc == null ? "" : doc.name));
                    }
                });
            }
        });
    }

    /**
     * recording only becomes true when the callback calls recordCanClick; an error is just shown
     * as a toast.
     */
    private void requestRecord() {
        if (LiveSDKWithUI.recordListener == null) {
            return;
        }
        LiveSDKWithUI.recordListener.onRecordClick(roomId, new LiveSDKWithUI.LPRoomRecordCallback() {
            @Override
            public void recordCanClick() {
                setRecording(true);
            }

            @Override
            public void getRecordStatusError(String message) {
                Toast.makeText(LiveRoomActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The flag decides what the next tap on the record button does: stop recording or ask again.
     */
    private void setRecording(boolean recording) {
        this.recording = recording;
        tvRecord.setText(recording ? R.string.live_room_recording : R.string.live_room_record);
    }

    @Override
    public void onBackPressed() {
        // Without an exit callback, back closes the room at once; with one, the room closes only
        // when exit is called, and cancel keeps it open.
        if (LiveSDKWithUI.roomExitListener == null) {
            finish();
            return;
        }
        LiveSDKWithUI.roomExitListener.onRoomExit(this, new LiveSDKWithUI.LPRoomExitCallback() {
            @Override
            public void exit() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy to free the camera and audio it attached.
        livePlayer.release();
        super.onDestroy();
    }
}
