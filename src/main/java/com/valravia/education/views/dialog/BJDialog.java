/*
 * Builds every dialog in code, with no layout file. Builder collects the settings, and build()
 * stacks title, top notice, image, then either an input or the message, an optional check box, and
 * last the buttons, all in one vertical LinearLayout. The mode decides the input's type and
 * limits. A click may copy the message, then asks the listener whether to keep the dialog open.
 * Closing by a button records that fact, so the dismiss listener can tell a button from a cancel.
 * The static isShowing flag is set on show and cleared on dismiss.
 */
package com.valravia.education.views.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's common dialog: a title, a message (or an input, an image, a list of items, a check
 * box, by mode) and a row of buttons. Each button click goes to {@link OnBJDialogButtonClick};
 * the dialog closes unless the listener returns true (e.g. after setting an error on the input).
 */
public class BJDialog extends Dialog {

    /** True while a BJDialog is on screen. */
    public static boolean isShowing = false;

    /**
     * MODE_ITEMS stacks the buttons vertically at full width. MODE_COPY_ITEM makes the message
     * selectable and copies it on the last button. MODE_IMAGE_TEXT adds the image, and the edit
     * modes and MODE_COURSE_TAG_LIMIT replace the message with an input. MODE_THIRD_CALL gets no
     * handling of its own in build(), so it shows like MODE_TEXT_MESSAGE.
     */
    public enum BJDialogMode {
        MODE_TEXT_MESSAGE, MODE_ITEMS, MODE_COPY_ITEM, MODE_IMAGE_TEXT, MODE_THIRD_CALL,
        MODE_COURSE_TAG_LIMIT, MODE_EDIT_TEXT, MODE_EDIT_SINGLE_TEXT, MODE_EDIT_MULTEXT,
        MODE_EDIT_NUM, MODE_EDIT_FLOAT, MODE_EDIT_MONEY
    }

    public interface OnBJDialogButtonClick {
        /**
         * @param buttonIndex the index of the button (or of the item, in MODE_ITEMS)
         * @param editText the input of the edit modes, else null
         * @return true to keep the dialog open
         */
        boolean onClick(View button, int buttonIndex, EditText editText);
    }

    public interface OnCheckChangedListener {
        void onChanged(CompoundButton buttonView, boolean checked);
    }

    public interface OnDismiss {
        /** @param isClickBtn true when a button closed the dialog, false when it was cancelled */
        void onDismiss(boolean isClickBtn);
    }

    /** Longest name of a course tag (MODE_COURSE_TAG_LIMIT). */
    private static final int COURSE_TAG_MAX_LENGTH = 5;

    /**
     * Set by build() only in the edit modes, and null otherwise. The click listener receives it.
     */
    private EditText mEditText;
    /**
     * Set just before a button dismisses the dialog and read by the dismiss listener. It stays
     * false when the dialog is closed by back or an outside touch.
     */
    private boolean mClickedButton;

    private BJDialog(Context context) {
        super(context);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * isShowing is one static shared by every BJDialog, set here once the window has been shown.
     */
    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    /**
     * The OnDismissListener set in build() clears the flag as well.
     */
    @Override
    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }

    /**
     * Holds every setting until build(), and each setter returns the builder for chaining. By
     * default it gives a text message with a black title and a dark grey, left-aligned message.
     */
    public static class Builder {
        private final Context context;
        private BJDialogMode mode = BJDialogMode.MODE_TEXT_MESSAGE;
        private CharSequence title;
        private CharSequence message;
        private String placeHolder;
        private String topNotice;
        private int imageRes;
        private String[] buttons;
        private int[] buttonColors;
        private int titleColor = Color.BLACK;
        private int messageColor = Color.DKGRAY;
        private float titleSize = 17;
        private float messageSize = 15;
        private int messageGravity = Gravity.LEFT;
        /**
         * -1 matches no index, so by default no button is greyed or made bold.
         */
        private int cancelIndex = -1;
        private int positiveIndex = -1;
        private boolean cancelable = true;
        private String checkBoxContent;
        private boolean checked;
        private OnBJDialogButtonClick onButtonClick;
        private OnCheckChangedListener onCheckChanged;
        private OnDismiss onDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogMode(BJDialogMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource-id overloads resolve the string at once with the builder's context.
         */
        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        /** The message; in the edit modes, the text the input starts with. */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        /** The notice of the edit modes: shown in the input while it is empty. */
        public Builder setNotice(String notice) {
            // Another name for setPlaceHolder. The hint is applied only in the edit modes, since
            // only they create an input.
            return setPlaceHolder(notice);
        }

        public Builder setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder setTopNotice(String topNotice) {
            this.topNotice = topNotice;
            return this;
        }

        public Builder setImage(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        /** The buttons, or the items of MODE_ITEMS. */
        public Builder setButtons(String... buttons) {
            this.buttons = buttons;
            return this;
        }

        /**
         * Resolves each id in order, so position i in the array is button index i in the click
         * listener.
         */
        public Builder setButtons(int[] buttonRes) {
            String[] labels = new String[buttonRes.length];
            for (int i = 0; i < buttonRes.length; i++) {
                labels[i] = context.getString(buttonRes[i]);
            }
            return setButtons(labels);
        }

        public Builder setButtonColors(int... colors) {
            this.buttonColors = colors;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setTitleSize(float size) {
            this.titleSize = size;
            return this;
        }

        public Builder setMessageSize(float size) {
            this.messageSize = size;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /** The button drawn as the cancel one (grey, unless colours are given). */
        public Builder setCancelIndex(int index) {
            this.cancelIndex = index;
            return this;
        }

        /** The button drawn as the positive one (bold). */
        public Builder setPositiveIndex(int index) {
            this.positiveIndex = index;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCheckBoxContent(String content) {
            this.checkBoxContent = content;
            return this;
        }

        public Builder setCheckStatus(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setOnBJDialogButtonClick(OnBJDialogButtonClick listener) {
            this.onButtonClick = listener;
            return this;
        }

        public Builder setOnCheckChangedListener(OnCheckChangedListener listener) {
            this.onCheckChanged = listener;
            return this;
        }

        public Builder setDismissListener(OnDismiss listener) {
            this.onDismiss = listener;
            return this;
        }

        /**
         * Decides both whether an EditText replaces the message view and which default labels are
         * used.
         */
        private boolean isEditMode() {
            switch (mode) {
                case MODE_EDIT_TEXT:
                case MODE_EDIT_SINGLE_TEXT:
                case MODE_EDIT_MULTEXT:
                case MODE_EDIT_NUM:
                case MODE_EDIT_FLOAT:
                case MODE_EDIT_MONEY:
                case MODE_COURSE_TAG_LIMIT:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Every text row uses sp sizes and 8 dp padding on all four sides.
         */
        private TextView text(CharSequence value, float size, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            view.setTextColor(color);
            int pad = dp(8);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }

        /**
         * Converts dp to pixels, rounded to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
         * 0.5 gives 5.
         */
        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public BJDialog build() {
            final BJDialog dialog = new BJDialog(context);
            // Window features have to be requested before setContentView. The title is drawn as a
            // TextView instead.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            // One flag governs both back-press cancel and touching outside.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(dp(12), dp(12), dp(12), dp(4));

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, titleSize, titleColor);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(topNotice)) {
                root.addView(text(topNotice, 13, Color.GRAY));
            }
            // The image is shown only in MODE_IMAGE_TEXT, and only with a non-zero resource id.
            if (mode == BJDialogMode.MODE_IMAGE_TEXT && imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(imageRes);
                root.addView(image);
            }
            // In the edit modes the message is not shown as text; createEditText puts it into the
            // input instead.
            if (isEditMode()) {
                dialog.mEditText = createEditText();
                root.addView(dialog.mEditText);
            } else if (!TextUtils.isEmpty(message)) {
                TextView messageView = text(message, messageSize, messageColor);
                messageView.setGravity(messageGravity);
                // The message is selectable only in MODE_COPY_ITEM, where the last button also
                // copies it.
                messageView.setTextIsSelectable(mode == BJDialogMode.MODE_COPY_ITEM);
                root.addView(messageView);
            }
            if (!TextUtils.isEmpty(checkBoxContent)) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(checkBoxContent);
                checkBox.setChecked(checked);
                // The check box state is not stored on the dialog, so callers learn of changes
                // only through onCheckChanged.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (onCheckChanged != null) {
                            onCheckChanged.onChanged(buttonView, isChecked);
                        }
                    }
                });
                root.addView(checkBox);
            }

            // When no labels are set, the edit modes get two built-in labels at indexes 0 and 1,
            // and every other mode gets one at index 0.
            final String[] labels = buttons != null ? buttons : isEditMode() ? new String[]{"取消", "确定"} : new String[]{"确定"};
            LinearLayout row = new LinearLayout(context);
            // Items stack vertically at full width. Buttons share one row with equal widths: width
            // 0 and weight 1 each.
            row.setOrientation(mode == BJDialogMode.MODE_ITEMS ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            for (int i = 0; i < labels.length; i++) {
                final int index = i;
                Button button = new Button(context);
                button.setText(labels[i]);
                // An explicit colour for this index wins over the cancel grey. Indexes past the
                // end of the colour array fall back to the cancel rule.
                if (buttonColors != null && i < buttonColors.length) {
                    button.setTextColor(buttonColors[i]);
                } else if (i == cancelIndex) {
                    button.setTextColor(Color.GRAY);
                }
                if (i == positiveIndex) {
                    button.setTypeface(null, android.graphics.Typeface.BOLD);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message is copied as plain text before the listener runs, so it is
                        // copied even if the listener keeps the dialog open.
                        if (mode == BJDialogMode.MODE_COPY_ITEM && index == labels.length - 1 && message != null) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, message));
                        }
                        // With no listener, every click closes the dialog. The EditText passed is
                        // null outside the edit modes.
                        boolean keep = onButtonClick != null && onButtonClick.onClick(v, index, dialog.mEditText);
                        if (!keep) {
                            // Set before dismiss(), because the dismiss listener reads it to
                            // report that a button closed the dialog.
                            dialog.mClickedButton = true;
                            dialog.dismiss();
                        }
                    }
                });
                row.addView(button, mode == BJDialogMode.MODE_ITEMS
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
            dialog.setContentView(root);
            // Runs on every close, by button or by cancel. It clears isShowing and reports,
            // through mClickedButton, how the dialog closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    isShowing = false;
                    if (onDismiss != null) {
                        onDismiss.onDismiss(dialog.mClickedButton);
                    }
                }
            });
            return dialog;
        }

        /**
         * Builds the input for the current mode, with placeHolder as its hint when one is set.
         */
        private EditText createEditText() {
            EditText editText = new EditText(context);
            if (placeHolder != null) {
                editText.setHint(placeHolder);
            }
            // NUM allows digits only, and FLOAT and MONEY add a decimal point. MULTEXT is
            // multi-line with at least three lines. COURSE_TAG_LIMIT is a single line capped at 5
            // characters, and the other edit modes are a single line of text.
            switch (mode) {
                case MODE_EDIT_NUM:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case MODE_EDIT_FLOAT:
                case MODE_EDIT_MONEY:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case MODE_EDIT_MULTEXT:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setMinLines(3);
                    break;
                case MODE_COURSE_TAG_LIMIT:
                    editText.setSingleLine(true);
                    // setFilters replaces the filter list, so this length limit is the only
                    // filter. Longer pasted text is cut to 5 characters.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COURSE_TAG_MAX_LENGTH)});
                    break;
                default:
                    editText.setSingleLine(true);
                    break;
            }
            if (message != null) {
                // The starting text also passes through the length filter, so in
                // MODE_COURSE_TAG_LIMIT a longer message is cut to 5. The cursor then moves to the
                // end, so typing continues the given text.
                editText.setText(message);
                editText.setSelection(editText.getText().length());
            }
            return editText;
        }
    }
}
