/*
 * Shows the recording overlay: a mic picture picked by loudness from six images, a chronometer for
 * the elapsed time, and a hint whose text and selected state tell whether letting go cancels.
 */
package com.baijiahulian.hermes.kit.audio;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.kit.R;

/**
 * What shows while a voice message is recorded: the loudness, the time, and whether letting go
 * sends or cancels.
 */
public class RecordView extends LinearLayout {

    /**
     * The index equals the level given to setAnim, so level 0 uses the first image.
     */
    private static final int[] MIC_IMAGES = {R.mipmap.hermes_ic_record1, R.mipmap.hermes_ic_record2,
            R.mipmap.hermes_ic_record3, R.mipmap.hermes_ic_record4, R.mipmap.hermes_ic_record5,
            R.mipmap.hermes_ic_record6};

    private final ImageView iv_mic;
    private final TextView tv_hint;
    private final Chronometer chronometer;

    public RecordView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hermes_view_record, this, true);
        iv_mic = (ImageView) findViewById(R.id.iv_mic);
        tv_hint = (TextView) findViewById(R.id.tv_record_hint);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // Starts in the not-cancelling state.
        isRemove(false);
    }

    /** true: the finger has moved away, letting go cancels. */
    public void isRemove(boolean remove) {
        tv_hint.setText(remove ? R.string.hermes_record_release_to_cancel : R.string.hermes_record_move_up_to_cancel);
        tv_hint.setSelected(remove);
    }

    public void startRecordingTime() {
        // Resetting the base to now makes each recording count from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public void stopRecordingTime() {
        chronometer.stop();
    }

    /** level 0 to 5. */
    public void setAnim(int level) {
        // Clamped to the six images, so 7 shows the last one and -1 the first.
        iv_mic.setImageResource(MIC_IMAGES[Math.max(0, Math.min(level, MIC_IMAGES.length - 1))]);
    }
}
