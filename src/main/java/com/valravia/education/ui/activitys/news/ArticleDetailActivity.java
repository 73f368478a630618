/*
 * Shows an article in the inherited web view and adds a native footer with a comment count, a
 * comment icon and a comment bar, plus a bottom-anchored dialog for typing. The page and the app
 * talk through jockey events. The page sends "writeComment" to open the dialog as a reply and
 * "sendWebMessage" to update the count. The app sends "scrollToComment" when the icon is tapped
 * and "sendComment" with the typed content. The footer stays hidden until the page has finished
 * loading, and typing in the dialog mirrors a draft into the footer's etCmt.
 */
package com.valravia.education.ui.activitys.news;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.DipPixUtil;
import com.baijiahulian.common.utils.NetworkStatusUtil;
import com.baijiahulian.common.utils.StringUtils;
import com.valravia.education.R;
import com.valravia.education.utils.WebViewActivity;
import com.jockeyjs.JockeyHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有文章看的 详情
 */
public class ArticleDetailActivity extends WebViewActivity implements View.OnClickListener {

    private RelativeLayout rlFoot;//评论区
    private ImageView imgShare;//分享功能
    private ImageView imgCmt;//评论按钮
    private TextView tvCmtNum;//评论个数
    private EditText etCmt;//评论输入框

    private ArticleCommentView cmtView;
    private CmtDialog bgDialog;

    /**
     * True when the page opened the dialog as a reply, which makes sendComment carry comment_id. A
     * tap on the footer bar resets it to false.
     */
    private boolean isCmtToCmt = false;//是否是评论的评论
    /**
     * Filled by showCmt from the page payload when a reply is requested.
     */
    private String comment_id, article_number;//评论的评论id，文章的path

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Payload values are cast to String, so a value of another type would throw
        // ClassCastException here.
        jockey.on("writeComment", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                String place_holder = (String) payload.get("place_holder");
                String article_number = (String) payload.get("article_number");
                String comment_id = (String) payload.get("comment_id");
                showCmt(place_holder, article_number, comment_id);
            }
        });
        jockey.on("sendWebMessage", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                // comment_num must be present: showCmtNum calls equals on it.
                String cmt_num = (String) payload.get("comment_num");
                showCmtNum(cmt_num);
            }
        });
    }

    private void initView() {
        rlFoot = (RelativeLayout) findViewById(R.id.activity_article_detail_foot);
        imgCmt = (ImageView) findViewById(R.id.activity_article_detail_comment);
        tvCmtNum = (TextView) findViewById(R.id.activity_article_detail_comment_num);
        etCmt = (EditText) findViewById(R.id.activity_article_detail_cmt_et);


        // The dialog and its view are built once and reused for every comment. The content is as
        // wide as the display and fills the height, so taps above the input panel land on
        // ArticleCommentView.
        bgDialog = new CmtDialog(this, R.style.DialogThemeNoAnim);
        cmtView = new ArticleCommentView(this);
        bgDialog.setContentView(cmtView, new ViewGroup.LayoutParams(DipPixUtil.getWindowDiaplay(this).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.activity_article_detail_cmt_et_click).setOnClickListener(this);
        imgCmt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_article_detail_comment://评论区
                // The page itself scrolls to its comment section.
                jockey.send("scrollToComment", mWebView);
                break;
            case R.id.activity_article_detail_cmt_et_click:
                // The bar starts a top-level comment, so reply mode and the previous reply hint
                // are cleared.
                isCmtToCmt = false;
                cmtView.setHint("");
                bgDialog.show();
                break;
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void initWebChromeClient() {
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loading progress drives the inherited progress bar.
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 网页请求回复评论时调用，显示评论输入框
     */
    public void showCmt(String hint, String article_number, String comment_id) {
        this.article_number = article_number;
        this.comment_id = comment_id;

        // Reply mode stays on until the user next opens the dialog from the footer bar.
        isCmtToCmt = true;

        cmtView.setHint(hint);
        bgDialog.show();
    }

    /**
     * 设置评论数量，为0时隐藏
     */
    public void showCmtNum(String num) {
        tvCmtNum.setText(num);
        // Only the exact string "0" hides the count. INVISIBLE keeps its space in the footer, and
        // a value like "00" or "" stays visible.
        if (num.equals("0")) {
            tvCmtNum.setVisibility(View.INVISIBLE);
        } else {
            tvCmtNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPageFinished() {
        super.onPageFinished();
        // The comment footer appears only after the article has loaded.
        rlFoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The writeComment handler is unregistered before the base class tears down.
        jockey.off("writeComment");
        jockey.off("scrollToComment");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //评论输入的dialog
    private class CmtDialog extends Dialog {

        public CmtDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window resizes for the soft keyboard and sits at the bottom, so the input stays
            // above the keyboard. A touch outside the dialog cancels it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }
    }

    //自定义嵌入dialg中的view
    private class ArticleCommentView extends LinearLayout {
        private TextView tvSend;
        private EditText etSend;

        private LayoutParams params;

        public ArticleCommentView(Context context) {
            super(context);

            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The panel is inflated without a parent, so its layout params are set by hand: full
            // width, content height, bottom gravity.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_article_comment, null);

            params.gravity = Gravity.BOTTOM;
            v.setLayoutParams(params);
            addView(v);

            // The empty listener consumes taps inside the panel so they do not reach the outer
            // listener, which dismisses the dialog.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截掉点击内容景象区域的事件，避免内容范围点击也会走外围 外围点击就dismiss的逻辑
                }
            });
            // Any tap on the area around the panel closes the dialog.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bgDialog.dismiss();
                }
            });

            // These lookups search this LinearLayout, which now contains the inflated panel.
            etSend = (EditText) findViewById(R.id.activity_article_detail_send_et);
            etSend.requestFocus();
            tvSend = (TextView) findViewById(R.id.activity_article_detail_send);
            tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
            tvSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored. When offline, a toast appears and the text is kept
                    // for another try.
                    if (!StringUtils.isEmpty(etSend.getText().toString())) {
                        if (!NetworkStatusUtil.isNetworkConnected(ArticleDetailActivity.this)) {
                            Toast.makeText(getContext(), "无网络连接，请检查你的网络", Toast.LENGTH_SHORT).show();
                        } else {
                            Map<Object, Object> map = new HashMap<>();
                            map.put("content", etSend.getText().toString());
                            // Both branches send "sendComment"; a reply also adds the comment_id
                            // it answers.
                            if (isCmtToCmt) {
                                //如果有commit_id与article number
                                map.put("comment_id", comment_id);
                                jockey.send("sendComment", mWebView, map);
                            } else {
                                jockey.send("sendComment", mWebView, map);
                            }

                            // Clearing the text triggers the watcher, which resets the footer to
                            // "写评论..." and greys the send button again.
                            etSend.setText("");
                            bgDialog.dismiss();
                        }
                    }
                }
            });

            etSend.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The draft is mirrored into the footer. Empty text shows the placeholder;
                    // otherwise typing "好" shows "[草稿]好", with the first four characters coloured
                    // red.
                    if (StringUtils.isEmpty(s.toString())) {
                        etCmt.setText("写评论...");
                    } else {
                        SpannableString ss = new SpannableString("[草稿]" + s.toString());
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_n)), 0, "[草稿]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        etCmt.setText(ss);
                    }
                    if (StringUtils.isEmpty(s.toString())) {
                        tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
                    } else {
                        tvSend.setTextColor(getResources().getColor(R.color.orange_n));
                    }
                    // Only a toast at 140 characters or more; the text is not cut, and each
                    // further edit at that length shows it again.
                    if (s.toString().length() >= 140) {
                        Toast.makeText(getContext(), "评论内容不可以超过140个字哦~", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public void setHint(String hint) {
            etSend.setHint(hint);
        }
    }
}
