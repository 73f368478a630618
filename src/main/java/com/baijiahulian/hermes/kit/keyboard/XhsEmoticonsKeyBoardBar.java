/*
 * Builds the chat input bar: a text field or a hold-to-talk button, plus a footer with three
 * panels, at most one of them visible. Buttons go to onClick, which switches the input mode or
 * calls togglePanel; mShownPanel records the visible panel, so a second tap on its button closes
 * it. Every change of panel or keyboard goes to KeyBoardBarViewListener through notifyState, and
 * the send button hands the text to the same listener.
 */
package com.baijiahulian.hermes.kit.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baijiahulian.hermes.kit.R;
import com.baijiahulian.hermes.kit.keyboard.view.EmoticonsPageView;

/**
 * The chat input bar: text or hold-to-talk, and below it one panel at a time: emoticons, the
 * extra apps, or quick replies.
 */
public class XhsEmoticonsKeyBoardBar extends LinearLayout implements View.OnClickListener {

    /** No panel and no soft keyboard. */
    public static final int KEYBOARD_STATE_NONE = 100;
    /** A panel is shown. */
    public static final int KEYBOARD_STATE_FUNC = 102;
    /** The soft keyboard is up. */
    public static final int KEYBOARD_STATE_BOTH = 103;

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String msg);
    }

    private final EditText et_chat;
    private final Button btn_voice;
    private final TextView btn_voice_or_text;
    private final TextView btn_face;
    private final Button btn_send;
    private final FrameLayout ly_foot;
    private final LinearLayout ly_apps;
    private final EmoticonsPageView emoticonsPageView;
    private final ListView lv_quick_reply;
    private KeyBoardBarViewListener mListener;
    /**
     * Null when no panel is shown; togglePanel compares it by reference.
     */
    private View mShownPanel;

    public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hermes_view_keyboard_bar, this, true);
        et_chat = (EditText) findViewById(R.id.et_chat);
        btn_voice = (Button) findViewById(R.id.btn_voice);
        btn_voice_or_text = (TextView) findViewById(R.id.btn_voice_or_text);
        btn_face = (TextView) findViewById(R.id.btn_face);
        btn_send = (Button) findViewById(R.id.btn_send);
        ly_foot = (FrameLayout) findViewById(R.id.ly_foot);
        ly_apps = (LinearLayout) findViewById(R.id.ly_apps);
        // The emoticon grid and the quick reply list are made here and stacked in ly_foot next to
        // ly_apps from the layout, so visibility alone decides which one shows.
        emoticonsPageView = new EmoticonsPageView(context);
        ly_foot.addView(emoticonsPageView);
        lv_quick_reply = new ListView(context);
        ly_foot.addView(lv_quick_reply);
        // Starts with every panel hidden and mShownPanel null.
        hidePanels();
        btn_voice_or_text.setOnClickListener(this);
        btn_face.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        findViewById(R.id.btn_multimedia).setOnClickListener(this);
        findViewById(R.id.btn_quick_reply).setOnClickListener(this);
        et_chat.setOnClickListener(this);
        et_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send stays disabled while the text is empty or only spaces.
                btn_send.setEnabled(s.toString().trim().length() > 0);
            }
        });
        btn_send.setEnabled(false);
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        // Hands the builder's list to the grid, which shows it and tells its listeners the page is
        // back at 0.
        emoticonsPageView.setEmojis(builder.getEmojis());
    }

    public EmoticonsPageView getEmoticonsPageView() {
        return emoticonsPageView;
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
        mListener = listener;
    }

    /** Puts a view in the extra apps panel. */
    public void add(View view) {
        // Each added view takes the panel's full width and its own height.
        ly_apps.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVoicePressListener(View.OnTouchListener listener) {
        btn_voice.setOnTouchListener(listener);
    }

    public EditText getEt_chat() {
        return et_chat;
    }

    public ListView getQuickReplyView() {
        return lv_quick_reply;
    }

    public void setQuickReplyHeight(int height) {
        // ly_foot holds all three panels, so this height applies to each of them, not only to the
        // quick replies.
        ly_foot.getLayoutParams().height = height;
        ly_foot.requestLayout();
    }

    public void clearEditText() {
        et_chat.setText("");
    }

    public void addContent(String content) {
        if (content != null) {
            // Inserts at the cursor, or at the start when the field has no selection.
            et_chat.getText().insert(et_chat.getSelectionStart() < 0 ? 0 : et_chat.getSelectionStart(), content);
        }
    }

    /**
     * Closes whatever panel is open and reports NONE with height 0.
     */
    public void hideAutoView() {
        hidePanels();
        ly_foot.setVisibility(GONE);
        notifyState(KEYBOARD_STATE_NONE, 0);
    }

    public void setFaceNormal() {
        btn_face.setSelected(false);
    }

    private void hidePanels() {
        emoticonsPageView.setVisibility(GONE);
        ly_apps.setVisibility(GONE);
        lv_quick_reply.setVisibility(GONE);
        mShownPanel = null;
    }

    /** Shows the panel, or hides it when it is the one shown. */
    private void togglePanel(View panel) {
        // Decided before hidePanels, which clears mShownPanel.
        boolean show = mShownPanel != panel;
        hidePanels();
        setFaceNormal();
        if (show) {
            // The soft keyboard is closed first, so it and the panel are never up together.
            hideSoftInput();
            panel.setVisibility(VISIBLE);
            mShownPanel = panel;
            ly_foot.setVisibility(VISIBLE);
            // The face button shows as selected only while the emoticon panel is the open one.
            btn_face.setSelected(panel == emoticonsPageView);
            // Reports ly_foot's height from its last layout, which is 0 until the footer has been
            // laid out once.
            notifyState(KEYBOARD_STATE_FUNC, ly_foot.getHeight());
        } else {
            ly_foot.setVisibility(GONE);
            notifyState(KEYBOARD_STATE_NONE, 0);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_chat.getWindowToken(), 0);
        }
    }

    private void notifyState(int state, int height) {
        if (mListener != null) {
            mListener.OnKeyBoardStateChange(state, height);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            if (mListener != null) {
                // The text goes out untrimmed and the field is not cleared here; clearEditText is
                // there for the listener to call.
                mListener.OnSendBtnClick(et_chat.getText().toString());
            }
        } else if (id == R.id.btn_voice_or_text) {
            // true when switching to voice, that is, when the talk button is hidden now.
            boolean voice = btn_voice.getVisibility() != VISIBLE;
            btn_voice.setVisibility(voice ? VISIBLE : GONE);
            et_chat.setVisibility(voice ? GONE : VISIBLE);
            btn_voice_or_text.setSelected(voice);
            // Switching either way closes any panel and the soft keyboard.
            hideAutoView();
            hideSoftInput();
        } else if (id == R.id.btn_face) {
            togglePanel(emoticonsPageView);
        } else if (id == R.id.btn_multimedia) {
            togglePanel(ly_apps);
        } else if (id == R.id.btn_quick_reply) {
            togglePanel(lv_quick_reply);
        } else if (id == R.id.et_chat) {
            hidePanels();
            ly_foot.setVisibility(GONE);
            setFaceNormal();
            // Reports BOTH with height 0, since the soft keyboard's height is not known here.
            notifyState(KEYBOARD_STATE_BOTH, 0);
        }
    }
}
