/*
 * Shows a dialog where the user sees an avatar picture and edits a name, both passed in through
 * the constructor. The constructor keeps the picture location as a string and as a parsed Uri.
 * onCreate inflates the layout, looks up the views, shows the picture, attaches a text watcher,
 * and only then fills in the name. Because of that order, setting the initial name already fires
 * the watcher, so the commit button becomes active at once whenever a picture was given.
 */
package com.valravia.social.ui.activity.guide;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.social.R;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.ui.viewsupport.ResourceImageView;

public class PhotoNameDialog extends Dialog implements View.OnClickListener {


    private ImageView mComplete;

    private ImageView mPhotoCamera;

    private ResourceImageView mImgAvatar;

    private EditText mNameEdit;

    private Context context;

    private Uri mUri;

    private String uri;

    private String mName;

    public PhotoNameDialog(Context context, String uri, String name) {
        super(context, R.style.Tools_Theme_Dialog);
        this.context = context;
        mName = name;
        this.uri = uri;
        // A null string stays a null Uri rather than being parsed, and the text watcher later
        // reads that null to keep commit disabled.
        mUri = uri == null ? null : Uri.parse(uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_name);
        setCanceledOnTouchOutside(true);
        initView();
        initData(mUri);
        mNameEdit.setText(mName);
    }

    private void initView() {
        mNameEdit = (EditText) findViewById(R.id.dialog_name);
        mImgAvatar = (ResourceImageView) findViewById(R.id.dialog_avatar);
        mComplete = (ImageView) findViewById(R.id.dialog_commit);
        mPhotoCamera = (ImageView) findViewById(R.id.dialog_camera);
        mComplete.setOnClickListener(this);
        // This must come after setOnClickListener, because that call makes a view clickable again.
        mComplete.setClickable(false);
    }

    /**
     * The parameter hides the field of the same name, and the watcher below captures this
     * parameter, which onCreate passes from the constructor.
     */
    private void initData(Uri mUri) {
        mImgAvatar.setImageURI(mUri);
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mNameEdit.setHint(R.string.guide_hint);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit becomes clickable and gets the complete drawable only when there is text
                // and a picture Uri exists; with no Uri it stays unclickable.
                if (mNameEdit.getText() == null) {
                    mComplete.setClickable(false);
                } else if (mUri == null) {
                    mComplete.setClickable(false);
                } else {
                    mComplete.setClickable(true);
                    mComplete.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selectable_complete));
                }

            }
        });
    }

    private void choosePic() {
        IntentCommonBuilder.getPhotoIntent(null, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mComplete)) {
        } else if (v.equals(mImgAvatar)) {
        } else if (v.equals(mPhotoCamera)) {
        }
    }

}
