/*
 * Binds one row of a video upload list: cover image, title and error text. For states 2 and 8 it
 * also shows a status label and a round progress bar tied to the upload task. The play-time view
 * is hidden on every bind. LoadView tags the root view with the cell itself, so code holding the
 * view can reach the cell.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.RoundProgressBar;

import util.misc.JsonUtils;

public class UploadVideoCell extends ListCell {

    private UrlImageView mThumbnailView;
    private TextView mTextTitle;
    private TextView mTextCreateTime;
    private TextView mTextUploadStatus;
    private TextView mTextVideoTime;
    private TextView mTextViewTimes;
    private RoundProgressBar mProgress;

    @Override
    public void SetData(int row, Object json, int status) {
        int http_task_id = JsonUtils.getInteger(json, "upload_task_id", 0);
        // A missing state defaults to 8, which shows the progress area.
        int state = JsonUtils.getInteger(json, "state", 8);
        if (state == 2 || state == 8) {
            mTextUploadStatus.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            // The bar is bound to the upload task id, which is 0 when the field is missing.
            mProgress.setProgressTask(http_task_id);
            int progress = JsonUtils.getInteger(json, "progress", 0);
            int total = JsonUtils.getInteger(json, "total", 0);
            // With total 0, no percentage is computed and setProgress is not called for this bind.
            if (total != 0) {
                // Float division keeps fractions until the cast: 750 of 1000 gives 75, and 1000 of
                // 1000 gives 100, which the next check lowers to 99.
                progress = (int) ((float) progress / total * 100);
                if (progress >= 100) {
                    progress = 99;
                }
                mProgress.setProgress(progress);
            }
            // 上传视频的状态
            if (state == 1) {
                mTextUploadStatus.setText("正在准备上传...");
            } else if (state == 2) {
                mTextUploadStatus.setText("上传中");
            } else if (state == 4) {
                mTextUploadStatus.setText("已完成");
            } else if (state == 8) {
                mTextUploadStatus.setText("已暂停");
            } else if (state == 512 || state == 1024) {
                mTextUploadStatus.setText("上传失败");
            }
        } else {
            // Every other state hides both the label and the bar.
            mTextUploadStatus.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }
        // 视频封面
        mThumbnailView.setPlaceholder(R.drawable.ic_img_video);
        mThumbnailView.setImageUrl(JsonUtils.getString(json, "preface_url", ""), 1);
        // 视频标题
        mTextTitle.setText(JsonUtils.getString(json, "title", ""));
        // 错误信息
        mTextCreateTime.setText(JsonUtils.getString(json, "error", ""));
        // 隐藏视频播放时长
        mTextVideoTime.setVisibility(View.GONE);
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, null);
        mThumbnailView = (UrlImageView) view.findViewById(R.id.imageview);
        mTextVideoTime = (TextView) view.findViewById(R.id.tv_time);
        mTextUploadStatus = (TextView) view.findViewById(R.id.tv_status);
        mProgress = (RoundProgressBar) view.findViewById(R.id.roundpb);
        mTextTitle = (TextView) view.findViewById(R.id.tv_video_title);
        mTextCreateTime = (TextView) view.findViewById(R.id.tv_video_create_time);
        mTextViewTimes = (TextView) view.findViewById(R.id.tv_play_times);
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

}
