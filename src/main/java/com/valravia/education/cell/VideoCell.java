/*
 * Binds one uploaded video row: title, creation time, cover image, duration with a play icon, and
 * a status line. The status line depends first on verify_status and then on the numeric status.
 * Tapping the cover sends the row's JSON to the cell's listener, asking for the refusal reason
 * when verify_status is 2 and for playback otherwise. SetData writes the row index into that JSON
 * and keeps verify_status in a field, so the click handler can choose the request.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.utils.image.UrlImageView;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class VideoCell extends ListCell implements View.OnClickListener {
    private UrlImageView mPerfaceView;
    private TextView mDurationView;
    private TextView mTitleView;
    private TextView mStatusView;
    private TextView mCreateTimeView;
    private ImageView mPlayView;
    private TextView mTv_reason;

    /**
     * Holds the verify_status of the row last bound to this cell, the same row whose JSON sits in
     * the cover's tag.
     */
    private String mVerify_status;

    @Override
    public void SetData(int row, Object json, int status) {
        mTitleView.setText(JsonUtils.getString(json, "title", ""));
        mCreateTimeView.setText(JsonUtils.getString(json, "create_time", ""));
        mPerfaceView.setPlaceholder(R.drawable.img_default_video);
        mPerfaceView.setImageUrl(JsonUtils.getString(json, "preface_url", ""), 1);
        mPerfaceView.setOnClickListener(this);

        // Writes the row index into the JSON object itself under position, so whoever receives it
        // from a click knows which row was tapped.
        JsonUtils.setInteger(json, "position", row);

        mPerfaceView.setTag(json);
        int seconds = JsonUtils.getInteger(json, "seconds", 0);
        // A missing or non-positive duration hides both the duration text and the play icon.
        if (seconds <= 0) {
            mDurationView.setVisibility(View.GONE);
            mPlayView.setVisibility(View.GONE);
        } else {
            mDurationView.setVisibility(View.VISIBLE);
            mPlayView.setVisibility(View.VISIBLE);

            mDurationView.setText(TimeUtils.formatSecond(seconds));
        }

        // A missing verify_status defaults to 0, which takes the auditing branch.
        mVerify_status = JsonUtils.getString(json, "verify_status", "0");

        // Status 2 shows the refusal label and the reason line, with the reason prefixed by 该视频.
        if ("2".equals(mVerify_status)) {

            mStatusView.setText(R.string.audit_status_txt_refuse);
            mStatusView.setTextColor(mStatusView.getContext().getResources().getColor(R.color.audit_font_refuse));

            mTv_reason.setText("该视频" + JsonUtils.getString(json, "reason_text", ""));
            mTv_reason.setVisibility(View.VISIBLE);

        } else if ("0".equals(mVerify_status)) {
            mStatusView.setText(R.string.audit_status_txt_auditing);
            mStatusView.setTextColor(mStatusView.getContext().getResources().getColor(R.color.audit_font_auditing));
            mTv_reason.setVisibility(View.GONE);
        } else {
            // The reason line is hidden in both non-refused branches, so a recycled row does not
            // keep an earlier reason.
            mTv_reason.setVisibility(View.GONE);
            mStatusView.setTextColor(mStatusView.getContext().getResources().getColor(R.color.audit_font_def));
            int state = JsonUtils.getInteger(json, "status", 0);

            // 30 or less means processing, 70 clears the text, and 80 and 50 have their own
            // labels. Other values clear the text.
            if (state <= 30) {
                mStatusView.setText("视频正在处理");
            } else if (state == 70) {
                mStatusView.setText("");
            } else if (state == 80) {
                mStatusView.setText("审核未通过");
            } else if (state == 50) {
                mStatusView.setText("转码失败");
            } else {
                mStatusView.setText("");
            }


        }

    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_uploaded, null);
        mPerfaceView = (UrlImageView) view.findViewById(R.id.imageview);
        mDurationView = (TextView) view.findViewById(R.id.tv_time);
        mTitleView = (TextView) view.findViewById(R.id.tv_video_title);
        mStatusView = (TextView) view.findViewById(R.id.tv_status);
        mCreateTimeView = (TextView) view.findViewById(R.id.tv_video_create_time);
        mPlayView = (ImageView) view.findViewById(R.id.iv_play);
        mTv_reason = (TextView) view.findViewById(R.id.tv_video_refuse_reason);
        view.setTag(this);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the cover view is handled here; SetData registered it with this cell as its
        // listener.
        if (v == mPerfaceView) {
            Object json = mPerfaceView.getTag();

            // The same row JSON goes to the listener either way; only the request name changes,
            // reason for status 2 and play otherwise.
            if ("2".equals(mVerify_status)) {
                mListener.Ask("reason", json);
            } else {
                mListener.Ask("play", json);
            }

        }
    }
}
