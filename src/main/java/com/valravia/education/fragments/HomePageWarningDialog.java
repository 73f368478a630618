/*
 * Shows a home-page notice as a dialog built from a list of HomePageWaringModel entries passed as
 * a Serializable argument. Each entry's type picks its row: 3 loads the content through
 * ImageLoader into a QR-code row, while 1 and 2 show the content as text at 15 or 14 sp in
 * different colors. Back presses and outside touches do nothing, and the confirm button calls
 * dismiss. A "no more remind" row toggles a check image and saves the matching user setting.
 */
package com.valravia.education.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.model.HomePageWaringModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页提示弹框
 */

public class HomePageWarningDialog extends DialogFragment {

    /**
     * Values of HomePageWaringModel.type; any value other than 3 is drawn as a text row.
     */
    private final int ITEM_CONTENT_DATA_TYPE_FIRST_TITLE = 1;
    private final int ITEM_CONTENT_DATA_TYPE_SECOND_TITLE = 2;
    private final int ITEM_CONTENT_DATA_TYPE_QRCODE = 3;
    private RecyclerView ryWarningContent;

    /**
     * Stores the list under "warningDialog"; the cast requires the caller's list to be
     * Serializable, e.g. an ArrayList, or a ClassCastException is thrown here.
     */
    public static HomePageWarningDialog newInstance(List<HomePageWaringModel> list) {
        HomePageWarningDialog fragment = new HomePageWarningDialog();
        Bundle args = new Bundle();
        args.putSerializable("warningDialog", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced by the argument in onCreate, which yields null when the bundle has no value under
     * that key.
     */
    private List<HomePageWaringModel> list = new ArrayList<>();

    private TextView tvWarningTitle;
    private TextView tvWarningFirstSection;
    private TextView tvWarningKnow;
    private RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private MyAdapter adapter;
    private RelativeLayout rlNoMoreRemind;
    private ImageButton imbWarningCheck;

    /**
     * Adapter view types are these ordinals: 0 for a QR code and 1 for content.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_QRCODE,      //二维码样式
        ITEM_TYPE_CONTENT,       //正文内容样式
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<HomePageWaringModel>) getArguments().getSerializable("warningDialog");
        }
        // Vertical and not reversed; it is created once per fragment instance and set on the list
        // in initData.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup happens before the view is returned: no title bar, a transparent window
        // background, and no cancel on an outside touch.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back key event, both down and up, so back never closes the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        view = inflater.inflate(R.layout.fragment_dialog_home_page_warning, container);
        // initView must run before initData, because initData uses ryWarningContent found here.
        initView();
        initData(list);
        return view;
    }

    private void initData(List<HomePageWaringModel> list) {
        // A null list leaves the RecyclerView without an adapter, so it shows no rows.
        if (list != null) {
            adapter = new MyAdapter(list);
            ryWarningContent.setLayoutManager(mLayoutManager);
            ryWarningContent.setAdapter(adapter);
        }
    }

    private void initView() {
        tvWarningTitle = (TextView) view.findViewById(R.id.dialog_fragment_warning_title);
        tvWarningFirstSection = (TextView) view.findViewById(R.id.tv_warning_first_section);
        ryWarningContent = (RecyclerView) view.findViewById(R.id.dialog_fragment_cyview_waring_content);
        rlNoMoreRemind = (RelativeLayout) view.findViewById(R.id.rl_no_more_remind);
        imbWarningCheck = (ImageButton) view.findViewById(R.id.ib_check_no_more_remind);
        tvWarningKnow = (TextView) view.findViewById(R.id.dialog_fragment_home_page_confirm);
        ryWarningContent.setNestedScrollingEnabled(false);
        tvWarningKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlNoMoreRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the state the check is about to take (unselected gives true, selected
                // gives false) and then flips the selection, so the setting and the image stay in
                // step.
                if (!imbWarningCheck.isSelected()) {
                    AppContext.getInstance().userSetting.setHomePageWarningRemind(true);
                } else {
                    AppContext.getInstance().userSetting.setHomePageWarningRemind(false);
                }
                imbWarningCheck.setSelected(!imbWarningCheck.isSelected());
            }
        });
    }

    /*编写自定义的Adapter，继承RecyclerView.Adapter*/
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        //数据源
        private List<HomePageWaringModel> list;

        //通过构造方法传递数据源
        public MyAdapter(List<HomePageWaringModel> list) {
            this.list = list;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than the content ordinal, in practice the QR-code ordinal, gets
            // the QR-code layout.
            if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
                //进行绑定布局文件
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_warning_content, parent, false));
            } else {
                return new QrcodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_warning_qrcode, parent, false));

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 3 maps to the QR-code row; 1, 2 and any other value map to the content row.
            if (list.get(position).type == ITEM_CONTENT_DATA_TYPE_QRCODE) {
                return ITEM_TYPE.ITEM_TYPE_QRCODE.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
            }
        }

        /*进行数据的绑定*/
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (list.get(position) != null) {
                if (list.get(position).type == ITEM_CONTENT_DATA_TYPE_QRCODE) {
                    // The content string is passed to ImageLoader as the image source, with null
                    // as the third argument.
                    ImageLoader.displayImage(list.get(position).content, ((QrcodeViewHolder) holder).imgQrCode, null);
                } else {
                    // Types other than 1 or 2 keep size 0 and color 0, which is fully transparent;
                    // e.g. type 1 gives black at 15 sp, and type 2 gives the location_text_black
                    // color at 14 sp.
                    int textColor = 0;
                    int textSize = 0;
                    if (list.get(position).type == ITEM_CONTENT_DATA_TYPE_FIRST_TITLE) {
                        textColor = ContextCompat.getColor(getContext(), R.color.black);
                        textSize = 15;
                    } else if (list.get(position).type == ITEM_CONTENT_DATA_TYPE_SECOND_TITLE) {
                        textColor = ContextCompat.getColor(getContext(), R.color.location_text_black);
                        textSize = 14;
                    }
                    ((ContentViewHolder) holder).itemContent.setText(list.get(position).content);
                    ((ContentViewHolder) holder).itemContent.setTextSize(textSize);
                    ((ContentViewHolder) holder).itemContent.setTextColor(textColor);
                }
            }
        }

        /*返回需要显示的Item的个数*/
        @Override
        public int getItemCount() {
            // Counts every entry, including null ones.
            return list.size();
        }

        /*创建ViewHolder，将获得的Item布局文件中的控件传入*/
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private TextView itemContent;

            public ContentViewHolder(View itemView) {
                super(itemView);
                // Holds the text view that onBindViewHolder fills for type 1, type 2 and other
                // non-QR entries.
                itemContent = (TextView) itemView.findViewById(R.id.item_warning_content);
            }
        }

        public class QrcodeViewHolder extends RecyclerView.ViewHolder {
            private CommonImageView imgQrCode;

            public QrcodeViewHolder(View itemView) {
                super(itemView);
                // Holds the image view that onBindViewHolder loads for type-3 entries.
                imgQrCode = (CommonImageView) itemView.findViewById(R.id.img_warning_qrcode);
            }
        }


    }
}
