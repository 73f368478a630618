/*
 * Adds a typed model layer to WheelPicker. Each WheelModel pairs display text with a payload, the
 * texts go to the base wheel, and the models are kept alongside so a wheel position maps back to
 * its payload. An inner listener, installed by both constructors, writes each selection into
 * mSelectedIndex and then forwards it to an optional caller listener, so getSelected stays in step
 * with the wheel even with no caller listener.
 */
package com.valravia.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 带有数据模型封装的自定义滚轮选择器
 */
public class LocalWheelPicker<T> extends WheelPicker {
    /**
     * Same order as the texts given to the base wheel, so a wheel position indexes straight into
     * this list; null when no data is set.
     */
    public List<WheelModel<T>> mData;
    public int mSelectedIndex;

    public LocalWheelPicker(Context context) {
        super(context);
        setOnItemSelectedListener(new LocalWheelItemSelectedImpl(null));
    }

    public LocalWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new LocalWheelItemSelectedImpl(null));
    }

    /**
     * A null or empty list clears the models, resets the index to 0 and shows an empty wheel.
     * Otherwise a kept index past the new end is clamped to the last item, e.g. index 5 with 3
     * items becomes 2; this changes only the field, not the wheel position.
     */
    public void setWheelData (List<WheelModel<T>> data) {
        if (data == null || data.size() == 0) {
            mData = null;
            mSelectedIndex = 0;
            setData(new ArrayList<String>());
            return;
        }
        mData = data;
        List<String> list = new ArrayList<>(data.size());
        for (WheelModel<T> item : data) {
            list.add(item.getText());
        }

        setData(list);
        if (mSelectedIndex > data.size() - 1) {
            mSelectedIndex = data.size() - 1;
        }
    }

    /**
     * Returns null when no models are set, otherwise the model at the tracked index.
     */
    public WheelModel<T> getSelected () {
        return mData != null ? mData.get(mSelectedIndex) : null;
    }

    public int getSelectedIndex () {
        return mSelectedIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.mSelectedIndex = selectIndex;
        setSelectedItemPosition(selectIndex);
    }

    /**
     * Returns the models, not the display strings handed to the base wheel.
     */
    @Override
    public List<WheelModel<T>> getData() {
        return mData;
    }

    /**
     * Wraps the caller listener in a new inner listener, so index tracking goes on; passing null
     * only stops forwarding.
     */
    public void setOnWheelItemSelectedListener(LocalWheelItemSelectedListener listener) {
        setOnItemSelectedListener(new LocalWheelItemSelectedImpl(listener));
    }

    public class LocalWheelItemSelectedImpl implements WheelPicker.OnItemSelectedListener {

        LocalWheelItemSelectedListener listener;

        public LocalWheelItemSelectedImpl(LocalWheelItemSelectedListener listener1) {
            listener = listener1;
        }

        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            // Updated before forwarding, so a listener that calls getSelected already sees the new
            // pick.
            mSelectedIndex = position;
            if (listener != null) {
                listener.onWheelSelected(LocalWheelPicker.this, data, position);
            }
        }
    }

    public interface LocalWheelItemSelectedListener {
        void onWheelSelected(WheelPicker wheel, Object data, int position);
    }

    public static class WheelModel<T> {
        T data;
        String text;

        public WheelModel(String text, T data) {
            this.text = text;
            this.data = data;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
