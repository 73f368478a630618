/*
 * Hosts a web page for answering one question, plus a native input bar whose text, photo and voice
 * answers are posted to the server. The question id from the intent builds the page URL and keys
 * the saved draft text. Every answer path ends in answer(): photos and voice clips are uploaded
 * first and the returned id is posted with the question number. A successful post refreshes the
 * page through the jockey bridge and sets a flag that decides the result returned on exit. The
 * page also sends share info that controls the share button.
 */
package com.valravia.education.ui.activitys.question;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropImageActivity.ChooseImageType;
import com.baijiahulian.common.cropper.CropImageActivity.CropImageType;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.chat.CommonUtils;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.activitys.credit.CreditCongratulateActivity;
import com.valravia.education.ui.activitys.voice.VoiceRecorder;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.jockeyjs.JockeyHandler;

import java.io.File;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import me.data.Common;

import rx.functions.Action1;

import util.misc.AsyncTaskTransit;
import util.misc.BJUtils;
import util.misc.JsonUtils;
import util.network.HttpFileEntity;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Pages talk to native code through jockey events: setShareInfo arrives from the page, and
 * setRefresh and onPageVisibility are sent to it.
 */
public class AnswerQuestionActivity extends WebViewActivity implements View.OnClickListener {
    private static final String TAG = "AnswerQuestionActivity";
    public static final String INTENT_IN_STR_QUESTION_ID = "question_id";
    public static final String INTENT_IN_BOOLEAN_COMPLAINT = "show_complaint";

    private RefreshBroadcastReceiver mBroadCast;
    private Button mBtnImg;
    private Button mBtnSend;
    private EditText mEtAnswerContent;
    private InputMethodManager mManager;
    private PopupWindow mPopupWindow;

    private String mQuestionId;

    /**
     * Holds the data map from the last setShareInfo event that carried a non-empty url; null means
     * sharing is unavailable and the share actions do nothing.
     */
    private Map<Object, Object> mShareParams;
    /**
     * Set only after a successful answer post, and read on exit to choose RESULT_OK over
     * RESULT_CANCELED.
     */
    private boolean mAnswered = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The question id is read before the URL is built, so a missing extra puts the text "null"
        // into the number parameter.
        mQuestionId = getIntent().getStringExtra(INTENT_IN_STR_QUESTION_ID);
        String url = UrlConstainer.getMHost() + "/wenda/questionAnswer?number=" + mQuestionId + "&teacher_id=" + AppContext.getInstance().userAccount.getPersonID();
        // The url extra is written into the intent before super.onCreate runs, so it is already
        // present when the base class starts.
        getIntent().putExtra("url", url);
        super.onCreate(savedInstanceState);
        mAnswered = false;
        initView();
        // Clears any handler already registered for this event, so only the one below answers
        // setShareInfo.
        jockey.off("setShareInfo");
        jockey.on("setShareInfo", new JockeyHandler() {
            @Override
            protected void doPerform(String event, Map<Object, Object> data) {
                String url = (String) data.get("url");
                // An empty or missing url hides the share button by blanking its label and clears
                // the stored params. Otherwise the label is set and the whole map is kept for
                // getShareData.
                if (!TextUtils.isEmpty(url)) {
                    mNavigationbar.setRightButtonString("分享");
                    mShareParams = data;
                } else {
                    mNavigationbar.setRightButtonString("");
                    mShareParams = null;
                }
            }
        });
        // Registered here and unregistered in onDestroy; the receiver gets the same bridge and web
        // view, so broadcasts with this action can act on the page.
        mBroadCast = new RefreshBroadcastReceiver(jockey, mWebView);
        IntentFilter filter =  new IntentFilter("action_refresh_question_page");
        registerReceiver(mBroadCast, filter);
    }

    private Button mBtnSetModeVoice;
    private Button mBtnSetModeKeyboard;
    private View mChatEtLayout;
    private View mPressToSpeak;

    private View mRecording_container;
    private ImageView micImage;
    private AnimationDrawable mVoiceAnim;
    private TextView mRecording_hint;
    private VoiceRecorder mRecorder;
    /**
     * True once the recorder's limit message has already sent the clip, so the finger lift that
     * follows does not send it again; each new press resets it.
     */
    private boolean isDelay = false;

    private void initView() {
        mEtAnswerContent = (EditText) findViewById(R.id.activity_answer_question_et_add_content);
        mBtnSetModeVoice = (Button) findViewById(R.id.btn_set_mode_voice);
        mBtnSetModeKeyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
        mChatEtLayout = findViewById(R.id.chat_edittext_layout);
        mPressToSpeak = findViewById(R.id.press_to_speak);
        mBtnImg = (Button) findViewById(R.id.activity_answer_question_iv_add_img);
        mBtnSend = (Button) findViewById(R.id.activity_answer_question_send);

        mRecording_container = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.chat_mic_image);
        mRecording_hint = (TextView) findViewById(R.id.chat_recording_hint);

        mBtnSetModeVoice.setOnClickListener(this);
        mBtnSetModeKeyboard.setOnClickListener(this);
        mBtnImg.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mPressToSpeak.setOnTouchListener(new PressToSpeakListener());

        // Registered before the cached draft is restored below, so restoring non-empty text also
        // swaps the image button for the send button.
        mEtAnswerContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only one of the two buttons is visible: typing "a" shows send and hides the
                // image button, and clearing the field brings the image button back.
                if (!TextUtils.isEmpty(s)) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mBtnImg.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mBtnImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mRecorder = new VoiceRecorder();
        // Restores the unsent draft saved for this question id when the screen was last left
        // through onLeftButtonClick.
        String textCache = BJUtils.getTextCache(this, mQuestionId);
        if (!TextUtils.isEmpty(textCache)) {
            mEtAnswerContent.setText(textCache);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including when coming back from the detail,
        // complaint or credit screens, so the page reloads its answers.
        jockey.send("setRefresh", mWebView);
    }

    @Override
    protected void onDestroy() {
        jockey.off("setShareInfo");
        unregisterReceiver(mBroadCast);
        super.onDestroy();
    }
    @Override
    public void onLeftButtonClick() {
        // Saves the current text under the question id before leaving, so the draft comes back on
        // the next visit.
        BJUtils.saveTextCache(this, mEtAnswerContent, mQuestionId);
        VoiceRecorder.stopVoice();
        // The result tells the caller whether at least one answer was posted during this visit.
        if (mAnswered) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onLeftButtonClick();
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup first, then stops any playing voice, and only leaves the screen
        // when neither applies.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        else if(VoiceRecorder.isPlaying()) {
            VoiceRecorder.stopVoice();
        }

        else {
            onLeftButtonClick();
        }

    }


    @Override
    public void onRightButtonClick() {
        // Shares only after the page has sent share info with a url; otherwise the button does
        // nothing.
        if (mShareParams != null) {
            MultiShareData shareData = getShareData(mShareParams);
            ShareHelper.show(this, shareData, 0);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_mode_voice:
                setModeVoice(view);
                break;
            case R.id.btn_set_mode_keyboard:
                setModeKeyboard(view);
                break;
            case R.id.activity_answer_question_send:
                // Sends text only; sendMsg rejects it when it is blank after trimming.
                sendMsg(null, mEtAnswerContent.getText().toString());
                break;

            case R.id.activity_answer_question_iv_add_img:
                BJDialog.Builder builder = new BJDialog.Builder(this);
                BJDialog dialog = builder.setButtons(new String[]{"拍照", "选择手机中的照片"})
                        .setCancelable(true)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText et) {

                                // Index 0 takes a photo after camera permission, and index 1 picks
                                // one from the album after storage read permission. A denied
                                // request shows a toast and nothing is opened.
                                if (buttonIndex == 0) {
                                    AppPermissions.newPermissions(AnswerQuestionActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(
                                                        AnswerQuestionActivity.this,
                                                        ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageType.TYPE_CROP_IMAGE_FIX,
                                                        100, 100);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                                } else if (buttonIndex == 1) {
                                    AppPermissions.newPermissions(AnswerQuestionActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(
                                                        AnswerQuestionActivity.this,
                                                        ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageType.TYPE_CROP_IMAGE_FIX,
                                                        100, 100);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                                }
                                return false;
                            }
                        })
                        .build();
                dialog.show();
                break;
            // The popup items each dismiss mPopupWindow before acting, and pass the same question
            // id on to the next screen.
            case R.id.btn_view_all_answers: {
                mPopupWindow.dismiss();
                Intent i = new Intent(this, QuestionDetailActivity.class);
                i.putExtra(INTENT_IN_STR_QUESTION_ID, mQuestionId);
                startActivity(i);
            }
            break;
            case R.id.btn_complaint_question: {
                mPopupWindow.dismiss();
                Intent i = new Intent(this, ComplaintQuestionActivity.class);
                i.putExtra(INTENT_IN_STR_QUESTION_ID, mQuestionId);
                startActivity(i);
            }
            break;
            case R.id.btn_share:
                mPopupWindow.dismiss();
                if (mShareParams != null) {
                    MultiShareData shareData = getShareData(mShareParams);
                    ShareHelper.show(this, shareData, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with request code 9999 is handled; the crop item's file path is
        // uploaded when present.
        if (resultCode == RESULT_OK && 9999 == requestCode) {
            CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            if (item.file != null) {
                uploadPhoto(item.file);
            }
        }
    }

    /**
     * Posts the image as a multipart attachment. The loading dialog closes as soon as the upload
     * finishes, whether it succeeded or not.
     */
    public void uploadPhoto(final String photoPath) {
        Dictionary<String, Object> post_body;
        post_body = new Hashtable<String, Object>();
        post_body.put("attachment", new HttpFileEntity(photoPath));
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("正在上传...");
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager.uploadImage("/storage/uploadImage?&auth_token=", photoPath, "attachment", post_body, new SimpleHttpManagerListener() {
            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit asyncTask, int state) {
                loading.dismiss();

                // A reply without a code reads as -100, so it takes the failure branch like any
                // code other than 1.
                int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                if (code == 1) {
                    Object result = JsonUtils.getObject(httpResult.mJson, "result");
                    // A successful upload is posted as an image answer with no text; sendMsg opens
                    // its own loading dialog for that step.
                    sendMsg(JsonUtils.getString(result, "id", ""), null);
                } else {
                    BJToast.makeToastAndShow(AnswerQuestionActivity.this, "上传失败");
                }
            }
        }, null);

    }


    /**
     * Exactly one of the arguments is used per call: the image id from an upload, or the typed
     * text.
     */
    private void sendMsg(String imgId, String textContent) {
        // Rejects a call that has no image id and whose text is null or only whitespace. For
        // example, ("", "  ") shows the prompt toast, while ("42", null) goes on to post.
        if (TextUtils.isEmpty(imgId) && (textContent == null || TextUtils.isEmpty(textContent.trim()))) {
            BJToast.makeToastAndShow(AnswerQuestionActivity.this, "请填写回答内容或者上传图片");
        } else {
            LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
            loading.setLoadingText("正在处理...");
            loading.show();
            // No audio here: a null audio id means answer() adds neither audio field.
            answer(imgId, textContent, null, 0, loading);
        }
    }

    /**
     * Posts one answer for mQuestionId. Only non-empty fields go into the body, and audio_length
     * is added only together with an audio id. The caller's loading dialog is handed in, and this
     * method dismisses it or shows the error in it.
     */
    public void answer(final String referenceImageId, final String content, final String audio_id, final int audio_length, final LoadingDialog loading) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_ANSWER);

        Dictionary<String, Object> post_body;
        post_body = new Hashtable<String, Object>();

        post_body.put("question_number", mQuestionId);
        // Empty content is left out of the body rather than sent as an empty string.
        if (!TextUtils.isEmpty(content))
            post_body.put("content", content);
        if (!TextUtils.isEmpty(referenceImageId))
            post_body.put("pic", referenceImageId);

        if (!TextUtils.isEmpty(audio_id)) {
            post_body.put("audio", audio_id);
            post_body.put("audio_length", String.valueOf(audio_length));
        }

        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/wenda/answer?&auth_token=", post_body, new SimpleHttpManagerListener() {
            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit asyncTask, int state) {
                int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                if (code == 1) {
                    loading.dismiss();
                    // Refreshes the page so the new answer appears.
                    jockey.send("setRefresh", mWebView);
                    // The draft and its cache are cleared only when text was part of this answer,
                    // so posting a photo or voice clip keeps any typed text.
                    if (!TextUtils.isEmpty(content)) {
                        mEtAnswerContent.setText("");
                        BJUtils.clearTextCache(AnswerQuestionActivity.this, mQuestionId);
                    }
                    mAnswered = true;
                    Object result = JsonUtils.getObject(httpResult.mJson, "result");
                    Object data = JsonUtils.getObject(result, "data");
                    // When the response carries a positive integral value, the credit screen opens
                    // with that score and the info text; a missing value counts as 0 and only the
                    // success toast shows.
                    int score = JsonUtils.getInteger(data, "integral", 0);
                    String scoreTip = JsonUtils.getString(data, "info", "");
                    if (score > 0) {
                        CreditCongratulateActivity.launch(AnswerQuestionActivity.this, score, scoreTip);
                    } else {
                        BJToast.makeToastAndShow(AnswerQuestionActivity.this, "发送成功");
                    }
                } else {
                    // On failure the error is shown inside the loading dialog when it is still up,
                    // followed by a delayed dismiss; otherwise it falls back to a toast.
                    if (loading.isShowing()) {
                        loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                        loading.dismissDelay(2000);
                    } else {
                        BJToast.makeToastAndShow(AnswerQuestionActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                    }
                }
            }
        }, null, 0);
    }

    /**
     * Uploads the recorded file and then posts it as an audio answer with the given length.
     * Nothing is sent when the recorder's file does not exist.
     */
    public void sendVoice(final VoiceRecorder recorder, final int length) {
        final File file = recorder.getFile();
        if (file.exists()) {
            final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
            loading.setLoadingText("正在发送...");
            loading.show();
            // The loading dialog stays open through both the upload and the answer post, since the
            // same instance is passed on to answer().
            Common.GetSingletonsInstance().mMultiTaskManager.uploadFile("/storage/uploadAudio?&auth_token=", file.getAbsolutePath(), "attachment", "audio/mp3", null, new SimpleHttpManagerListener() {
                @Override
                public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit asyncTask, int state) {
                    int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                    if (code == 1) {
                        Object result = JsonUtils.getObject(httpResult.mJson, "result");
                        String faceUrl = JsonUtils.getString(result, "url", "");
                        // The local recording is copied into the cache under the URL the server
                        // returned for it.
                        Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().copyFile(file.getAbsolutePath(), faceUrl);
                        // Voice answers carry no text or image, so the draft text is left as it
                        // is.
                        answer(null, null, JsonUtils.getString(result, "id", ""), length, loading);

                    } else {
                        if (loading.isShowing()) {
                            loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                            loading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(AnswerQuestionActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                        }
                    }
                }
            }, null);
        }
    }

    private void showAnimation() {
        micImage.setImageResource(R.drawable.voice_recording);
        // The mic image's drawable is cast to AnimationDrawable and kept, so stopAnimation can
        // stop that same instance.
        mVoiceAnim = (AnimationDrawable) micImage.getDrawable();
        mVoiceAnim.start();
    }

    private void stopAnimation() {
        // Can run before any recording has started, when no animation has been created yet.
        if (mVoiceAnim != null) {
            mVoiceAnim.stop();
        }
    }

    /**
     * Hides the keyboard and text row and shows the hold-to-talk area. The tapped voice button
     * hides itself and the keyboard button takes its place.
     */
    private void setModeVoice(View view) {
        hideKeyboard();
        view.setVisibility(View.GONE);
        mChatEtLayout.setVisibility(View.GONE);
        mPressToSpeak.setVisibility(View.VISIBLE);
        mBtnSetModeKeyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses setModeVoice, except that the keyboard is not shown again automatically.
     */
    private void setModeKeyboard(View view) {
        view.setVisibility(View.GONE);
        mPressToSpeak.setVisibility(View.GONE);
        mChatEtLayout.setVisibility(View.VISIBLE);
        mBtnSetModeVoice.setVisibility(View.VISIBLE);
    }

    /**
     * Hold to record: pressing starts recording and tells the page it is hidden. Sliding above the
     * top edge of the view marks the clip for cancel, and lifting either discards it or sends it.
     */
    private class PressToSpeakListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without external storage the touch is refused, and returning false means no
                    // move or up events follow for this press.
                    if (!CommonUtils.isExitsSdcard()) {
                        BJToast.makeToastAndShow(AnswerQuestionActivity.this, "发送语音需要sdcard支持!");
                        return false;
                    }

                    try {
                        isDelay = false;
                        v.setPressed(true);
                        showAnimation();
                        // Stops any voice playback first so it does not mix with the recording.
                        VoiceRecorder.stopVoice();
                        mRecording_container.setVisibility(View.VISIBLE);
                        mRecording_hint.setText(getString(R.string.move_up_to_cancel));
                        mRecording_hint.setBackgroundColor(Color.TRANSPARENT);
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("isHidden", String.valueOf(true));
                        jockey.send("onPageVisibility", mWebView, data);
                        // The handler is passed to the recorder, which posts message 0 when the
                        // time limit is reached.
                        mRecorder.startRecording(AnswerQuestionActivity.this, "wenda", mHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendPageVisibility(false);
                        v.setPressed(false);
                        stopAnimation();
                        mRecorder.discardRecording();
                        mRecording_container.setVisibility(View.INVISIBLE);
                        BJToast.makeToastAndShow(AnswerQuestionActivity.this, getString(R.string.recoding_fail));
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the touched view, so a negative value means the finger has
                    // moved above its top edge; the hint then changes to release-to-cancel.
                    if (event.getY() < 0) {
                        mRecording_hint.setText(getString(R.string.release_to_cancel));
                        mRecording_hint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        mRecording_hint.setText(getString(R.string.move_up_to_cancel));
                        mRecording_hint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // Finger lift always restores the page visibility and hides the recording
                    // overlay before deciding whether to keep the clip.
                    sendPageVisibility(false);
                    v.setPressed(false);
                    stopAnimation();
                    mRecording_container.setVisibility(View.INVISIBLE);

                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        mRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        int length = mRecorder.stopRecording();
                        // A length of 0 or less is treated as too short and shows a toast. When
                        // the limit message has already sent the clip, the lift returns without
                        // sending a second copy.
                        if (length > 0) {
                            if (isDelay) {
                                return true;
                            }
                            sendVoice(mRecorder, length);
                        } else {
                            BJToast.makeToastAndShow(AnswerQuestionActivity.this, "录音时间太短");
                        }

                    }
                    return true;
                // Other actions, such as a cancelled gesture, hide the overlay, show the page
                // again and throw the recording away.
                default:
                    sendPageVisibility(false);
                    mRecording_container.setVisibility(View.INVISIBLE);
                    mRecorder.discardRecording();
                    return false;
            }
        }
    }

    // Message 0 comes from the recorder when the recording reaches its time limit
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any further queued limit messages, so the clip is sent only once.
                    mHandler.removeMessages(0);
                    isDelay = true;
                    stopAnimation();
                    mRecording_container.setVisibility(View.INVISIBLE);
                    // The clip is sent with a fixed length of 120 instead of the value from
                    // stopRecording.
                    sendVoice(mRecorder, 120);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The flag goes to the page as the string "true" or "false" under the isHidden key.
     */
    private void sendPageVisibility(boolean isHidden) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("isHidden", String.valueOf(isHidden));
        jockey.send("onPageVisibility", mWebView, data);
    }

    private void hideKeyboard() {
        // Does nothing when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN. It
        // also needs a focused view, because that view's window token is what the input method
        // manager closes.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
