/*
 * Screen that uploads the local hermes database file, tagged with a phone number and a platform
 * label. The radio group sets the label, and the submit button checks that the phone field is
 * non-empty and matches the mobile-number pattern. Only then does submit look up the database path
 * and hand it to NetworkUtil.hermesStorageUploadDBFile. The upload result is shown as a success or
 * failure toast.
 */
package com.baijiahulian.hermes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.engine.BJIMEngineInterface;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.PostDBFileModel;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDetector extends Activity implements View.OnClickListener {
    private TextView back_tv;
    private EditText phone_number;
    private Button btn_submit;
    private RadioGroup radioGroup;
    /**
     * Stays empty until a radio button is checked, so a submit without a selection sends an empty
     * type.
     */
    private String mtype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hermes_detecotr);
        initViews();
    }

    public void initViews() {
        back_tv = (TextView) findViewById(R.id.back_tv);
        back_tv.setOnClickListener(this);

        phone_number = (EditText) findViewById(R.id.phone_number);
        radioGroup = (RadioGroup) findViewById(R.id.select_platform_rg);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.student_rb) {
                            mtype = "学生android";
                        } else if (checkedId == R.id.teacher_rb) {
                            mtype = "老师android";
                        } else if (checkedId == R.id.institution_rb) {
                            mtype = "机构android";
                        }
                    }
                });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Empty input is checked first so that it gets its own prompt instead of the
        // invalid-number message.
        if (v.getId() == btn_submit.getId()) {
            if (StringUtils.isEmpty(phone_number.getText().toString())) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isMobileNum(phone_number.getText().toString())) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提交
            submit();
        } else if (v.getId() == back_tv.getId()) {
            finish();
        }

    }

    /**
     * Accepts exactly 11 digits starting with 13 followed by any digit, 15 followed by any digit
     * except 4, or 180 or 185 to 189; for example 15512345678 matches, while 15412345678 and
     * 18112345678 do not.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 提交
     */
    private void submit() {
        // Resolves the path of the named file in the app's database directory; whether the file
        // exists is not checked here.
        File file = getDatabasePath("bjhl-hermes-db");

        // The phone number is read from the field again at submission time rather than passed in
        // from the validation step.
        postUploadDBFileAchive(phone_number.getText().toString(),
                mtype,
                file, new BJIMEngineInterface.UploadDBFileListener() {
                    @Override
                    public void onPostDBFileSucc(PostDBFileModel model) {
                        Toast.makeText(AppDetector.this, "提交成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostDBFileFail() {
                        Toast.makeText(AppDetector.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 上传数据库文件
     */
    public void postUploadDBFileAchive(final String userName, final String type,
                                       final File dbFile, final BJIMEngineInterface.UploadDBFileListener listener) {

        INetRequestListener<PostDBFileModel> requestListener = new INetRequestListener<PostDBFileModel>() {
            @Override
            public void onSuccess(PostDBFileModel resultModel, Map<String, String> map,
                                  RequestParams params) {
                // A code of 0 counts as success; any other code is reported through the same
                // failure callback as a network error.
                if (resultModel.code == 0){
                    // The listener may be null, in which case the result is dropped without
                    // notice.
                    if (listener != null) {
                        listener.onPostDBFileSucc(resultModel);
                    }
                }else{
                    if (listener != null) {
                        listener.onPostDBFileFail();
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (listener != null) {
                    listener.onPostDBFileFail();
                }
            }
        };

        // The network layer performs the request; this method only adapts its callbacks to the
        // upload listener.
        NetworkUtil.hermesStorageUploadDBFile(userName, type, dbFile, requestListener);
    }

}
