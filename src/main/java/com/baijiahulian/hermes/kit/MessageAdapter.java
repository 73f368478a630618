/*
 * Turns a list of IMMessage objects into chat rows for a list view, with one row layout per pair
 * of message kind and direction. Direction comes from comparing the sender id with the owner's
 * user id. getView maps each message to one of fourteen view types, inflates a layout or reuses a
 * recycled one through a tagged ViewHolder, and fills the content with a per-kind show method. It
 * then applies steps shared by all rows: timestamp, avatar, group role label and the retry click.
 * Click, long-click and avatar listeners are read only when an event fires, so they can be set at
 * any time. downAudio fetches audio files and calls notifyDataSetChanged so the rows redraw with
 * the new status.
 */
package com.baijiahulian.hermes.kit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.commonutils.filemanager.BJFileManager;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.kit.audio.AudioPlayClickListener;
import com.baijiahulian.hermes.kit.utils.TimeUtils;
import com.baijiahulian.hermes.kit.utils.Utils;
import com.baijiahulian.hermes.kit.widget.FullScreenTextActivity;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.models.IMNotificationMessageBody;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.baijiahulian.imagebrowser.BJPicturesBrowserActivity;
import com.baijiahulian.imagebrowser.NetworkImageView;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.IBaseModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter whose row count is never zero: an empty message list yields one placeholder row built in
 * getView.
 */
public class MessageAdapter extends BaseAdapter{

    /**
     * Base width in dp of an audio bubble. setAudioLengthAndWidth adds DEFAULT_AUDIO_ADD dp per
     * unit of length on top of it, so a length of 5 gives 72 + 8 * 5 = 112 dp.
     */
    private static final int DEFAULT_AUDIO_LEN = 72;
    private static final int DEFAULT_AUDIO_ADD = 8;//dp
    /**
     * Image bubble bounds in dp. setImgWAndH converts them to pixels with Utils.dip2px before
     * clamping the image size.
     */
    private static final int IMG_MAX_WIDTH = 160;//dp
    private static final int IMG_MAX_HEIGHT = 160;//dp
    private static final int IMG_MIN_WIDTH = 40;//dp
    private static final int IMG_MIN_HEIGHT = 40;//dp
    
    /**
     * Direction codes returned by getMsgDirect; each view type pair below is chosen from them.
     */
    private static final int SEND = 0;
    private static final int RECV = 1;

    /**
     * View type ids. ListView uses them as recycle bucket indices, so they must stay in 0..13 to
     * match getViewTypeCount. Within each kind the receive id is even and the send id is odd.
     * Location types and the sent notification type have no case in getView and fall to its
     * default branch.
     */
    private final static int MSG_TYPE_RECV_TXT = 0;
    private final static int MSG_TYPE_SEND_TXT = 1;
    private final static int MSG_TYPE_RECV_IMG = 2;
    private final static int MSG_TYPE_SEND_IMG = 3;
    private final static int MSG_TYPE_RECV_AUDIO = 4;
    private final static int MSG_TYPE_SEND_AUDIO = 5;
    private static final int MSG_TYPE_RECV_LOCATION = 6;
    private static final int MSG_TYPE_SEND_LOCATION = 7;
    private static final int MSG_TYPE_RECV_NOTIFICATION = 8;
    private static final int MSG_TYPE_SEND_NOTIFICATION = 9;
    private static final int MSG_TYPE_RECV_CARD = 10;
    private static final int MSG_TYPE_SEND_CARD = 11;
    private static final int MSG_TYPE_RECV_EMOJI = 12;
    private static final int MSG_TYPE_SEND_EMOJI = 13;

    /**
     * Used to inflate layouts, look up resources by name and start the picture browser and
     * full-screen text screens.
     */
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is stored as given, so the caller's own adds and removes are what this
     * adapter shows once notifyDataSetChanged runs.
     */
    private List<IMMessage> messageList;
    /**
     * Read once in the constructor. getMsgDirect and showAvatar dereference it with no null check.
     */
    private User mOwner;
    /**
     * Special senders whose avatar string is looked up as a drawable resource name instead of
     * being loaded as an image URL.
     */
    private User mCustomWaiter;
    private User mSystemSecretary;
    /**
     * All three listeners may stay null. Every callback site checks for null before calling them.
     */
    onMsgItemClickListener mMsgItemClickListener;
    onMsgItemLongClickListener mMsgItemLongClickListener;
    onAvatarClickListener mAvatarClickListener;

    /**
     * Fields every row layout may have. The common steps after the per-kind binding use only this
     * base type and skip null fields, because the notification row has no avatar view.
     */
    public static class ViewHolder {
        public NetworkImageView iv_head;
        public TextView         tv_timestamp;
    }

    /**
     * Sent rows add a failure icon and a progress bar. setSendStatus toggles both, and
     * setRetryMessage makes the icon clickable.
     */
    public static class ViewHolderSend extends ViewHolder {
        public ImageView        iv_status;
        public ProgressBar      pb_sending;
    }

    /**
     * Received rows add a role label and a sender name, which are filled only for group chats.
     */
    public static class ViewHolderRecv extends ViewHolder {
        public TextView         tv_type;
        public TextView         tv_name;
    }

    public final static class ViewHolderRecvTxt extends ViewHolderRecv {
        public TextView         tv_content;
    }

    public final static class ViewHolderSendTxt extends ViewHolderSend {
        public TextView         tv_content;
    }

    public final static class ViewHolderRecvEmoji extends ViewHolderRecv {
        public GifImageView     iv_content;
    }

    public final static class ViewHolderSendEmoji extends ViewHolderSend {
        public GifImageView     iv_content;
    }

    public final static class ViewHolderRecvImage extends ViewHolderRecv {
        public RelativeLayout   rl_content;
        public NetworkImageView iv_content;
    }

    public final static class ViewHolderSendImage extends ViewHolderSend {
        public RelativeLayout   rl_content;
        public NetworkImageView iv_content;
    }

    /**
     * Received audio has its own progress bar for downloads, driven by setRecvStatus, and an
     * unread marker driven by the message's played flag.
     */
    public final static class ViewHolderRecvAudio extends ViewHolderRecv {
        public RelativeLayout   rl_audio;
        public ImageView        iv_voice;
        public TextView         tv_length;
        public ImageView        iv_unread;
        public ProgressBar      pb_sending;
    }

    public final static class ViewHolderSendAudio extends ViewHolderSend {
        public RelativeLayout   rl_audio;
        public ImageView        iv_voice;
        public TextView         tv_length;
    }

    /**
     * Holds only a timestamp and content. iv_head stays null, so showAvatar returns early for
     * notification rows.
     */
    public final static class ViewHolderRecvNotification extends ViewHolderRecv {
        public TextView         tv_content;
    }

    public final static class ViewHolderRecvCard extends ViewHolderRecv {
        public RelativeLayout rl_card;
        public NetworkImageView iv_thumb;
        public TextView tv_title;
        public TextView tv_content;
    }

    public final static class ViewHolderSendCard extends ViewHolderSend {
        public RelativeLayout rl_card;
        public NetworkImageView iv_thumb;
        public TextView tv_title;
        public TextView tv_content;
    }

    /**
     * Reads the owner and the two special users from their singletons once, when the adapter is
     * built. They must be available by then, because later code calls methods on them without null
     * checks.
     */
    public MessageAdapter(Context context, List<IMMessage> mList) {
        this.mContext = context;
        this.messageList = mList;
        this.mOwner = IMEnvironment.getInstance().getOwner();
        this.mInflater = LayoutInflater.from(mContext);
        this.mCustomWaiter = BJIMManager.getInstance().getCustomWaiter();
        this.mSystemSecretary = BJIMManager.getInstance().getSystemSecretary();
    }

    /**
     * Builds one row. The empty-list case returns a centred text placeholder. Otherwise it picks
     * the layout type, reuses the convertView's tagged holder or inflates the layout and caches
     * its child views in a new holder, then calls the matching show method. The common steps that
     * follow work on the base holder type so that they apply to every kind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // When the list is empty, getItem returns null. The value is only used in the non-empty
        // branch.
        final IMMessage item = getItem(position);

        // how to show message
        if(position == 0 && messageList.size() == 0){
            // A fresh TextView with no tag, sized to fill the list. The empty state therefore
            // never goes through the holder code.
            TextView tv = new TextView(parent.getContext());
            view = tv;
            tv.setTextSize(14);
            tv.setTextColor(mContext.getResources().getColor(R.color.hermes_gray99));
            tv.setText("暂无聊天消息");
            // The 250 top padding is in raw pixels, not dp.
            tv.setPadding(0, 250, 0, 0);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
        }else {
            // Position 0 never reuses convertView; its row is always inflated fresh.
            if(position == 0){
                view = null;
            }
            // Uses the same mapping as getItemViewType, so a recycled convertView comes from the
            // same type bucket and its tag matches the holder class cast below.
            int type = getTypeByMessage(item);
            switch (type){
                case MSG_TYPE_RECV_TXT:
                    ViewHolderRecvTxt holderRT;
                    if(view == null){
                        // Inflating with a null parent drops the root's XML layout parameters; the
                        // ListView supplies its own when the row is attached.
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_txt, null);
                        holderRT = new ViewHolderRecvTxt();

                        holderRT.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderRT.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderRT.tv_type = (TextView)view.findViewById(R.id.tv_type);
                        holderRT.tv_name = (TextView)view.findViewById(R.id.tv_name);
                        holderRT.tv_content = (TextView)view.findViewById(R.id.tv_content);
                        
                        // The holder is stored as the view's tag so the findViewById lookups run
                        // only once per inflated row.
                        view.setTag(holderRT);
                    }else {
                        holderRT = (ViewHolderRecvTxt)view.getTag();
                    }
                    showRecvTxtMessage(item, holderRT);
                    break;
                case MSG_TYPE_SEND_TXT:
                    ViewHolderSendTxt holderST;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_send_txt, null);
                        holderST = new ViewHolderSendTxt();

                        holderST.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderST.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderST.tv_content = (TextView)view.findViewById(R.id.tv_content);
                        holderST.iv_status = (ImageView)view.findViewById(R.id.iv_status);
                        holderST.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderST);
                    }else {
                        holderST = (ViewHolderSendTxt)view.getTag();
                    }
                    showSendTxtMessage(item, holderST);
                    break;
                case MSG_TYPE_RECV_IMG:
                    ViewHolderRecvImage holderRI;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_image, null);
                        holderRI = new ViewHolderRecvImage();

                        holderRI.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderRI.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderRI.tv_type = (TextView)view.findViewById(R.id.tv_type);
                        holderRI.tv_name = (TextView)view.findViewById(R.id.tv_name);
                        holderRI.rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
                        holderRI.iv_content = (NetworkImageView)view.findViewById(R.id.iv_content);

                        view.setTag(holderRI);
                    }else {
                        holderRI = (ViewHolderRecvImage)view.getTag();
                    }
                    showRecvImgMessage(item, holderRI);
                    break;
                case MSG_TYPE_SEND_IMG:
                    ViewHolderSendImage holderSI;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_send_image, null);
                        holderSI = new ViewHolderSendImage();

                        holderSI.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderSI.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderSI.rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
                        holderSI.iv_content = (NetworkImageView)view.findViewById(R.id.iv_content);
                        holderSI.iv_status = (ImageView)view.findViewById(R.id.iv_status);
                        holderSI.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderSI);
                    }else {
                        holderSI = (ViewHolderSendImage)view.getTag();
                    }
                    showSendImgMessage(item, holderSI);
                    break;
                case MSG_TYPE_RECV_AUDIO:
                    ViewHolderRecvAudio holderRA;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_audio, null);
                        holderRA = new ViewHolderRecvAudio();

                        holderRA.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderRA.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderRA.tv_type = (TextView)view.findViewById(R.id.tv_type);
                        holderRA.tv_name = (TextView)view.findViewById(R.id.tv_name);
                        holderRA.rl_audio = (RelativeLayout)view.findViewById(R.id.rl_audio);
                        holderRA.iv_voice = (ImageView)view.findViewById(R.id.iv_voice);
                        holderRA.tv_length = (TextView)view.findViewById(R.id.tv_length);
                        holderRA.iv_unread = (ImageView)view.findViewById(R.id.iv_unread);
                        holderRA.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderRA);
                    }else {
                        holderRA = (ViewHolderRecvAudio)view.getTag();
                    }
                    showRecvAudioMessage(item, holderRA);
                    break;
                case MSG_TYPE_SEND_AUDIO:
                    ViewHolderSendAudio holderSA;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_send_audio, null);
                        holderSA = new ViewHolderSendAudio();

                        holderSA.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderSA.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);

                        holderSA.rl_audio = (RelativeLayout)view.findViewById(R.id.rl_audio);
                        holderSA.iv_voice = (ImageView)view.findViewById(R.id.iv_voice);
                        holderSA.tv_length = (TextView)view.findViewById(R.id.tv_length);
                        holderSA.iv_status = (ImageView)view.findViewById(R.id.iv_status);
                        holderSA.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderSA);
                    }else {
                        holderSA = (ViewHolderSendAudio)view.getTag();
                    }
                    showSendAudioMessage(item, holderSA);
                    break;
                case MSG_TYPE_RECV_NOTIFICATION:
                    ViewHolderRecvNotification holderRN;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_notification, null);
                        holderRN = new ViewHolderRecvNotification();
                        
                        holderRN.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderRN.tv_content = (TextView)view.findViewById(R.id.tv_content);

                        view.setTag(holderRN);
                    }else {
                        holderRN = (ViewHolderRecvNotification)view.getTag();
                    }
                    showRecvNotificationMsg(item, holderRN);
                    break;
                case MSG_TYPE_RECV_CARD:
                    ViewHolderRecvCard holderRCard;
                    if(view == null){
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_card, null);
                        holderRCard = new ViewHolderRecvCard();
                        
                        holderRCard.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderRCard.tv_type = (TextView)view.findViewById(R.id.tv_type);
                        holderRCard.tv_name = (TextView)view.findViewById(R.id.tv_name);
                        holderRCard.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderRCard.rl_card = (RelativeLayout)view.findViewById(R.id.rl_card);
                        holderRCard.iv_thumb = (NetworkImageView)view.findViewById(R.id.iv_thumb);
                        holderRCard.tv_title = (TextView)view.findViewById(R.id.tv_title);
                        holderRCard.tv_content = (TextView)view.findViewById(R.id.tv_content);

                        view.setTag(holderRCard);
                    }else {
                        holderRCard = (ViewHolderRecvCard)view.getTag();
                    }
                    showRecvCardMsg(item, holderRCard);
                    break;
                case MSG_TYPE_SEND_CARD:
                    ViewHolderSendCard holderSCard;
                    // Unlike the other cases, this one also checks the tag's class before reusing
                    // the view. A convertView tagged with any other holder, or with none, is
                    // replaced instead of failing the cast.
                    if(view == null || view.getTag() == null || !(view.getTag() instanceof ViewHolderSendCard)){
                        view = mInflater.inflate(R.layout.hermes_item_chat_send_card, null);
                        holderSCard = new ViewHolderSendCard();
                        
                        holderSCard.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderSCard.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderSCard.rl_card = (RelativeLayout)view.findViewById(R.id.rl_card);
                        holderSCard.iv_thumb = (NetworkImageView)view.findViewById(R.id.iv_thumb);
                        holderSCard.tv_title = (TextView)view.findViewById(R.id.tv_title);
                        holderSCard.tv_content = (TextView)view.findViewById(R.id.tv_content);
                        holderSCard.iv_status = (ImageView)view.findViewById(R.id.iv_status);
                        holderSCard.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderSCard);
                    }else {
                        holderSCard = (ViewHolderSendCard)view.getTag();
                    }
                    showSendCardMsg(item, holderSCard);
                    break;
                case MSG_TYPE_RECV_EMOJI:
                    ViewHolderRecvEmoji holderREmoji;
                    if(view == null) {
                        view = mInflater.inflate(R.layout.hermes_item_chat_recv_emoji,null);
                        holderREmoji = new ViewHolderRecvEmoji();
                        holderREmoji.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderREmoji.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderREmoji.tv_type = (TextView)view.findViewById(R.id.tv_type);
                        holderREmoji.tv_name = (TextView)view.findViewById(R.id.tv_name);
                        holderREmoji.iv_content = (GifImageView)view.findViewById(R.id.iv_content);

                        view.setTag(holderREmoji);
                    } else {
                        holderREmoji = (ViewHolderRecvEmoji)view.getTag();
                    }
                    showRecvEmojiMessage(item, holderREmoji);
                    break;
                case MSG_TYPE_SEND_EMOJI:
                    ViewHolderSendEmoji holderSEmoji;
                    if(view == null) {
                        view = mInflater.inflate(R.layout.hermes_item_chat_send_emoji, null);
                        holderSEmoji = new ViewHolderSendEmoji();
                        holderSEmoji.tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
                        holderSEmoji.iv_head = (NetworkImageView)view.findViewById(R.id.iv_head);
                        holderSEmoji.iv_content = (GifImageView)view.findViewById(R.id.iv_content);
                        holderSEmoji.iv_status = (ImageView)view.findViewById(R.id.iv_status);
                        holderSEmoji.pb_sending = (ProgressBar)view.findViewById(R.id.pb_sending);

                        view.setTag(holderSEmoji);
                    } else {
                        holderSEmoji = (ViewHolderSendEmoji)view.getTag();
                    }

                    showSendEmojiMessage(item, holderSEmoji);
                    break;
                default:
                    // Types with no case here fall through to this branch: location, sent
                    // notification, and -1 for an unmapped kind. They get an empty View with no
                    // tag. The holder below is then null, and each common step skips it.
                    view = new View(mContext);
                    break;
            }
            // show time stamp
            ViewHolder holder = (ViewHolder)view.getTag();
            // Both calls return early on a null holder or a missing child view, so they are safe
            // to call for every row type, including the untagged default.
            showTimeStamp(item, position, holder);
            showAvatar(item, holder);
            // Every receive holder extends ViewHolderRecv, so the cast holds for any received row
            // that has a holder. Private chats skip the label and name.
            if (holder != null && item.getChat_t() == IMConstants.IMChatType.GroupChat && getMsgDirect(item) == RECV) {
                ViewHolderRecv holderRecv = (ViewHolderRecv) holder;
                showGroupTypeAndName(item, holderRecv.tv_type, holderRecv.tv_name);
            }
            // Every sent row gets the retry click on its status icon, whatever its current status.
            // setSendStatus decides whether the icon is visible.
            if (holder != null && getMsgDirect(item) == SEND) {
                ViewHolderSend holderSend = (ViewHolderSend) holder;
                setRetryMessage(item, holderSend.iv_status);
            }
        }
        return view;
    }

    /**
     * Shows text only for the NORMAL content type; other content types leave tv_content's text
     * untouched. A long press reports the message, and the touch listener adds double-tap to full
     * screen.
     */
    private void showRecvTxtMessage(final IMMessage message, ViewHolderRecvTxt holderRT) {
        IMTxtMessageBody messageBody = (IMTxtMessageBody) message.getMessageBody();

        // set message body
        String content = messageBody.getContent();
        if (messageBody.getContentType() == IMTxtMessageBody.TxtMessageContentType.NORMAL) {
            holderRT.tv_content.setText(content);
        }
        // set on long click Listener
        holderRT.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                // Returning true consumes the long press, even when no listener is registered.
                return true;
            }
        });
        // A new detector is attached on every bind, so its tap counter starts at zero for each
        // message shown in this view. Because it returns false from onTouch, the long-click
        // handler above still receives the events.
        holderRT.tv_content.setOnTouchListener(new onDoubleClick());

    }


    /**
     * Same text binding as the received variant, plus the send progress and failure icon state
     * from setSendStatus.
     */
    private void showSendTxtMessage(final IMMessage message, ViewHolderSendTxt holderST) {
        IMTxtMessageBody messageBody = (IMTxtMessageBody) message.getMessageBody();
        // set message body
        String content = messageBody.getContent();
        if (messageBody.getContentType() == IMTxtMessageBody.TxtMessageContentType.NORMAL) {
            holderST.tv_content.setText(content);
        }
        holderST.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
        holderST.tv_content.setOnTouchListener(new onDoubleClick());
        // Sent text also shows progress or failure, based on the message status.
        setSendStatus(message,holderST.pb_sending, holderST.iv_status);

    }

    /**
     * The emoji image is a local mipmap resource whose name comes from the content string. It is
     * never loaded from the network. Click and long-click both forward to the registered
     * listeners.
     */
    private void showRecvEmojiMessage(final IMMessage message, ViewHolderRecvEmoji holderREmoji) {
        IMEmojiMessageBody messageBody = (IMEmojiMessageBody) message.getMessageBody();

        String content = messageBody.getContent();
        // Takes the part between the last "/" and the last ".", so "emoji/smile.png" gives
        // "smile", and a GIF adds "_gif" to give "smile_gif". The content must contain a "."
        // somewhere after its last "/", or substring throws.
        String tips = content.substring(content.lastIndexOf("/")+1, content.lastIndexOf("."));
        if(messageBody.getType() == IMEmojiMessageBody.EmojiMessageContentType.GIF){
            tips = tips +"_gif";
        }
        // getIdentifier returns 0 when no mipmap has that name. In that case no image is set on
        // this view.
        int index = mContext.getResources().getIdentifier(tips, "mipmap", mContext.getPackageName());
        if(index != 0){
            holderREmoji.iv_content.setImageResource(index);
        }

        holderREmoji.iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onMessageClick(message, v);
                }
            }
        });
        holderREmoji.iv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });

    }

    /**
     * Resolves the emoji the same way as the received variant, then applies the send status.
     */
    private void showSendEmojiMessage(final IMMessage message, ViewHolderSendEmoji holderSEmoji) {
        IMEmojiMessageBody messageBody = (IMEmojiMessageBody) message.getMessageBody();

        String content = messageBody.getContent();
        // Same name derivation: the text between the last "/" and the last "." of the content,
        // with "_gif" added for GIF emoji.
        String tips = content.substring(content.lastIndexOf("/")+1, content.lastIndexOf("."));

        if(messageBody.getType() == IMEmojiMessageBody.EmojiMessageContentType.GIF){
            tips = tips +"_gif";
        }
        int index = mContext.getResources().getIdentifier(tips, "mipmap", mContext.getPackageName());
        if(index != 0){
            holderSEmoji.iv_content.setImageResource(index);
        }
        holderSEmoji.iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onMessageClick(message, v);
                }
            }
        });
        holderSEmoji.iv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
        // Unlike the received emoji, this row also reflects sending and failure state.
        setSendStatus(message,holderSEmoji.pb_sending, holderSEmoji.iv_status);
    }

    /**
     * Sizing, loading and the tap-to-enlarge listener all live in setImgWAndH. This method only
     * adds the long press.
     */
    private void showRecvImgMessage(final IMMessage message, ViewHolderRecvImage holderRI) {
        IMImgMessageBody messageBody = (IMImgMessageBody) message.getMessageBody();

        this.setImgWAndH(holderRI.rl_content, holderRI.iv_content, messageBody);

        holderRI.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    /**
     * Same image binding as the received variant, plus send status. The long press is on the whole
     * bubble container, not on the image view.
     */
    private void showSendImgMessage(final IMMessage message, ViewHolderSendImage holderSI) {
        IMImgMessageBody messageBody = (IMImgMessageBody) message.getMessageBody();

        this.setImgWAndH(holderSI.rl_content, holderSI.iv_content, messageBody);

        setSendStatus(message,holderSI.pb_sending, holderSI.iv_status);
        holderSI.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    /**
     * The bubble width grows with the audio length. The click listener gets the voice and status
     * views so playback can update them, and the adapter itself is passed along.
     */
    private void showSendAudioMessage(final IMMessage message, ViewHolderSendAudio holderSA) {
        IMAudioMessageBody messageBody = (IMAudioMessageBody) message.getMessageBody();

        this.setAudioLengthAndWidth(holderSA.rl_audio, holderSA.tv_length, messageBody);

        // The sent row passes its status icon to the play listener; the received row passes null
        // instead.
        holderSA.rl_audio.setOnClickListener(new AudioPlayClickListener(message, holderSA.iv_voice, holderSA.iv_status, this));
        holderSA.rl_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
        setSendStatus(message,holderSA.pb_sending, holderSA.iv_status);
    }

    /**
     * Besides the shared audio sizing, received audio shows an unread marker and a download
     * spinner.
     */
    private void showRecvAudioMessage(final IMMessage message, ViewHolderRecvAudio holderRA) {
        IMAudioMessageBody messageBody = (IMAudioMessageBody) message.getMessageBody();

        this.setAudioLengthAndWidth(holderRA.rl_audio, holderRA.tv_length, messageBody);

        holderRA.rl_audio.setOnClickListener(new AudioPlayClickListener(message, holderRA.iv_voice, null, this));
        // A played value of 0 shows the unread marker and 1 hides it. Any other value leaves the
        // visibility as the recycled view had it.
        int played = message.getPlayed();
        if (played == 0) {
            holderRA.iv_unread.setVisibility(View.VISIBLE);
        } else if (played == 1) {
            holderRA.iv_unread.setVisibility(View.GONE);
        }
        // Drives only the spinner; received rows have no failure icon.
        setRecvStatus(message,holderRA.pb_sending);
        holderRA.rl_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    /**
     * Notifications show plain content with click and long-click forwarding. They have no avatar
     * and no status.
     */
    private void showRecvNotificationMsg(final IMMessage message, ViewHolderRecvNotification holderRN) {
        IMNotificationMessageBody messageBody = (IMNotificationMessageBody) message.getMessageBody();

        String content = messageBody.getContent();

        holderRN.tv_content.setText(content);
        holderRN.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onMessageClick(message, v);
                }
            }
        });
        holderRN.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    private void showRecvCardMsg(final IMMessage message, ViewHolderRecvCard holderRCard) {
        IMCardMessageBody messageBody = (IMCardMessageBody) message.getMessageBody();

        String thumb = messageBody.getThumb();
        // Visibility is set in both branches because rows are recycled: a card without a thumbnail
        // must hide a view that a previous card may have shown.
        if(TextUtils.isEmpty(thumb)){
            holderRCard.iv_thumb.setVisibility(View.GONE);
        }else {
            holderRCard.iv_thumb.setAliyunImageUrl(thumb);
            holderRCard.iv_thumb.setVisibility(View.VISIBLE);
        }

        holderRCard.tv_title.setText(messageBody.getTitle());
        holderRCard.tv_content.setText(messageBody.getContent());

        holderRCard.rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onMessageClick(message, v);
                }
            }
        });
        holderRCard.rl_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    /**
     * Mirrors the received card binding, then adds send status.
     */
    private void showSendCardMsg(final IMMessage message, ViewHolderSendCard holderSCard) {
        IMCardMessageBody messageBody = (IMCardMessageBody) message.getMessageBody();
        String thumb = messageBody.getThumb();
        // An empty or null thumbnail hides the image view; otherwise the URL is loaded and the
        // view shown.
        if(TextUtils.isEmpty(thumb)){
            holderSCard.iv_thumb.setVisibility(View.GONE);
        }else {
            holderSCard.iv_thumb.setAliyunImageUrl(thumb);
            holderSCard.iv_thumb.setVisibility(View.VISIBLE);
        }
        
        holderSCard.tv_title.setText(messageBody.getTitle());
        holderSCard.tv_content.setText(messageBody.getContent());

        holderSCard.rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onMessageClick(message, v);
                }
            }
        });
        holderSCard.rl_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mMsgItemLongClickListener != null){
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
        setSendStatus(message,holderSCard.pb_sending, holderSCard.iv_status);
    }

    /**
     * 设置发送状态
     */
    private  void setSendStatus(IMMessage message,ProgressBar pb_sending,ImageView iv_status){

        // Treats send and download states alike. In progress shows the spinner, success hides both
        // views, and failure shows only the status icon, which setRetryMessage makes tappable. Any
        // other status leaves both views as they were.
        IMConstants.IMMessageStatus status = message.getStatus();
        switch (status) {
            case SENDING:
            case DOWN_ING:
                pb_sending.setVisibility(View.VISIBLE);
                iv_status.setVisibility(View.GONE);
                break;
            case SEND_SUCC:
            case DOWN_SUCC:
                pb_sending.setVisibility(View.GONE);
                iv_status.setVisibility(View.GONE);
                break;
            case SEND_FAIL:
            case DOWN_FAIL:
                pb_sending.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置接收状态
     */
    private  void setRecvStatus(IMMessage message,ProgressBar pb_sending ){

        // Only SENDING and DOWN_ING show the spinner. Every other status, including both failure
        // states, hides it.
        IMConstants.IMMessageStatus status = message.getStatus();
        switch (status) {
            case SENDING:
            case DOWN_ING:
                pb_sending.setVisibility(View.VISIBLE);
                break;
            case SEND_SUCC:
            case DOWN_SUCC:
                pb_sending.setVisibility(View.GONE);
                break;
            case SEND_FAIL:
            case DOWN_FAIL:
                pb_sending.setVisibility(View.GONE);
            default:
                pb_sending.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * The timestamp shows on the first row, and on any later row whose creation time
     * TimeUtils.isCloseEnough judges not close to the row just above it. For three messages where
     * the second is close to the first but the third is not close to the second, the rows show,
     * hide and show.
     */
    private void showTimeStamp(IMMessage message, int position, final ViewHolder holder) {

        // The default untagged row has a null holder, so it gets no timestamp.
        if(holder == null || holder.tv_timestamp == null) return;

        if(position == 0){
            holder.tv_timestamp.setText(TimeUtils.getFormatDateTime(TimeUtils.format(message.getCreate_at())));
            holder.tv_timestamp.setVisibility(View.VISIBLE);
        } else {
            // The comparison uses the previous list entry, so messageList must be in display order
            // for the gaps to make sense.
            if(TimeUtils.isCloseEnough(message.getCreate_at().getTime(),messageList.get(position - 1 ).getCreate_at().getTime())){
                holder.tv_timestamp.setVisibility(View.GONE);
            } else {
                holder.tv_timestamp.setText(TimeUtils.getFormatDateTime(TimeUtils.format(message.getCreate_at())));
                holder.tv_timestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the avatar click listener, then picks the image. Sent rows use the owner's avatar URL.
     * Received rows from the custom waiter or system secretary, matched on both role and user id,
     * use a drawable looked up by their avatar name. Other senders use their avatar URL, or a
     * default icon when it is empty.
     */
    private void showAvatar(final IMMessage message, final ViewHolder holder) {

        if(holder == null || holder.iv_head == null) return;

        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAvatarClickListener != null){
                    // isMine is recomputed when the tap happens, from the same message the row was
                    // bound with.
                    mAvatarClickListener.onAvaterClick(message, getMsgDirect(message) == SEND);
                }
            }
        });
        // getMsgDirect returns only SEND or RECV, so these two branches cover every message.
        if(getMsgDirect(message) == SEND){
            holder.iv_head.setAliyunImageUrl(mOwner.getAvatar());
        } else if(getMsgDirect(message) == RECV){
            User sendUser = message.getSendUser();
            long sendID = sendUser.getUser_id();
            IMConstants.IMMessageUserRole sendRole = sendUser.getRole();
            // Both role and id must match; the same id with a different role falls through to the
            // URL path.
            if(mCustomWaiter.getRole() == sendRole && mCustomWaiter.getUser_id() == sendID){
                // The avatar string is used as a drawable resource name here, not as a URL. If no
                // drawable has that name, getIdentifier returns 0 and no image is set.
                final int index =  mContext.getResources().getIdentifier(mCustomWaiter.getAvatar(), "drawable", mContext.getPackageName());
                if(index != 0){
                    // The resource is applied through post, so it lands on the view's UI-thread
                    // queue after the current pass.
                    holder.iv_head.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_head.setImageResId(index);
                        }
                    });
                }
            }else if(mSystemSecretary.getRole() == sendRole && mSystemSecretary.getUser_id() == sendID){
                final int index =  mContext.getResources().getIdentifier(mSystemSecretary.getAvatar(), "drawable", mContext.getPackageName());
                if(index != 0){
                    holder.iv_head.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_head.setImageResId(index);
                        }
                    });
                }
            }else if(!TextUtils.isEmpty(message.getSendUser().getAvatar())){
                holder.iv_head.setAliyunImageUrl(message.getSendUser().getAvatar());
            }else {
                // set default head image
                holder.iv_head.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.iv_head.setImageResId(R.mipmap.hermes_ic_head_home);
                    }
                });

            }

        }
    }

    /**
     * Fills the sender name and a role label for received group messages. Teachers get an orange
     * background and students a blue one. Institution, customer-service and anonymous roles share
     * a green one.
     */
    private void showGroupTypeAndName(IMMessage message, TextView groupType, TextView groupName) {
        if(groupType == null || groupName == null) return;

        // set user name
        groupName.setText(message.getSendUser().getName());
        groupName.setVisibility(View.VISIBLE);

        // set user type
        IMConstants.IMMessageUserRole role = message.getSendUser().getRole();
        // Roles outside the switch keep an empty label, and setBackgroundResource(0) clears the
        // background. The label stays visible but blank.
        String type = "";
        int typeBgResId = 0;

        switch (role) {
            case TEACHER:
                type = "老师";
                typeBgResId = R.drawable.hermes_bg_orange;
                break;

            case STUDENT:
                type = "学生";
                typeBgResId = R.drawable.hermes_bg_blue;
                break;

            case INSTITUTION:
                type = "机构";
                typeBgResId = R.drawable.hermes_bg_green;
                break;
            case KEFU:
                type = "客服";
                typeBgResId = R.drawable.hermes_bg_green;
                break;
            case ANONYMOUS:
                type = "匿名";
                typeBgResId = R.drawable.hermes_bg_green;
                break;

            default:
                break;
        }

        groupType.setText(type);
        groupType.setBackgroundResource(typeBgResId);
        groupType.setVisibility(View.VISIBLE);
    }

    /**
     * Any tap on the status icon reports onRetryMsgClick. The icon is visible only in failure
     * states, as set by setSendStatus.
     */
    private void setRetryMessage(final IMMessage message, ImageView iv_status) {
        if(iv_status == null) return;
        iv_status.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mMsgItemClickListener != null){
                    mMsgItemClickListener.onRetryMsgClick(message);
                }
            }
        });
    }

    /**
     * Only the owner's own user id counts as SEND. Any other sender, including the special system
     * users, is RECV.
     */
    final int getMsgDirect(IMMessage message) {
        return mOwner.getUser_id() == message.getSender() ? SEND : RECV;
    }

    /**
     * Seven message kinds times two directions, matching the constants 0 to 13.
     */
    @Override
    public int getViewTypeCount() {
        return 14;
    }

    /**
     * Returns 1 for an empty list so that getView can draw the placeholder row.
     */
    @Override
    public int getCount() {
        return messageList.size() == 0 ? 1 : messageList.size();
    }

    /**
     * For the empty placeholder the message is null, and -1 is returned. That equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so the placeholder is never put in a recycle bucket. A
     * message kind missing from the switch also yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        if(message == null) return -1;

        IMConstants.IMMessageType type = message.getMsg_t();
        int direct = getMsgDirect(message);
        int msgType = -1;

        switch (type){
            case TXT:
                msgType = direct == RECV ? MSG_TYPE_RECV_TXT : MSG_TYPE_SEND_TXT;
                break;
            case IMG:
                msgType = direct == RECV ? MSG_TYPE_RECV_IMG : MSG_TYPE_SEND_IMG;
                break;
            case AUDIO:
                msgType = direct == RECV ? MSG_TYPE_RECV_AUDIO : MSG_TYPE_SEND_AUDIO;
                break;
            case LOCATION:
                msgType = direct == RECV ? MSG_TYPE_RECV_LOCATION : MSG_TYPE_SEND_LOCATION;
                break;
            case NOTIFICATION:
                msgType = direct == RECV ? MSG_TYPE_RECV_NOTIFICATION : MSG_TYPE_SEND_NOTIFICATION;
                break;
            case CARD:
                msgType = direct == RECV ? MSG_TYPE_RECV_CARD : MSG_TYPE_SEND_CARD;
                break;
            case EMOJI:
                msgType = direct == RECV ? MSG_TYPE_RECV_EMOJI : MSG_TYPE_SEND_EMOJI;
                break;
        }

        return msgType;
    }

    /**
     * The same kind and direction mapping as getItemViewType, but with no null check. getView
     * calls it only when the list is non-empty.
     */
    public int getTypeByMessage(IMMessage  message ){
        int msgType = -1;

        IMConstants.IMMessageType type =  message.getMsg_t();
        int direct = getMsgDirect(  message);


        switch (type){
            case TXT:
                msgType = direct == RECV ? MSG_TYPE_RECV_TXT : MSG_TYPE_SEND_TXT;
                break;
            case IMG:
                msgType = direct == RECV ? MSG_TYPE_RECV_IMG : MSG_TYPE_SEND_IMG;
                break;
            case AUDIO:
                msgType = direct == RECV ? MSG_TYPE_RECV_AUDIO : MSG_TYPE_SEND_AUDIO;
                break;
            case LOCATION:
                msgType = direct == RECV ? MSG_TYPE_RECV_LOCATION : MSG_TYPE_SEND_LOCATION;
                break;
            case NOTIFICATION:
                msgType = direct == RECV ? MSG_TYPE_RECV_NOTIFICATION : MSG_TYPE_SEND_NOTIFICATION;
                break;
            case CARD:
                msgType = direct == RECV ? MSG_TYPE_RECV_CARD : MSG_TYPE_SEND_CARD;
                break;
            case EMOJI:
                msgType = direct == RECV ? MSG_TYPE_RECV_EMOJI : MSG_TYPE_SEND_EMOJI;
                break;
        }
        return msgType;
    }

    /**
     * Returns null instead of indexing when the list is empty. This covers position 0 of the
     * placeholder row.
     */
    @Override
    public IMMessage getItem(int position) {
        return  messageList.size() == 0 ? null : messageList.get(position);
    }

    /**
     * The position is the id, so ids are not stable across inserts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Downloads the audio file only when the body has a URL and no file for it exists yet under
     * "/audio/" with a name derived from that URL. Otherwise it returns without touching the
     * message. The status moves from DOWN_ING to DOWN_SUCC or DOWN_FAIL, and each outcome calls
     * notifyDataSetChanged so setSendStatus and setRecvStatus redraw the row.
     */
    public void downAudio(final IMMessage message){

        try {
            final IMAudioMessageBody messageBody = (IMAudioMessageBody) message.getMessageBody();
            // determine whether to download
            if(!TextUtils.isEmpty(messageBody.getUrl()) && !BJFileManager.getInstance(mContext).getFile("/audio/" + Utils.generatorNameFromUrl(messageBody.getUrl()), false).exists()){
                // The status is set before the request starts, so a row bound during the download
                // shows the spinner.
                message.setStatus(IMConstants.IMMessageStatus.DOWN_ING);
                // The empty target file is created up front and handed to the download call as its
                // destination.
                final File file = BJFileManager.getInstance(mContext).createNewFile("/audio/" + Utils.generatorNameFromUrl(messageBody.getUrl()));

                RequestParams params = new RequestParams();
                params.setUrl(messageBody.getUrl());
                IMEnvironment.getInstance().getNetWorkUtil().doDownloadResource(params, new INetRequestListener<IBaseModel>() {
                    @Override
                    public void onSuccess(IBaseModel s, Map<String, String> responseHeaders, RequestParams params) {
                        // set audio file name
                        ((IMAudioMessageBody)message.getMessageBody()).setFile(file.getAbsolutePath());
                        message.setStatus(IMConstants.IMMessageStatus.DOWN_SUCC);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(NetResponseError e, RequestParams params) {
                        //down failure.delete file
                        file.delete();
                        message.setStatus(IMConstants.IMMessageStatus.DOWN_FAIL);
                        notifyDataSetChanged();
                    }
                },file);
            }
        } catch (IOException e) {
             // Failing to create the file is reported to the row the same way as a network
             // failure.
             e.printStackTrace();
             message.setStatus(IMConstants.IMMessageStatus.DOWN_FAIL);
             notifyDataSetChanged();
        }
    }

    /**
     * Computes the bubble size from the image's pixel size, clamped between the dp minimum and
     * maximum with the aspect ratio kept. It then loads a local file when present, else the URL,
     * else a placeholder. Tapping the bubble opens a one-image browser.
     */
    private void setImgWAndH(final RelativeLayout rl_content, final NetworkImageView iv_content, final IMImgMessageBody messageBody) {

        String url = messageBody.getUrl();
        String filePath = messageBody.getFile();

        int width = messageBody.getWidth();
        int height = messageBody.getHeight();

        //set content size to CV image width and height
        final RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams();
        // If the height is 0 the ratio becomes Infinity, or NaN when both sizes are 0, and the int
        // casts below then saturate.
        float aspectRatio = (float) width / height;
        int maxW = Utils.dip2px(mContext, IMG_MAX_WIDTH);
        int maxH = Utils.dip2px(mContext, IMG_MAX_HEIGHT);
        int minW = Utils.dip2px(mContext, IMG_MIN_WIDTH);
        int minH = Utils.dip2px(mContext, IMG_MIN_HEIGHT);

        // The minimum clamps run first and the maximum clamps last, so the maximum wins. Assume
        // dip2px gives 320 px for 160 dp and 80 px for 40 dp. A 1000×500 image (ratio 2) hits the
        // width maximum and becomes 320×160. A 50×2000 image (ratio 0.025) first becomes 80×3200,
        // then the height maximum makes it 8×320.
        if (height < minH) {
            height = minH;
            width = (int) (height * aspectRatio);
        }
        if (width < minW) {
            width = minW;
            height = (int) (width / aspectRatio);
        }
        // A width clamp recomputes height from the ratio, and vice versa, so a later clamp can
        // push the other dimension below its minimum.
        if (width > maxW) {
            width = maxW;
            height = (int) (width / aspectRatio);
        }
        if (height > maxH) {
            height = maxH;
            width = (int) (height * aspectRatio);
        }

        // the layout keeps at least the minimum size, the decode size does not
        linearParams.width = width >= minW ? width : minW;
        // For the 50×2000 example, the layout becomes 80×320 while the 8×320 size is still used
        // for decoding.
        linearParams.height = height < minH ? minH : height;

        // The new layout parameters are applied through post, on the view's UI-thread queue.
        rl_content.post(new Runnable() {
            @Override
            public void run() {
                rl_content.setLayoutParams(linearParams);
            }
        });

        // set image url file
        if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
            // A local file exists, so it is decoded directly, with EXIF auto-rotation and
            // downscaling to the clamped size. Passing the old controller lets Fresco reuse it
            // when the view is recycled.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(new File(filePath)))
                    .setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(width,height))
                    .build();
            iv_content.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(iv_content.getController())
                    .build());
        } else {
            // With neither a file nor a URL, the placeholder is shown. The early return skips the
            // aspect ratio and click listener below.
            if(TextUtils.isEmpty(messageBody.getUrl())){
                iv_content.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_content.setImageResId(R.mipmap.hermes_ic_img_placeholder);
                    }
                });
                return;
            }else {
                iv_content.setAliyunImageUrl(messageBody.getUrl());
            }
        }
        // The ratio comes from the original width and height, not the clamped ones.
        iv_content.setAspectRatio(aspectRatio);
        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file is checked again at tap time, so a file deleted after binding falls
                // back to the URL. Nothing opens if both are empty.
                String url = messageBody.getFile();
                
                if(TextUtils.isEmpty(url)){
                    url = messageBody.getUrl();
                }else if(!new File(url).exists()){
                    url = messageBody.getUrl();
                }

                if(!TextUtils.isEmpty(url)){
                    // A single-image data source is shown at index 0, with the original pixel size
                    // passed to the browser.
                    BJPicturesBrowserActivity.startBrowser(mContext,new ImgLarge(1, url),0,messageBody.getWidth(),messageBody.getHeight());
                }

            }
        });
    }

    /**
     * Writes the length followed by a double quote and sets the bubble width. Below 10, the width
     * grows 8 dp per unit. From 10 up, it steps 8 dp per band of ten: 152 dp for 10 to 19, then
     * 160, 168 and 176, and 184 dp for 50 and over.
     */
    private void setAudioLengthAndWidth(final RelativeLayout rl_audio, TextView tv_length, IMAudioMessageBody messageBody) {
        int length = messageBody.getLength();
        tv_length.setText(length + "\"");

        int width;
        if (length < 10) {
            // For a length of 5: 72 + 8 * 5 = 112 dp, converted to pixels on the next line.
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * length;//dp
            width = Utils.dip2px(mContext, width);
        } else if (length < 20) {
            // Jumps straight to the 10-unit width, so lengths 9 and 10 give 144 and 152 dp.
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * 10;
            width = Utils.dip2px(mContext, width);
        } else if (length < 30) {
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * 11;
            width = Utils.dip2px(mContext, width);
        } else if (length < 40) {
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * 12;
            width = Utils.dip2px(mContext, width);
        } else if (length < 50) {
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * 13;
            width = Utils.dip2px(mContext, width);
        } else {
            // Cap: any length of 50 or more gives 72 + 8 * 14 = 184 dp.
            width = DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * 14;
            width = Utils.dip2px(mContext, width);
        }
        // Only the width changes; the height comes from the layout.
        final RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_audio.getLayoutParams();
        linearParams.width = width;
        // Applied through post, like the image bubble size, so the change runs on the view's
        // UI-thread queue.
        rl_audio.post(new Runnable() {
            @Override
            public void run() {
                rl_audio.setLayoutParams(linearParams);
            }
        });
    }
    
    //view click listener interface
    public interface onMsgItemClickListener{
        /**
         * Receives taps on emoji, notifications and cards, along with the view that was tapped.
         */
        void onMessageClick(IMMessage message, View view);
        /**
         * Fired from the failure icon on sent rows, with the message to resend.
         */
        void onRetryMsgClick(IMMessage message);
    }

    /**
     * Replaces any earlier listener. Rows already bound pick up the new one on their next tap,
     * because the field is read when the tap happens.
     */
    public void setOnMsgItemClickListener(onMsgItemClickListener lister){
        mMsgItemClickListener = lister;
    }

    /**
     * Fired by every message kind's content view. The row's handler always consumes the long
     * press.
     */
    public interface onMsgItemLongClickListener{
        void onMessageLongClick(IMMessage message, View view);
    }

    /**
     * Read at long-press time, like the click listener.
     */
    public void setOnMsgItemLongClickListener(onMsgItemLongClickListener lister){
        mMsgItemLongClickListener = lister;
    }

    public interface onAvatarClickListener{
        /**
         * isMine is true when the message was sent by the owner.
         */
        void onAvaterClick(IMMessage message, boolean isMine);
    }

    /**
     * Read at tap time inside showAvatar's listener.
     */
    public void setOnAvatarClickListener(onAvatarClickListener lister){
        mAvatarClickListener = lister;
    }

    /**
     * Data source handed to the picture browser. It reports exactly one image, and every index
     * returns the same URL.
     */
    class ImgLarge implements BJPicturesBrowserActivity.BJPicturesDataSource {
        private int count;
        private String url;

        public ImgLarge(int count, String url) {
            this.count = count;
            this.url = url;
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * The index is ignored, since there is only one image.
         */
        @Override
        public String getItemImageUrl(int index) {
            return url;
        }
    }

    /**
     * Detects a double tap from consecutive ACTION_DOWN events on a text view. If the second press
     * comes within 1000 ms of the first, the full text opens on a full-screen screen. Otherwise
     * the pair is dropped and the next press starts a new pair. onTouch returns false so the long
     * press still fires.
     */
    class onDoubleClick implements View.OnTouchListener {

        int count = 0;
        int firClick = 0;
        int secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                //当第一次点击动作
                if (count == 1) {
                    // Truncating milliseconds to int still gives the right difference below,
                    // because int subtraction wraps the same way for gaps under about 24 days.
                    firClick = (int) System.currentTimeMillis();
                } else if (count == 2) { // 第二次点击动作

                    secClick = (int) System.currentTimeMillis();

                    // With presses at 0, 1500 and 1700 ms, the first pair is 1500 ms apart and
                    // fails. The counter then resets, so the press at 1700 becomes a new first
                    // press.
                    if (secClick - firClick < 1000) {
                        // show full screen message
                        String message = ((TextView)v).getText().toString();
                        FullScreenTextActivity.startFullScreenText(mContext, message);
                    }

                    // The counters reset after every second press, whether or not it opened the
                    // full-screen view.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

            }

            // Not consuming the event lets the view's own click and long-click handling run.
            return false;
        }
    }

}
