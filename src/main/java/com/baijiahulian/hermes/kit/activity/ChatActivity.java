/*
 * Runs a chat screen for either a one-to-one or a group conversation, chosen by the intent extras
 * read in initData, and keeps messageList as the oldest-first data behind MessageAdapter. History
 * pages come from BJIMManager.loadMoreMessages and are put at the front of the list, while
 * incoming messages (onEvent) and outgoing messages (sendMessage) are added at the end. Send
 * results return through onSendMessage, which refreshes the adapter. Voice messages are driven by
 * PressToSpeakListener touch events together with the mHandler message codes, which share
 * mAudioRecoder, mWakeLock, isDelay and the record overlay. The extension panel, quick replies,
 * clicks and most events are empty hooks left for subclasses.
 */
package com.baijiahulian.hermes.kit.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.kit.EmojiManager;
import com.baijiahulian.hermes.kit.MessageAdapter;
import com.baijiahulian.hermes.kit.R;
import com.baijiahulian.hermes.kit.audio.AudioPlayClickListener;
import com.baijiahulian.hermes.kit.audio.AudioRecorder;
import com.baijiahulian.hermes.kit.audio.RecordView;
import com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar;
import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;
import com.baijiahulian.hermes.kit.keyboard.view.I.IView;
import com.baijiahulian.hermes.kit.utils.BJToast;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.baijiahulian.hermes.utils.IMInnerCMDProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天activity
 */
public class ChatActivity extends Activity implements View.OnTouchListener, BJIMManager.BJIMEventListener,
    BJIMManager.GetGroupInfoListener, BJIMManager.GetUserInfoListener, BJIMManager.LoadMoreMessagesListener,
    BJIMManager.SendMessageListener, MessageAdapter.onAvatarClickListener, MessageAdapter.onMsgItemClickListener,
    MessageAdapter.onMsgItemLongClickListener, XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener, IView {

    /**
     * Intent extra keys read in initData; a GROUP_ID other than the default -1 switches the screen
     * into group mode, otherwise USER_ID and USER_ROLE identify the peer.
     */
    public static final String USER_ID    = "USER_ID";
    public static final String GROUP_ID   = "GROUP_ID";
    public static final String USER_ROLE  = "USER_ROLE";

    /**
     * May still be null after initData; onReceiveNewMessages and onConversationChanged look it up
     * again when it is missing.
     */
    public Conversation        mConversation;
    public User                mChatToUser;
    public Group               mChatToGroup;
    /**
     * Decides which target is used: only mChatToGroup is set in group mode and only mChatToUser
     * otherwise, and sendMessage and load-more pick between them with this flag.
     */
    public boolean             isGroup;
    public long                mUserId, mGroupId;
    public IMConstants.IMMessageUserRole mUserRole;

    public XhsEmoticonsKeyBoardBar mKv_bar;
    protected View             mLoadMoreView;
    /**
     * Set by onPreLoadMessages so that the next non-empty onLoadMoreMessages clears the preloaded
     * rows instead of stacking a second copy on top of them.
     */
    private boolean            hasPrepared      = false;
    protected RelativeLayout   recordContianer;
    RecordView                 viewRecord;
    protected ListView         mListView;
    protected MessageAdapter   mAdapter;
    /**
     * Ordered oldest first; the msg_id of element 0 is the anchor passed to loadMoreMessages when
     * older history is requested.
     */
    protected List<IMMessage>  messageList;
    // 录音
    protected PowerManager.WakeLock mWakeLock;
    protected AudioRecorder         mAudioRecoder;
    public ClipboardManager         mClipboard;

    /**
     * Becomes true when handler code 0 has already sent the recording at the 60 second limit, so
     * the later ACTION_UP does not send it a second time; reset on each new press.
     */
    protected boolean               isDelay = false;

    /**
     * Codes: 5 starts recording (posted by the press listener), 0 sends at the time limit, 3 hides
     * the overlay, 4 reports a failed recording, 1 vibrates, 2 only logs. This handler is also
     * passed to AudioRecorder.startRecording along with mMicHandler.
     */
    protected Handler               mHandler = new Handler() {
                                                 public void handleMessage(android.os.Message msg) {
                                                     switch (msg.what) {
                                                         case 1:
                                                             System.out.println("@@@@ chat hint");
                                                             vibrate(ChatActivity.this, 200);
                                                             break;
                                                         case 2:
                                                             System.out.println("@@@@ chat count down");
                                                             break;
                                                         case 0:
                                                             // Sends with a fixed length of 60; ACTION_UP later
                                                             // sees isDelay and skips its own send.
                                                             isDelay = true;
                                                             viewRecord.isRemove(false);
                                                             recordContianer.setVisibility(View.INVISIBLE);
                                                             viewRecord.stopRecordingTime();
                                                             sendAudio(mAudioRecoder.getFile(), 60);
                                                             System.out.print("@@@@ send audio length: " + 60);
                                                             System.out.println("@@@@ handle ");
                                                             break;
                                                         case 3:
                                                             recordContianer.setVisibility(View.INVISIBLE);
                                                             viewRecord.stopRecordingTime();
                                                             break;
                                                         case 4:
                                                             recordContianer.setVisibility(View.INVISIBLE);

                                                             // The wake lock is released only if held, because
                                                             // release on a lock that is not held would throw.
                                                             if (mWakeLock != null && mWakeLock.isHeld())
                                                                 mWakeLock.release();
                                                             if (mAudioRecoder != null) {
                                                                 mAudioRecoder.discardRecording();
                                                             }
                                                             Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                                                             break;
                                                         // Runs 500 ms after ACTION_DOWN unless ACTION_UP or
                                                         // ACTION_CANCEL removed it first, so a quick tap
                                                         // never starts the recorder.
                                                         case 5:
                                                             vibrate(ChatActivity.this, 200);
                                                             recordContianer.setVisibility(View.VISIBLE);
                                                             viewRecord.startRecordingTime();
                                                             mAudioRecoder.startRecording(ChatActivity.this, mHandler, mMicHandler);
                                                             break;
                                                     }
                                                 };
                                             };

    /**
     * Each message's what value is handed to viewRecord.setAnim to drive the microphone level
     * animation.
     */
    protected Handler  mMicHandler = new Handler() {
                                       public void handleMessage(Message msg) {
                                           viewRecord.setAnim(msg.what);
                                       };
                                   };

    /**
     * The six recording icons, refilled on every initView call.
     */
    protected static int[]  mMic_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultView();
    }

    /**
     * Order matters: the layout must exist before initView looks up views, and initData needs
     * mListView and mKv_bar from initView to attach the adapter.
     */
    public void setDefaultView() {

        setContentView(R.layout.hermes_activity_chat);
        initView();

        initData();
    }

    protected void initView() {
        // The RecordView overlay lives inside this container; recording code shows and hides the
        // container, not the view itself.
        recordContianer = (RelativeLayout) findViewById(R.id.rl_record);

        viewRecord = new RecordView(this);
        recordContianer.addView(viewRecord);

        mKv_bar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.kv_bar);
        // The emoji builder comes from the shared EmojiManager; this activity listens to emoji
        // taps (IView) and to keyboard state and send clicks.
        mKv_bar.setBuilder(EmojiManager.getInstance(getApplicationContext()).getBuilder());
        mKv_bar.getEmoticonsPageView().addIViewListener(this);
        mKv_bar.setOnKeyBoardBarViewListener(this);
        initQuickReply(mKv_bar.getQuickReplyView());

        // The app grid layout is inflated and added as a panel of the keyboard bar, then given to
        // the initMoreApps hook.
        View appView = LayoutInflater.from(this).inflate(R.layout.hermes_layout_apps, null);
        mKv_bar.add(appView);

        initMoreApps((GridView) appView.findViewById(R.id.gv_apps));

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnTouchListener(this);

        // Although named footer, this row is added as a list header, so it sits above the oldest
        // message; it stays GONE until onLoadMoreMessages reports hasMore.
        View footerView = LayoutInflater.from(this).inflate(R.layout.hermes_item_chat_loadmore, null);
        mLoadMoreView = footerView.findViewById(R.id.rl_load_more);
        mLoadMoreView.setVisibility(View.GONE);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_load_more);
        tvLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The anchor is the oldest loaded message's id, or null when nothing is loaded;
                // results come back through onLoadMoreMessages.
                if (isGroup) {
                    BJIMManager.getInstance().loadMoreMessages(mChatToGroup, messageList.size() == 0 ? null : messageList.get(0).getMsg_id(), ChatActivity.this);
                } else {
                    BJIMManager.getInstance().loadMoreMessages(mChatToUser, messageList.size() == 0 ? null : messageList.get(0).getMsg_id(), ChatActivity.this);
                }
            }
        });

        mListView.addHeaderView(footerView);

        // Holding the voice button is handled by PressToSpeakListener below.
        mKv_bar.setVoicePressListener(new PressToSpeakListener());

        mMic_images = new int[] { R.mipmap.hermes_ic_record1, R.mipmap.hermes_ic_record2, R.mipmap.hermes_ic_record3,
            R.mipmap.hermes_ic_record4, R.mipmap.hermes_ic_record5, R.mipmap.hermes_ic_record6 };

    }

    /**
     * 初始化扩展面板的view
     * @param gridApps     扩展面板的view
     */
    protected void initMoreApps(GridView gridApps){

    }

    /**
     * 显示群公告: the last notice that a command message brought for this group, marked as shown.
     */
    protected void showGroupAnnouncement() {
        // The notice is cached under the group id as a string; marking isShow and writing it back
        // records that it has been displayed.
        IMInnerCMDProcessor.CMDNoticeInfo notice = IMInnerCMDProcessor.getLightModelCache()
                .getModel(String.valueOf(mGroupId), IMInnerCMDProcessor.CMDNoticeInfo.class);
        // A missing notice or empty content shows a toast and no dialog.
        if (notice == null || TextUtils.isEmpty(notice.content)) {
            Toast.makeText(this, R.string.hermes_group_announcement_none, Toast.LENGTH_SHORT).show();
            return;
        }
        notice.isShow = true;
        IMInnerCMDProcessor.getLightModelCache().putModel(String.valueOf(mGroupId), notice);
        new AlertDialog.Builder(this).setTitle(R.string.hermes_group_announcement).setMessage(notice.content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 初始化快捷回复面板的view
     * @param listView     快捷回复面板的view
     */
    protected void initQuickReply(ListView listView) {
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initData() {
        // Both ids default to -1, which is the test used here and in onResume for group versus
        // user mode.
        mUserId = getIntent().getLongExtra(USER_ID, -1);
        mGroupId = getIntent().getLongExtra(GROUP_ID, -1);

        messageList = new ArrayList<>();

        ActionBar ab = getActionBar();

        if (mGroupId != -1) {
            //群聊
            isGroup = true;
            // The conversation may not exist yet for a new chat, which is why later callbacks
            // retry this lookup.
            mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);

            //获取群组数据
            mChatToGroup = BJIMManager.getInstance().getGroup(mGroupId, this);
            // The group is returned right away for the title, which reads as name, two spaces,
            // then the member count; this activity is also registered as GetGroupInfoListener,
            // whose callback is empty here.
            Integer membercount = mChatToGroup.getMembercount();
            if (ab != null)
                ab.setTitle(mChatToGroup.getGroup_name() + "  人数:" + membercount);
        } else {
            //单聊
            isGroup = false;
            // The role is an int extra defaulting to 0, mapped through IMMessageUserRole.valueOf.
            mUserRole = IMConstants.IMMessageUserRole.valueOf(getIntent().getIntExtra(USER_ROLE, 0));
            mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);

            //获取用户数据
            mChatToUser = BJIMManager.getInstance().getUser(mUserId, mUserRole, this);
            if (ab != null)
                ab.setTitle(mChatToUser.getName());
        }

        //重置未读数字为0
        if (mConversation != null)
            BJIMManager.getInstance().resetConversationUnreadnum(mConversation);


        // The adapter holds the same messageList instance, so every add, remove or clear on it
        // must be followed by notifyDataSetChanged.
        mAdapter = new MessageAdapter(this, messageList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnMsgItemClickListener(this);
        mAdapter.setOnMsgItemLongClickListener(this);
        mAdapter.setOnAvatarClickListener(this);

        //获取聊天纪录
        if (isGroup)
            BJIMManager.getInstance().loadMoreMessages(mChatToGroup, messageList.size() == 0 ? null : messageList.get(0).getMsg_id(), this);
        else
            BJIMManager.getInstance().loadMoreMessages(mChatToUser, messageList.size() == 0 ? null : messageList.get(0).getMsg_id(), this);

        // History was just requested with a null anchor because messageList is still empty; this
        // scroll only covers rows already in the list, and the load callbacks set the position
        // again.
        scrollToBottom();
        //注册监听
        BJIMManager.getInstance().registerEventListener(this);
        //录音
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "hermes");
        // Used by copyMessage.
        mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // One recorder per activity, shared by the press listener, the handler codes and onPause.
        mAudioRecoder = new AudioRecorder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the manager which chat is in front on every resume; onDestroy clears it with
        // stopChatTo.
        if (mGroupId != -1)
            BJIMManager.getInstance().startChatTo(mGroupId);
        else
            BJIMManager.getInstance().startChatTo(mUserId, mUserRole);
    }

    protected void scrollToBottom() {
        // The count includes the header row, so with no messages it is 1 and the selection lands
        // on the load-more header.
        int count = mListView.getCount();
        if (count > 0)
            mListView.setSelection(count - 1);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the wake lock, stops any audio playback and drops an
        // unfinished recording, so none continues in the background.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        if (AudioPlayClickListener.isPlaying && AudioPlayClickListener.mCurrentListener != null) {
            // 停止语音播放
            AudioPlayClickListener.mCurrentListener.stopPlayAudio();
        }
        if (mAudioRecoder.isRecording()) {
            mAudioRecoder.discardRecording();
            recordContianer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered here, so events stop reaching this finished activity.
        this.messageList.clear();
        BJIMManager.getInstance().unregisterEventListener(this);
        BJIMManager.getInstance().stopChatTo();
    }

    /*
     * 获取到用户数据
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.GetUserInfoListener#onGetUserInfo(com.baijiahulian.hermes.dao.User)
     */
    @Override
    public void onGetUserInfo(User user) {
    }

    /*
     * 获取到群组数据
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.GetGroupInfoListener#onGetGroupInfo(com.baijiahulian.hermes.dao.Group)
     */
    @Override
    public void onGetGroupInfo(Group group) {
    }

    /**
     * 发送结果回调
     * errorCode == 0 for success
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.SendMessageListener#onSendMessage(int, java.lang.String)
     */
    @Override
    public void onSendMessage(int errorCode, String errorMsg) {
        // The refresh runs before the error check so the message row shows its new state whether
        // the send worked or not.
        mAdapter.notifyDataSetChanged();
        if (errorCode != 0) {
            // In MASTER mode only a generic failure text is shown; other modes show the errorMsg
            // passed in.
            if (IMEnvironment.getInstance().getDebugMode() == IMConstants.IMSERVER_ENVIRONMENT.MASTER)
                Toast.makeText(this, getString(R.string.send_fail), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 进入会话，预加载历史数据
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.LoadMoreMessagesListener#onPreLoadMessages(com.baijiahulian.hermes.dao.Conversation, java.util.List)
     */
    @Override
    public void onPreLoadMessages(Conversation conversation, List<IMMessage> messages) {
        // Pages are accepted only for this exact Conversation instance (a reference comparison),
        // and empty or null pages are ignored.
        if (mConversation == null || mConversation != conversation || messages == null || messages.size() == 0)
            return;

        messageList.addAll(0, messages);
        mAdapter.notifyDataSetChanged();
        // Header at position 0 and new rows at 1..n, so with n = 20 the selection is position 19,
        // the 19th new message, which keeps the view near where old and new meet.
        mListView.setSelection(messages.size() - 1);
        hasPrepared = true;
    }

    /*
     * 加载历史数据,显示在列表
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.LoadMoreMessagesListener#onLoadMoreMessages(com.baijiahulian.hermes.dao.Conversation, java.util.List, boolean)
     */
    @Override
    public void onLoadMoreMessages(Conversation conversation, List<IMMessage> messages, boolean hasMore) {
        // The header visibility follows hasMore even when the page itself is empty.
        if (hasMore)
            mLoadMoreView.setVisibility(View.VISIBLE);
        else
            mLoadMoreView.setVisibility(View.GONE);

        if (messages == null || messages.size() == 0)
            return;

        // The first real page after a preload is taken to cover the preloaded rows, so they are
        // dropped before the page is inserted.
        if (hasPrepared) {
            messageList.clear();
            hasPrepared = false;
        }

        // Inserted at index 0 because pages hold messages older than those already shown.
        messageList.addAll(0, messages);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(messages.size() - 1);

    }

    /**
     * 对接收到的数据进行界面处理
     * 本地SDK已经入库
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.BJIMManager.BJIMEventListener#onEvent(com.baijiahulian.hermes.event.BJIMEvent)
     */
    @Override
    public void onEvent(BJIMEvent event) {
        // event.data is cast without a check to a message list for both message events.
        switch (event.event) {
            case EventNewMessage:
                onReceiveNewMessages((List<IMMessage>)event.data);
                break;
            case EventNewCMDMessage:
                onReceiverCMDMessage((List<IMMessage>)event.data);
                break;
            case EventConversationListChanged:
                onConversationChanged();
                break;
            case EventGroupChanged:
                //群组变更
                onGroupChanged();
                break;
            case EventUserChanged:
                //用户变更
                onUserChanged();
                break;
            case EventLoginConflict:
                //手机在另外一个地方登录
                onLoginConflict(event.msg);
                break;

        }
    }

    /**
     * The parameter shadows the field; this.messageList is the list shown on screen, and only
     * messages whose conversation id matches the current conversation are added.
     */
    public void onReceiveNewMessages(List<IMMessage> messageList) {
        //消息变更
        if (mConversation == null){
            if (isGroup)
                mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);
            else
                mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);
        }

        // With no conversation found even after the lookup, nothing is added and the list is not
        // refreshed.
        if (mConversation == null)
            return;

        if (messageList != null){
            for (IMMessage msg : messageList) {
                if (mConversation.getId() == msg.getConversation_id()){
                    this.messageList.add(msg);
                }
            }
        }

        // Runs even when the incoming list is null or none of its messages matched.
        mAdapter.notifyDataSetChanged();

    }

    public void onReceiverCMDMessage(List<IMMessage> messageList){
        //命令消息处理
    }

    public void onConversationChanged(){
        //会话纪录变更
        if (mConversation == null){
            if (isGroup)
                mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);
            else
                mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);
        }
        // Only refreshes rows; no messages are added or removed here.
        mAdapter.notifyDataSetChanged();
    }

    public void onGroupChanged(){
        //群组变更
    }

    public void onUserChanged(){
        //用户数据变更
    }

    public void onLoginConflict(String msg){
        //手机在另外一个地方登陆了
    }

    /*
     * 触摸列表时收起表情面板
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the list still scrolls normally after the panel is closed.
        if (v == mListView) {
            mKv_bar.hideAutoView();
            mKv_bar.setFaceNormal(); //重置表情按钮的icon
        }
        return false;
    }

    /**
     * Last state and height reported by the keyboard bar, compared with the next report.
     */
    private int prev_state, prev_height;
    /*
     * 排除收起软键盘时的问题
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener#OnKeyBoardStateChange(int, int)
     */
    @Override
    public void OnKeyBoardStateChange(int state, int height) {
        // 键盘状态码 103 变为 102 时收起面板
        if(prev_state == XhsEmoticonsKeyBoardBar.KEYBOARD_STATE_BOTH && prev_height > 0 && state == XhsEmoticonsKeyBoardBar.KEYBOARD_STATE_FUNC){
            // A change from both keyboard and panel to panel only, after a positive height, is
            // taken as the soft keyboard closing, so the panel is closed too.
            mKv_bar.hideAutoView();
            mKv_bar.setFaceNormal();
        }
        prev_state = state;
        prev_height = height;

        // Posted so the scroll runs after the list has been laid out at its new height.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }


    /**
     * 点击发送按纽触发
     * 在此做权限或频率控制
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener#OnSendBtnClick(java.lang.String)
     */
    @Override
    public void OnSendBtnClick(String msg) {
        //如果发送消息需要控制权限，请在此处进行控制
        //如果发现消息需要控制频率请在此处进行控制
        sendTxt(msg);
    }

    /**
     * Removing then adding moves the message to the end of the list; the adapter is not notified
     * here, and the refresh comes from onSendMessage.
     */
    public void retryMessage(IMMessage msg){
        messageList.remove(msg);
        BJIMManager.getInstance().retryMessage(msg, this);
        messageList.add(msg);
    }

    protected void sendTxt(String content) {
        // Empty or null text is ignored and the input field is kept.
        if (!TextUtils.isEmpty(content)){
            sendMessage(IMMessageFactory.createTxtMessage(content));
            mKv_bar.clearEditText();
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void sendAudio(String file, int length) {
        // Sends only with a positive length and an existing file; otherwise it silently does
        // nothing.
        if (!TextUtils.isEmpty(file) && length > 0){
            File f = new File(file);
            if (f.exists()){
                sendMessage(IMMessageFactory.createAudioMessage(file, length));
            }
        }
    }

    public void sendImg(String file, int width, int height) {
        if (!TextUtils.isEmpty(file)){
            // Width and height are passed on as given, with no check.
            sendMessage(IMMessageFactory.createImgMessage(file, width, height));
        }
    }

    protected void sendEmoji(IMEmojiMessageBody.EmojiMessageContentType contentType, String url, String emoji){
        if (!TextUtils.isEmpty(url)){
            sendMessage(IMMessageFactory.createEmojiMessage(contentType, url, emoji));
        }
    }

    public void sendCard(String json){
        if (!TextUtils.isEmpty(json)){
            // Card JSON is sent as a plain text message.
            sendMessage(IMMessageFactory.createTxtMessage(json));//暂保留
        }
    }

    protected void sendMessage(IMMessage message){
        // The receiver is set from the mode, so mChatToUser or mChatToGroup must already be
        // loaded.
        if (!isGroup)
            message.setReceiveUser(mChatToUser);
        else
            message.setReceiveGroup(mChatToGroup);

        // The message is shown before the send finishes; onSendMessage refreshes its row when the
        // result arrives.
        this.messageList.add(message);
        mAdapter.notifyDataSetChanged();
        BJIMManager.getInstance().sendMessage(message, this);
    }

    /*
     * 选择表情后，发送给好友
     * 在这里做频率限制
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.keyboard.view.I.IView#onEmojiItemClick(com.baijiahulian.hermes.kit.keyboard.model.EmojiModel)
     */
    @Override
    public void onEmojiItemClick(EmojiModel emoji) {
        if (emoji != null){
            // Type 0 sends a still image and type 1 a GIF; any other type and a null model send
            // nothing.
            if (emoji.type == 0)
                sendEmoji(IMEmojiMessageBody.EmojiMessageContentType.IMG, emoji.url, emoji.name);
            else if (emoji.type == 1)
                sendEmoji(IMEmojiMessageBody.EmojiMessageContentType.GIF, emoji.url, emoji.name);
        }
    }

    @Override
    public void onItemDisplay(EmojiModel m) {
    }

    @Override
    public void onPageChangeTo(int position) {
    }

    /*
     * 发送文本的重试触发
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.MessageAdapter.onMsgItemClickListener#onRetryMsgClick(com.baijiahulian.hermes.dao.IMMessage)
     */
    @Override
    public void onRetryMsgClick(IMMessage msg) {
    }


    /*
     * 消息的点击事件
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.MessageAdapter.onMsgItemClickListener#onMessageClick(com.baijiahulian.hermes.dao.IMMessage, android.view.View)
     */
    @Override
    public void onMessageClick(IMMessage msg, View view) {
    }

    /*
     * 消息的长点击事件
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.MessageAdapter.onMsgItemLongClickListener#onMessageLongClick(com.baijiahulian.hermes.dao.IMMessage, android.view.View)
     */
    @Override
    public void onMessageLongClick(IMMessage msg, View view) {
    }

    /*
     * 头像得到点击
     * (non-Javadoc)
     * @see com.baijiahulian.hermes.kit.MessageAdapter.onAvatarClickListener#onAvaterClick(com.baijiahulian.hermes.dao.IMMessage, boolean)
     */
    @Override
    public void onAvaterClick(IMMessage msg, boolean isMine) {
        // 头像点击事件
        
    }

    /**
     * Turns press, drag, release and cancel on the voice button into start, cancel-mode, send or
     * discard of a recording; returning true consumes the gesture.
     */
    class PressToSpeakListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!hasSDCard()) {
                        Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                    } else {
                        // A second press while recording returns false and leaves the running
                        // recording alone.
                        if (mAudioRecoder != null && mAudioRecoder.isRecording()) {
                            break;
                        }
                        // 手动点击停止发送
                        isDelay = false;
                        v.setPressed(true);
                        // Acquired on each accepted press and released on release, cancel, pause
                        // or handler code 4, keeping the screen on while recording.
                        mWakeLock.acquire();
                        if (AudioPlayClickListener.isPlaying)
                            AudioPlayClickListener.mCurrentListener.stopPlayAudio();

                        // Recording starts only through handler code 5, after a 500 ms hold.
                        mHandler.sendEmptyMessageDelayed(5, 500); //延时开始录音
                        flag = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y  = event.getY();
                    // y is relative to the button, so dragging more than 250 px above its top puts
                    // the overlay into cancel mode.
                    if (y < -250) {
                        viewRecord.isRemove(true);
                    } else{
                        viewRecord.isRemove(false);
                    }
                    flag = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Removing code 5 stops a pending start; if released within 500 ms the
                    // recorder never ran, isRecording is false and nothing is sent.
                    mHandler.removeMessages(5);
                    v.setPressed(false);

                    recordContianer.setVisibility(View.INVISIBLE);
                    viewRecord.stopRecordingTime();

                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    // Releasing above the same 250 px line discards the recording instead of
                    // sending it.
                    if (event.getY() < -250) {
                        // 删除录音
                        if (mAudioRecoder != null) {
                            mAudioRecoder.discardRecording();
                        }
                    } else if (mAudioRecoder != null && mAudioRecoder.isRecording()) {
                        try {
                            // 停止录音
                            int stopRecording = mAudioRecoder.stopRecording();
                            // stopRecording returns the length; zero or less shows the too-short
                            // toast, and a positive length is sent only if the time limit has not
                            // already sent it.
                            if (stopRecording > 0) {
                                if(!isDelay)
                                    sendAudio(mAudioRecoder.getFile(), stopRecording);
                            } else {
                                    BJToast.makeToastAndShow(
                                    ChatActivity.this,
                                    ChatActivity.this.getString(R.string.hermes_audio_length_short));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    flag = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture undoes the same things as a release but always discards,
                    // never sends.
                    mHandler.removeMessages(5);
                    v.setPressed(false);
                    recordContianer.setVisibility(View.INVISIBLE);
                    viewRecord.stopRecordingTime();
                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    if (mAudioRecoder != null && mAudioRecoder.isRecording())
                        mAudioRecoder.discardRecording();
                    flag = true;
                    break;
                default:
                    break;
            }
            return flag;
        }

    }

    public boolean hasSDCard() {
        // Counts as available only when external storage is in the MEDIA_MOUNTED state; any other
        // state blocks recording with a toast.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static void vibrate(Context context, int milliseconds) {
        // The Vibrator service is looked up on each call from the given context.
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 复制消息
     *
     * @param message
     */
    public void copyMessage(IMMessage message) {
        // Only TXT messages put their content on the clipboard; the copied toast is shown for
        // every type.
        IMConstants.IMMessageType type = message.getMsg_t();

        switch (type) {
            case TXT:
                String main = ((IMTxtMessageBody)message.getMessageBody()).getContent();
                mClipboard.setText(main);
                break;
        }

        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }

    
}
