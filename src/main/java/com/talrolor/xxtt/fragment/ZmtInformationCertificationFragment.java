/*
 * Drives the information step of certification: name, brief, an area picked from a popup list, and
 * an avatar. A presenter does the network work and reports back through the contract callbacks.
 * setPresenter must be called before the view is created, because init calls httpChannelFirst to
 * request the areas. The presenter delivers those areas through setTypeData and the uploaded
 * avatar through setAvatarUrl. The submit button is enabled only while all four inputs are
 * present; a click re-checks the avatar and channel id and then sends everything to
 * httpinformationCertification.
 */
package com.talrolor.xxtt.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.contract.XXTTXxhCertificationContract;
import com.talrolor.xxtt.view.PopwindowListviewPickerLayout;

import java.util.ArrayList;
import java.util.List;

public class ZmtInformationCertificationFragment extends BaseFragment implements
        XXTTXxhCertificationContract.fillInformationFragement{
    private XXTTXxhCertificationContract.presenter presenter;
    private TextView mAreaTV;
    private PopwindowListviewPickerLayout mPopwindowListviewPickerLayout;
    /**
     * Trimmed display names, kept index-aligned with mAreaListData so a popup position can be
     * mapped back to its bean.
     */
    private ArrayList<String> mAreaArrayList = new ArrayList<>();
    private List<XxhChannelsModel.ChannelsBean> mAreaListData = new ArrayList<>();
    private String imageUrl;
    //-1 表示尚未选择领域
    private int mChannelId = -1;
    /**
     * Passed to the popup as its initial selection; it is updated on each pick.
     */
    private int mSelectPosition = 0;
    private AreaAdapter mAdapter;
    private EditText mNameEdit;
    private EditText mBreifEdit;
    private Button mNextBtn;
    private LinearLayout mAreaLayout;
    private RelativeLayout mUploadAvatarRl;
    private ImageView mAvatarImg;
    private TextView mProtocolTv;

    public static ZmtInformationCertificationFragment newInstance() {

        Bundle args = new Bundle();

        ZmtInformationCertificationFragment fragment = new ZmtInformationCertificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(XXTTXxhCertificationContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xxtt_toutiao_fragment_zmt_certification_fill_information;
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view) {
        mNameEdit = (EditText) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_xxh_name_edit);
        mBreifEdit = (EditText) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_xxh_brief_edit);
        mAreaTV = (TextView) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_xxh_area_tv);
        mUploadAvatarRl = (RelativeLayout) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_upload_avatar_rl);
        mAreaLayout = (LinearLayout) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_xxh_area_layout);
        mAvatarImg = (ImageView) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_avatar_img);
        mProtocolTv = (TextView) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_fill_information_protocol_tv);
        mNextBtn = (Button) view.findViewById(R.id.login);
    }

    @Override
    protected void init() {
        mNextBtn.setText("提交");

        //监听editText内容变化
        mNameEdit.addTextChangedListener(mTextWatcher);
        mBreifEdit.addTextChangedListener(mTextWatcher);

        mAreaTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap only. initPopwindow leaves it null while no
                // areas have arrived, so the tap then does nothing.
                if (mPopwindowListviewPickerLayout == null) {
                    initPopwindow();
                }
                //领域列表尚未加载时不弹出
                if (mPopwindowListviewPickerLayout == null) {
                    return;
                }

                // Moves focus off both edit fields onto the area view before the popup is anchored
                // below mAreaLayout.
                mNameEdit.clearFocus();
                mBreifEdit.clearFocus();
                mAreaTV.requestFocus();
                mPopwindowListviewPickerLayout.showAsDropDown(mAreaLayout);
            }
        });
        mUploadAvatarRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles picking and uploading; the result returns through
                // setAvatarUrl.
                presenter.httpSelecteAvator();
            }
        });
        mProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumper.intoWebview(getActivity(), "https://www.baidu.com",
                        getString(R.string.xxh_protocol));
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUrl is only assigned in setAvatarUrl, and only when the returned string
                // contains an http or https scheme.
                if (imageUrl == null) {
                    CustomeToast.showToastNoRepeat(getActivity(), "图片上传失败，请重新选择图片");
                    return;
                }
                String nameStr = mNameEdit.getText().toString().trim();
                if (nameStr == null) {
                    CustomeToast.showToastNoRepeat(getActivity(), "请填写学习号名称");
                    return;
                }

                String introStr = mBreifEdit.getText().toString().trim();
                if (introStr == null) {
                    CustomeToast.showToastNoRepeat(getActivity(), "请填写学习号简介");
                    return;
                }

                //判断是否已选择领域
                if (mChannelId < 0) {
                    CustomeToast.showToastNoRepeat(getActivity(), "请选择学习号领域");
                    return;
                }

                // Sends the numeric channel id of the picked area, not its displayed name.
                presenter.httpinformationCertification(mChannelId, nameStr, introStr, imageUrl);
            }
        });

        // Requests the area list during view creation, which is why the presenter has to be set
        // beforehand.
        presenter.httpChannelFirst();
    }



    @Override
    public void setAvatarUrl(String avatarUrl) {
        if (avatarUrl != null) {
            if (!avatarUrl.contains("http://") && !avatarUrl.contains("https://")) {
                CustomeToast.showToastNoRepeat(getActivity(), avatarUrl);
            } else {
                imageUrl = avatarUrl;
                mNextBtn.setEnabled(checkAllInf());
                ImageLoaderUtil.showPic(mAvatarImg, avatarUrl, 176, 176);
            }
        }

    }

    @Override
    public void setTypeData(List<XxhChannelsModel.ChannelsBean> list) {
        // Both lists are rebuilt from the same input, so name i and bean i always describe the
        // same area.
        mAreaArrayList.clear();
        for (int i = 0; i < list.size(); i++) {
            mAreaArrayList.add(list.get(i).getName().trim());
        }
        mAreaListData.clear();
        mAreaListData.addAll(list);
    }

    @Override
    public void showProgressDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    @Override
    public void dissProgressDialog() {
        dismissLoadingDialog();
    }

    /**
     * Shared by the name and brief fields; after every edit it recomputes whether submit may be
     * enabled.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mNextBtn.setEnabled(checkAllInf());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True only when the trimmed name, trimmed brief, area label and imageUrl are all non-empty.
     * The area test reads the label that a popup pick writes, not mChannelId.
     */
    private boolean checkAllInf() {
        return !TextUtils.isEmpty(mNameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(mBreifEdit.getText().toString().trim())
                && !TextUtils.isEmpty(mAreaTV.getText().toString().trim())
                && !TextUtils.isEmpty(imageUrl);
    }


    private void initPopwindow() {
        // With no areas loaded the popup field stays null, which the click handler checks for.
        if (mAreaArrayList.size() == 0) {
            return;
        }
        mPopwindowListviewPickerLayout = new PopwindowListviewPickerLayout(getActivity(), mAreaArrayList, mSelectPosition);
        // A focusable window with a background that accepts outside touches can be closed by
        // tapping outside it.
        mPopwindowListviewPickerLayout.setFocusable(true);
        mPopwindowListviewPickerLayout.setBackgroundDrawable(new BitmapDrawable());
        mPopwindowListviewPickerLayout.setOutsideTouchable(true);
        mPopwindowListviewPickerLayout.setOutsideTouchable(true);

        //内容改变监听
        mPopwindowListviewPickerLayout.setOnPickerChangedListener(new PopwindowListviewPickerLayout.OnPiclerChangedListener() {
            @Override
            public void onDateTimeChanged(View view, int oldVal, int newVal) {
                // newVal indexes mAreaListData. For example, picking the third entry gives newVal
                // 2, so the label and mChannelId both come from bean 2.
                mSelectPosition = newVal;
                mAreaTV.setText(mAreaListData.get(newVal).getName().trim());
                mChannelId = mAreaListData.get(newVal).getId();
                mNextBtn.setEnabled(checkAllInf());
            }
        });
    }

    /**
     * List adapter over mAreaListData. getItem and getItemId both return the position itself, not
     * the bean.
     */
    private class AreaAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public AreaAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mAreaListData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled, and caches its TextView in the view tag
            // so later calls skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_item_textview, null);
                viewHolder.areaNameTv = (TextView) convertView.findViewById(R.id.listview_item_textview_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.areaNameTv.setText(mAreaListData.get(position).getName().trim());
            return convertView;
        }

        class ViewHolder {
            TextView areaNameTv;
        }
    }
}
