/*
 * Shows a full-screen popup containing a NumberPicker filled with the given strings, opening on a
 * chosen index. The listener in init tracks the last wheel change, and confirm passes the old and
 * new indices to the registered listener before closing. Showing as a drop-down dims the host
 * activity's window, and every dismiss, whether from confirm, cancel or elsewhere, restores full
 * opacity. Divider colour and height are set by reflection on NumberPicker's internal fields.
 */
package com.talrolor.xxtt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.xxtt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Must be built with an Activity context, because backgroundAlpha casts mContext to Activity.
 */
public class PopwindowListviewPickerLayout extends PopupWindow {
    //取消按钮
    private TextView mCancleTv;
    //确定按钮
    private TextView mConfirmTv;
    //列表选择器
    private NumberPicker mNumberPicker;
    //配置数据集合
    private ArrayList<String> mDatasource;

    private Context mContext;

    /**
     * Index shown when the picker first opens.
     */
    private int mSelectPosition;


    /**
     * Picker indices from the last wheel change, handed to the listener on confirm.
     */
    private int mOldVal, mNewVal;


    /**
     * Called on confirm and never null-checked, so it has to be set before the confirm button is
     * tapped.
     */
    private OnPiclerChangedListener mOnPickerChangedListener;


    public PopwindowListviewPickerLayout(Context context, ArrayList<String> datalist, int selectPosition) {
        super(context);
        mDatasource = datalist;
        mSelectPosition = selectPosition;
        mContext = context;
        // Fields are assigned before building the views, because init reads mDatasource,
        // mSelectPosition and mContext.
        onCreatView(context);
    }

    private void onCreatView(Context context) {
        // Inflated with no parent, which is why the popup's width and height are set explicitly
        // just below.
        View view = LayoutInflater.from(context).inflate(R.layout.xxtt_toutiao_popwindow_picker, null);
        mCancleTv = (TextView) view.findViewById(R.id.xxtt_toutiao_popwindow_picker_cancle);
        mConfirmTv = (TextView) view.findViewById(R.id.xxtt_toutiao_popwindow_picker_confirm);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.xxtt_toutiao_popwindow_picker_number_picker);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        init();
    }

    private void init() {
        mNumberPicker.setMinValue(0);
        // Indices run from 0 to size - 1, one per entry; an empty list gives a maximum of -1,
        // which NumberPicker rejects.
        mNumberPicker.setMaxValue(mDatasource.size() - 1);
        mNumberPicker.setWrapSelectorWheel(false);
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String displayedValues[] = new String[mDatasource.size()];
        mDatasource.toArray(displayedValues);
        // Labels are applied after the range is set, and the array length equals the range, so
        // index i shows the i-th string.
        mNumberPicker.setDisplayedValues(displayedValues);
        // With wrapping off NumberPicker clamps out-of-range values, e.g. position 9 on five items
        // opens at 4, and the line below reads back the clamped value.
        mNumberPicker.setValue(mSelectPosition);
        mOldVal = mNewVal = mNumberPicker.getValue();
        setDivider(mNumberPicker, mContext.getResources().getColor(R.color.line_color), 1);
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mNumberPicker.setValue(newVal);
                // Only the latest change is kept. Until the wheel moves, both values stay at the
                // initially shown index, so confirming at once reports that index twice.
                mOldVal = oldVal;
                mNewVal = newVal;
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports indices, not strings; callers map them back through their own list.
                mOnPickerChangedListener.onDateTimeChanged(v, mOldVal, mNewVal);
                PopwindowListviewPickerLayout.this.dismiss();
            }
        });

        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; the listener is not called.
                PopwindowListviewPickerLayout.this.dismiss();
            }
        });


    }

    /**
     * Matches NumberPicker's private fields by name; if a platform version lacks them the loop
     * changes nothing, and any reflection error is printed rather than thrown.
     */
    private void setDivider(NumberPicker picker, int color, int dividerHeight) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // dividerHeight is written as raw pixels, so the 1 passed by init is one pixel
                    // whatever the screen density.
                    pf.set(picker, dividerHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setOnPickerChangedListener(OnPiclerChangedListener callback) {
        mOnPickerChangedListener = callback;
    }


    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha, not the popup's.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Only this show method dims; showing the popup another way leaves the window undimmed,
        // though dismiss still resets it to 1.
        backgroundAlpha(0.6f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    /**
     * Receives the confirm button and the old and new picker indices.
     */
    public interface OnPiclerChangedListener {
        void onDateTimeChanged(View v, int oldVal, int newVal);
    }

}
