/*
 * Lets the user type a reply to one comment and sends it, returning the reply text to the calling
 * activity on success. onCreate reads the target id and the name shown in the hint, onCreateView
 * builds a multi-line editor and raises the keyboard after a short delay, and onViewCreated wires
 * the send action and the tap-to-close background. Either server response ends the activity, but
 * only success sets a result.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CommentApi;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CommentReplyFragment extends BaseFragment {

    public static final String EXTRA_ID="extra_id";
    public static final String EXTRA_NAME="extra_name";
    public static final String EXTRA_DATA="extra_data";

    /**
     * Id passed to CommentApi.replyComment and name shown in the hint, both read from arguments;
     * they stay null without arguments.
     */
    String mId;
    String mName;
    EditText mEdit;

    LoadingDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mId=getArguments().getString(EXTRA_ID);
            mName=getArguments().getString(EXTRA_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hideEmptyView();
        View view = inflater.inflate(R.layout.fragment_reply,container,false);
        mEdit = (EditText)findViewById(view,android.R.id.edit);
        // Turning off horizontal scrolling with no line cap lets the editor wrap onto as many
        // lines as the text needs.
        mEdit.setHorizontallyScrolling(false);
        mEdit.setMaxLines(Integer.MAX_VALUE);
        mEdit.setHint("回复"+mName+":");
        popKeyBoard(mEdit);
        return view;
    }

    public void  popKeyBoard(final   EditText editText){
//延迟0.5秒打开键盘
        final Timer timer = new Timer();
        // The Timer runs its task on its own thread after 500 ms; cancelling inside run stops that
        // thread after the single call.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText,0);
            }
        }, 500);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        hideEmptyView();

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Above 500 characters a toast is shown on each change; the text itself is kept.
                if(s.length()>500){
                    ToastUtils.showShortToast(getContext(),"最多不能超过500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action with non-empty text sends; returning false leaves the
                // event to default handling either way.
                if(actionId==android.view.inputmethod.EditorInfo.IME_ACTION_SEND&& !TextUtils.isEmpty(mEdit.getText().toString())){
                    mProgressDialog = LoadingDialog.createLoadingDialog(getActivity(),true);
                    mProgressDialog.show();
                    CommentApi.replyComment(mId, mEdit.getText().toString(), new HttpListener() {
                        @Override
                        public void onSucceed(HttpResponse result, RequestParams params) {
                            // The response may arrive after the fragment has left its activity;
                            // then nothing is done, not even dismissing the dialog.
                            if(getActivity()==null){
                                return;
                            }
                            mProgressDialog.dismiss();
                            Intent intent=new Intent();
                            // The sent text is read again from the editor and returned under
                            // EXTRA_DATA with RESULT_OK.
                            intent.putExtra(EXTRA_DATA,mEdit.getText().toString());
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(int code, String message, RequestParams params) {
                            if(getActivity()==null){
                                return;
                            }
                            mProgressDialog.dismiss();
                            ToastUtils.showShortToast(getContext(),message);
                            // A failure shows the server message and closes without setting a
                            // result.
                            getActivity().finish();

                        }
                    });
                }
                return false;
            }
        });

        // Tapping the root view outside the editor closes the screen without sending.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }
}
