/*
 * Collects an administrator application for one group: name, ID-card number, declaration text, an
 * uploaded card image and agreement to the clause. The arguments written by newInstance are read
 * in init to fill the group header and the agreement link. The card image has to be picked and
 * uploaded first. onActivityResult uploads the first selected photo, and the upload event stores
 * the returned image id, which checked() requires before commit() sends the application. Results
 * come back through main-thread event callbacks, and the activity closes on success. onDestroy
 * cancels any application request still pending.
 */
package com.valravia.social.ui.activity.authority;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.manager.AuthorityManager;
import com.valravia.social.manager.UploadFileManager;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class ApplyAdministratorFragment extends HubbleFragment implements View.OnClickListener
{
	private ResourceImageView mGroupAvatarIV;
	private ImageView mBlurImageIV;
	private TextView mGroupNameTV;
	private TextView mClauseTV;				// 条款
	private EditText mInputNameET;			// 姓名
	private ResourceImageView mDisplaySelectedImageIV;	// 选中的图片
	private EditText mInputPersonCardET;	// 身份证号码
	private EditText mInputDeclarationET;	// 申报详情
	private LinearLayout mUploadPersonCardLayout; // 上传身份证
	private CheckBox mAgreeClauseRB;		// 同意条款
	private Button mCommitBtn;				// 提交按钮
	
	/** 群id */
	private long mGroupId;
	/** 群名称 */
	private String mGroupName;
	/** 群头像 */
	private String mGroupAvatar;
	/** 申请协议 */
	private String mAgreementUrl;
	/** 上传图片id */
	private long mImageId;
	/** 选择的图片 */
	private Uri mSelectedImageUrl;
	
	/**
	 * The keys "id", "name", "url" and "sub_url" must match the ones init reads back. The avatar
	 * goes under "url" and the agreement link under "sub_url".
	 */
	public static ApplyAdministratorFragment newInstance(long groupId, String groupName, String groupAvatar, String agreementUrl)
	{
		ApplyAdministratorFragment cFragment = new ApplyAdministratorFragment();
		Bundle args = new Bundle();
		args.putLong("id", groupId);
		args.putString("name", groupName);
		args.putString("url", groupAvatar);
		args.putString("sub_url", agreementUrl);
		cFragment.setArguments(args);
		return cFragment;
	}
	
	public ApplyAdministratorFragment()
	{
		super();
		// -1 means no image has been uploaded yet. checked() rejects any id <= 0, so submitting is
		// blocked until an upload event stores a positive id.
		mImageId = -1;
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_apply_administrator;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View contentView, Bundle savedInstanceState)
	{
		mGroupAvatarIV = (ResourceImageView) contentView.findViewById(R.id.fragment_apply_administrator_group_avatar);
		mBlurImageIV = (ImageView) contentView.findViewById(R.id.fragment_apply_administrator_group_avatar_blur);
		mGroupNameTV = (TextView) contentView.findViewById(R.id.fragment_apply_administrator_group_name);
		mClauseTV = (TextView) contentView.findViewById(R.id.fragment_apply_administrator_apply_clause_text);
		mDisplaySelectedImageIV = (ResourceImageView) contentView.findViewById(R.id.fragment_apply_administrator_display_selected_card_image);
		mInputNameET = (EditText) contentView.findViewById(R.id.fragment_apply_administrator_name_input);
		mInputPersonCardET = (EditText) contentView.findViewById(R.id.fragment_apply_administrator_person_card_input);
		mInputDeclarationET = (EditText) contentView.findViewById(R.id.fragment_apply_administrator_declaration_input);
		mUploadPersonCardLayout = (LinearLayout) contentView.findViewById(R.id.fragment_apply_administrator_upload_person_card_layout);
		mAgreeClauseRB = (CheckBox) contentView.findViewById(R.id.fragment_apply_administrator_agree_clause_checkbox);
		mCommitBtn = (Button) contentView.findViewById(R.id.fragment_apply_administrator_commit_btn);
		
		mInputNameET.clearFocus();
		mInputPersonCardET.clearFocus();
		mInputDeclarationET.clearFocus();
	}

	@Override
	public void init(Bundle savedInstanceState)
	{
		// With no arguments, the group id stays 0 and the name, avatar and agreement strings stay
		// null.
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			mGroupId = bundle.getLong("id");
			mGroupName = bundle.getString("name");
			mGroupAvatar = bundle.getString("url");
			mAgreementUrl = bundle.getString("sub_url");
		}
		
		mGroupNameTV.setText(mGroupName);
		// The avatar is loaded through the thumbnail form of its URL, not the full image.
		mGroupAvatarIV.setImageUrl(CommonUtils.getThumbnailsUrl(mGroupAvatar));
		mClauseTV.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mUploadPersonCardLayout.setOnClickListener(this);
	}
	
	@Override
	public void initTitle(NavBarLayout navBarLayout)
	{
		super.initTitle(navBarLayout);
		mNavBarLayout.setTitle(R.string.apply_administrator);
		mNavBarLayout.setHomeAsUp(getActivity());
	}
	
	@Override
	public boolean isRegisterEvent()
	{
		return true;
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.fragment_apply_administrator_commit_btn)
		{
			// The progress dialog opens only when validation passes. It is closed by the
			// ApplyAdminEventModel handler.
			if(checked())
			{
				commit();
				showProgressDialog(getString(R.string.input_apply_tip));
			}
		}
		else if(view.getId() == R.id.fragment_apply_administrator_upload_person_card_layout)
		{
			choosePic();
		}
		else if(view.getId() == R.id.fragment_apply_administrator_apply_clause_text)
		{
			gotoClauseInfo();
		}
	}
	
	/** 校验 */
	private boolean checked()
	{
		// Checks run in form order and stop at the first failure, showing only that field's hint.
		// For example, with the name filled and the ID field empty, only the ID-card hint appears
		// and false is returned. The agreement checkbox is tested last.
		boolean result = false;
		if(TextUtils.isEmpty(mInputNameET.getText()))
		{
			ToastUtils.showLongToast(getContext(), R.string.input_name_hint);
		}
		else if(TextUtils.isEmpty(mInputPersonCardET.getText()))
		{
			ToastUtils.showLongToast(getContext(), R.string.input_person_card_hint);
		}
		else if(TextUtils.isEmpty(mInputDeclarationET.getText()))
		{
			ToastUtils.showLongToast(getContext(), R.string.input_declaration_hint);
		}
		else if(mImageId <= 0)
		{
			ToastUtils.showLongToast(getContext(), R.string.input_upload_image_hint);
		}
		else if(!mAgreeClauseRB.isChecked())
		{
			ToastUtils.showLongToast(getContext(), R.string.info_read_and_agree_clause);
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	/** 申请管理员 */
	private void commit()
	{
		// The text is sent exactly as typed, untrimmed. The outcome arrives asynchronously as an
		// ApplyAdminEventModel, not as a return value.
		AuthorityManager.getInstance().applyAdmin(mGroupId, mInputNameET.getText().toString(),//
				mInputPersonCardET.getText().toString(), mInputDeclarationET.getText().toString(), mImageId);
	}
	
	private void choosePic()
	{
		Intent intent = IntentCommonBuilder.getPhotoIntent(null, 1);
		// The request code lets onActivityResult recognise the picker's answer.
		startActivityForResult(intent, Const.ActivityRequestCode.APPLY_ADMIN_TO_PHOTO);
	}
	
	/** 跳转到条款 */
	private void gotoClauseInfo()
	{
		// The 《 and 》 marks are removed from the clause string so that the plain text can serve as
		// the web page title.
		String title = getString(R.string.apply_administrator_clause).replace("《", "").replace("》", "");
		AppContext.getInstance().getSocialHandler().onWebView(getActivity(), mAgreementUrl, title);
	}
	
	/** 上传图片 */
	private void uploadImage(File file)
	{
		// The tag "FROM_APPLY_ADMIN" is what the upload event handler matches on, so upload
		// results meant for other screens are ignored here.
		UploadFileManager.getInstance().uploadImage("FROM_APPLY_ADMIN", file, null);
	}
	
	/**
	 * A resultCode of 1 means success: the server message is replaced by the local success text
	 * and the activity finishes. Any other code shows the server message and keeps the form open
	 * for another try.
	 */
	public void onEventMainThread(EventModel.ApplyAdminEventModel model)
	{
		dismissProgressDialog();
		String message = model.message;
		if(model.resultCode == 1)
		{
			message = getContext().getString(R.string.apply_administrator_success);
			ToastUtils.showLongToast(getContext(), message);
			getActivity().finish();
		}
		else
		{
			ToastUtils.showLongToast(getContext(), message);
		}
	}
	
	public void onEventMainThread(EventModel.UploadImageEventModel model)
	{
		// A failed upload leaves mImageId unchanged, so an image uploaded earlier still counts.
		// The progress dialog closes in both branches.
		if("FROM_APPLY_ADMIN".equals(model.from))
		{
			String message = model.message;
			if(model.resultCode == 1)
			{
				mImageId = model.imageId;
				ToastUtils.showLongToast(getContext(), message);
			}
			else
			{
				ToastUtils.showLongToast(getContext(), message);
			}
			dismissProgressDialog();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 显示选中的证件图片并上传
		if(requestCode == Const.ActivityRequestCode.APPLY_ADMIN_TO_PHOTO && data != null)
		{
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				// Only the first URI under "photo_selected" is used. The file is built from the
				// URI path. If no file exists at that path, the image is still displayed but not
				// uploaded, and mImageId is not updated.
				ArrayList<Uri> urlList = bundle.getParcelableArrayList("photo_selected");
				if(urlList != null && urlList.size() > 0)
				{
					mSelectedImageUrl = urlList.get(0);
					if(mSelectedImageUrl != null)
					{
						mDisplaySelectedImageIV.setImageUri(mSelectedImageUrl);
						File file = new File(mSelectedImageUrl.getPath());
						if(file.exists())
						{
							uploadImage(file);
							showProgressDialog(getString(R.string.input_upload_image_tip));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any application request still pending in the manager once the fragment is gone.
		AuthorityManager.getInstance().cancleApplyAdminRequest();
	}
}
