/*
 * Shows a confirmation dialog with a message and two buttons, built from three constructors that
 * store the message, optional button labels and a highlight type. Views are looked up in onCreate
 * through initView, which applies the stored text, labels and highlight and registers the dialog
 * as click handler for both buttons. A click on either button goes to the DialogListener if one is
 * set; otherwise it dismisses the dialog. Touching outside the dialog also cancels it.
 */
package com.valravia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.plugins.impl.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for type, read in initView: 1 styles the cancel button, 2 styles the confirm button,
     * and any other value leaves both buttons as the layout draws them.
     */
    public static final int TYPE_DEFAULF = 0;
    public static final int TYPE_LEFT_FOCUS = 1;
    public static final int TYPE_RIGHT_FOCUS = 2;

    private int type = TYPE_DEFAULF;
    private String text;
    private String confirm;
    private String cancel;
    private Context context;
    private TextView txtMessage;

    /**
     * 设置message的样式
     * @param textSize   字体大小
     * @param singleLine  是否单行
     */
    public void setMessageTextStyle(float textSize, Boolean singleLine) {
        // txtMessage is assigned only in initView, which runs from onCreate, so this must be
        // called after the dialog has been created.
        txtMessage.setTextSize(textSize);
        txtMessage.setSingleLine(singleLine);
    }


    /**
     * 设置message的内容
     * @param msg  内容信息
     */
    public void setMessage(String msg) {
        // The text is only stored; initView reads it once during onCreate, so a later call does
        // not change text already on screen.
        text = msg;
    }

    /**
     * Leaves context null and type at the default; initView reads context only for the two focus
     * types, so this path never uses it.
     */
    public ConfirmDialog(Context context,String message){
        super(context, R.style.Tools_Theme_Dialog);
        text = message;
        confirm = null;
        cancel = null;
    }

    public ConfirmDialog(Context context,String message,String confirm,String cancel){
        super(context, R.style.Tools_Theme_Dialog);
        this.context = context;
        text = message;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    public ConfirmDialog(Context context, String message, String confirm, String cancel, int type) {
        super(context, R.style.Tools_Theme_Dialog);
        this.context = context;
        text = message;
        this.confirm = confirm;
        this.cancel = cancel;
        this.type = type;
    }

    private Button btnConfirm, btnCancle;

    public interface DialogListener{
        void onConfirm(Dialog dialog,View view);
        void onCancle(Dialog dialog,View view);
    }

    /**
     * initView must come after setContentView, because its findViewById calls look up views in the
     * inflated content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_layout_dialog_confirm);
        setCanceledOnTouchOutside(true);
        initView();
    }
    private void initView(){

        btnConfirm = (Button)findViewById(R.id.layout_dialog_confirm_btn_confirm);
        btnCancle = (Button)findViewById(R.id.layout_dialog_confirm_btn_cancle);
        txtMessage = (TextView)findViewById(R.id.layout_dialog_confirm_message);

        if(text != null){
            txtMessage.setText(text);
        }

        // A null label keeps whatever text the layout gives the button.
        if(confirm != null){
            btnConfirm.setText(confirm);
        }
        if(cancel != null){
            btnCancle.setText(cancel);
        }

        // TYPE_LEFT_FOCUS highlights the cancel button and TYPE_RIGHT_FOCUS the confirm button,
        // each with its own background drawable and white text.
        if (type == TYPE_LEFT_FOCUS) {
            btnCancle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_btn_bottomleft_yellow));
            btnCancle.setTextColor(context.getResources().getColor(R.color.white));
        } else if (type == TYPE_RIGHT_FOCUS) {
            btnConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_btn_bottomright_yellow));
            btnConfirm.setTextColor(context.getResources().getColor(R.color.white));
        }

        btnConfirm.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

    }

    private DialogListener mListener;

    public void setDialogListener(DialogListener listener){
        mListener = listener;
    }

    /**
     * With a listener set, the dialog stays open and the listener decides whether to dismiss it;
     * without one, either button simply dismisses.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_dialog_confirm_btn_confirm){
            if(mListener != null){
                mListener.onConfirm(ConfirmDialog.this,v);
            }else{
                dismiss();
            }
        }else if(v.getId() == R.id.layout_dialog_confirm_btn_cancle){
            if(mListener != null){
                mListener.onCancle(ConfirmDialog.this,v);
            }else{
                dismiss();
            }
        }
    }
}
