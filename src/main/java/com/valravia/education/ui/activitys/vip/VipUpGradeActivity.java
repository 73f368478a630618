/*
 * Shows a screen for upgrading the user's VIP tier to level 2 or 3, fetches the upgrade quote for
 * the selected tier, and starts payment. Each quote request goes through VipCenterManager with the
 * tier number as a string, and onReceive handles the ACTION_VIP_UP_GRADE_INFO broadcast. That
 * handler stores the returned VipCenterModel, fills in the price, years, description and contact
 * fields, and sets isClick. The tier switches and the upgrade button stay inert until isClick is
 * set. They then read vipCenterModel and the shared loading dialog, which initDate creates just
 * before sending the first request.
 */
package com.valravia.education.ui.activitys.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.education.R;
import com.valravia.education.api.VipCenterApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.manager.VipCenterManager;
import com.valravia.education.models.VipCenterModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

public class VipUpGradeActivity extends BaseActivity {

    /**
     * Request code passed to BJPay.gotoPay when the payment screen is opened after a successful
     * upgrade order.
     */
    private static final int CODE_PAY = 1000;
    private TextView name;
    private TextView mobile;
    private TextView price;
    private TextView proprice;
    private TextView needprice;
    private EditText invite;
    private CheckBox checkBox;
    private TextView service;
    /**
     * 已提升的VIP等级
     */
    private int vipLevelPro = 0;
    private TextView des;
    private Button btn;
    private TextView kf;
    private TextView years;
    private RelativeLayout seniorVip;
    private RelativeLayout superVip;

    private TextView superTxt;
    private TextView seniorTxt;

    private ImageView superImg;
    private ImageView seniorImg;

    /**
     * 传入的vip等级
     */
    private int vipLevel;
    private LoadingDialog loading;
    private ResourceImageView circleImageView;
    /**
     * Latest quote received in onReceive. It is replaced after each tier switch, and the upgrade
     * button and terms link read the level, years and URL from it.
     */
    private VipCenterModel vipCenterModel;
    /**
     * Stays false until onReceive handles a quote under the 1048580 code and is never cleared
     * afterwards. Until then, tier clicks and the upgrade button do nothing.
     */
    private boolean isClick = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_upgrade;
    }

    @Override
    protected void findViewById() {
        // Both extras default to 0 when absent. With vipLevel 0 neither styling branch below runs,
        // both tier listeners ignore clicks because they only switch from 3 to 2 or from 2 to 3,
        // and the first request is sent for "0".
        vipLevel = getIntent().getIntExtra("vipLevel", 0);
        vipLevelPro = getIntent().getIntExtra("vipLevelPro", 0);

        name = (TextView) findViewById(R.id.activity_vip_upgrade_name);
        mobile = (TextView) findViewById(R.id.activity_vip_upgrade_mobile);
        circleImageView = (ResourceImageView) findViewById(R.id.activity_vip_upgrade_headview_avaimg);

        seniorVip = (RelativeLayout) findViewById(R.id.activity_vip_upgrade_type_senior);
        superVip = (RelativeLayout) findViewById(R.id.activity_vip_upgrade_type_super);

        price = (TextView) findViewById(R.id.activity_vip_upgrade_year_price);

        proprice = (TextView) findViewById(R.id.activity_vip_upgrade_year_pro_price);

        needprice = (TextView) findViewById(R.id.activity_vip_upgrade_price);

        invite = (EditText) findViewById(R.id.activity_vip_upgrade_invite);

        checkBox = (CheckBox) findViewById(R.id.activity_vip_upgrade_check);

        service = (TextView) findViewById(R.id.activity_vip_upgrade_service);

        btn = (Button) findViewById(R.id.activity_vip_upgrade_btn);

        des = (TextView) findViewById(R.id.activity_vip_upgrade_des);

        kf = (TextView) findViewById(R.id.activity_vip_upgrade_kf);

        years = (TextView) findViewById(R.id.activity_vip_upgrade_year);

        seniorImg = (ImageView) findViewById(R.id.activity_vip_upgrade_type_senior_icon);
        superImg = (ImageView) findViewById(R.id.activity_vip_upgrade_type_super_icon);

        seniorTxt = (TextView) findViewById(R.id.activity_vip_upgrade_type_senior_txt);
        superTxt = (TextView) findViewById(R.id.activity_vip_upgrade_type_super_txt);

        // A vipLevelPro of 2 hides the senior tier, so only the super tier remains on screen.
        if (vipLevelPro == 2) {
            seniorVip.setVisibility(View.GONE);
        }

        // Level 2 highlights the senior tier and paints the button blue, and level 3 highlights
        // the super tier and paints it gold. The click handlers below repeat the same styling when
        // the user switches tiers.
        if (vipLevel == 2) {
            seniorVip.setBackgroundResource(R.drawable.bg_blue_d);
            superVip.setBackgroundResource(R.drawable.bg_gray_d);
            seniorTxt.setTextColor(getResources().getColor(R.color.blue_n));
            superTxt.setTextColor(getResources().getColor(R.color.gray_400_n));
            seniorImg.setVisibility(View.VISIBLE);
            superImg.setVisibility(View.GONE);
            btn.setBackgroundResource(R.color.ns_blue_600);
        } else if (vipLevel == 3) {
            seniorVip.setBackgroundResource(R.drawable.bg_gray_d);
            superVip.setBackgroundResource(R.drawable.bg_blue_d);
            seniorTxt.setTextColor(getResources().getColor(R.color.gray_400_n));
            superTxt.setTextColor(getResources().getColor(R.color.blue_n));
            seniorImg.setVisibility(View.GONE);
            superImg.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.color.gold_600);
        }

        seniorVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when moving from level 3 to level 2. The tier is restyled and vipLevel
                // is changed before the new quote arrives, so the old vipCenterModel stays in
                // place until onReceive replaces it.
                if (isClick&&vipLevel != 2) {
                    if (vipLevel == 3) {
                        seniorVip.setBackgroundResource(R.drawable.bg_blue_d);
                        superVip.setBackgroundResource(R.drawable.bg_gray_d);
                        seniorTxt.setTextColor(getResources().getColor(R.color.blue_n));
                        superTxt.setTextColor(getResources().getColor(R.color.gray_400_n));
                        seniorImg.setVisibility(View.VISIBLE);
                        superImg.setVisibility(View.GONE);

                        btn.setBackgroundResource(R.color.ns_blue_600);
                        vipLevel = 2;
                        loading.setLoadingText("努力加载中...");
                        if (loading != null) {
                            loading.show();
                        }
                        // The request sends the new level as a string, for example "2". The
                        // loading dialog shown above stays open until onReceive dismisses it.
                        VipCenterManager.getInstance().requestVipUpGradeInfo("" + vipLevel);
                    }
                }
            }
        });

        superVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the senior handler. Only a switch from level 2 to level 3 restyles the
                // tier and requests a new quote, and a click while already on level 3 changes
                // nothing.
                if (isClick) {
                    if (vipLevel == 2) {
                        seniorVip.setBackgroundResource(R.drawable.bg_gray_d);
                        superVip.setBackgroundResource(R.drawable.bg_blue_d);
                        seniorTxt.setTextColor(getResources().getColor(R.color.gray_400_n));
                        superTxt.setTextColor(getResources().getColor(R.color.blue_n));
                        seniorImg.setVisibility(View.GONE);
                        superImg.setVisibility(View.VISIBLE);
                        btn.setBackgroundResource(R.color.gold_600);
                        vipLevel = 3;
                        loading.setLoadingText("努力加载中...");
                        if (loading != null) {
                            loading.show();
                        }
                        VipCenterManager.getInstance().requestVipUpGradeInfo("" + vipLevel);
                    } else if (vipLevel == 3) {

                    }
                }
            }
        });

        // Affects only the button colour. Checking the box at level 2 sets the blue background,
        // and unchecking it at level 3 sets the gold colour. Other combinations leave the colour
        // unchanged.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (vipLevel == 2) {
                        btn.setBackgroundResource(R.color.ns_blue_600);
                    }
                } else {
                    if (vipLevel == 3) {
                        btn.setBackgroundResource(R.color.gold);
                    }
                }
            }
        });

        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the terms link is only known once the upgrade info has arrived
                if (vipCenterModel != null && !TextUtils.isEmpty(vipCenterModel.getResult().getTerm_url())) {
                    Intent intent = new Intent(VipUpGradeActivity.this, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", vipCenterModel.getResult().getTerm_url());
                    startActivity(intent);
                }
            }
        });
        // An empty avatar hides the image view instead of loading a URI.
        if (!TextUtils.isEmpty(AppContext.getInstance().userAccount.avatar)) {
            circleImageView.setImageUri(Uri.parse(AppContext.getInstance().userAccount.avatar));
        } else {
            circleImageView.setVisibility(View.GONE);
        }
        name.setText(AppContext.getInstance().userAccount.display_name);
        // The full mobile number is shown at first, and onReceive replaces it with a masked copy
        // once a quote arrives.
        mobile.setText(AppContext.getInstance().userAccount.mobile);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order uses the level and years taken from vipCenterModel, not the vipLevel
                // field, plus the invite text as typed, which may be empty.
                if (isClick) {
                    loading.setLoadingText("努力加载中...");
                    if (loading != null) {
                        loading.show();
                    }
                    VipCenterApi.requestVipUp(vipCenterModel.getResult().getVip_level(),
                            vipCenterModel.getResult().getYears(),
                            invite.getText().toString(), new ServiceApi.HttpResultListener<VipCenterModel>(VipCenterModel.class) {
                                @Override
                                public void onSuccess(VipCenterModel vipCenterModel, RequestParams params) {
                                    loading.dismiss();
                                    // The user is registered with BJPay using the account number,
                                    // 0 and the stored auth token before the payment screen opens.
                                    // The purchase id is parsed with Long.valueOf, which throws
                                    // NumberFormatException if the returned id is not numeric.
                                    BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0, AppContext.getInstance().commonSetting.getAuthToken());
                                    BJPay.gotoPay(VipUpGradeActivity.this, Long.valueOf(vipCenterModel.getPurchase_id()), CODE_PAY, false);
                                }

                                @Override
                                public void onFailure(int errorno, String strMsg, RequestParams params) {
                                    // On failure the dialog is closed and the server's message is
                                    // shown as a toast, and the user stays on this screen.
                                    loading.dismiss();
                                    BJToast.makeToastAndShow(VipUpGradeActivity.this, strMsg);
                                }
                            });
                }
            }
        });

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The dialog is created here before the first request goes out. The first request uses the
        // level passed in the intent.
        loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("努力加载中...");
        if (loading != null) {
            loading.show();
        }
        VipCenterManager.getInstance().requestVipUpGradeInfo("" + vipLevel);
        initTitle(navBarLayout);
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // This action string must match the one compared in onReceive, or the quote is never
        // handled.
        intentFilter.addAction("ACTION_VIP_UP_GRADE_INFO");
    }

    @Override
    public void initTitle(NavBarLayout layout) {
        layout.setTitle("升级会员");
        layout.setHomeAsUp(VipUpGradeActivity.this);
    }

    @Override
    public void onReceive(String action, int errorno, Bundle bundle) {
        // The dialog is dismissed for every broadcast delivered here, before the action or code is
        // checked.
        loading.dismiss();
        if (action.equals("ACTION_VIP_UP_GRADE_INFO")) {
            // Code 1048580 stores the quote and enables the controls, and 1048581 shows the
            // message and closes the screen. Any other code only dismisses the dialog and leaves
            // the controls as they were.
            if (errorno == 1048580) {
                isClick = true;
                vipCenterModel = (VipCenterModel) bundle.getSerializable("item");
                // mask the middle digits of the mobile number
                StringBuffer stringBuffer = new StringBuffer();
                // Characters at indices 3 to 6 become asterisks, so "12345678901" is shown as
                // "123****8901". A number of three characters or fewer is shown unchanged.
                for (int i = 0; i < AppContext.getInstance().userAccount.mobile.toCharArray().length; ++i) {
                    if (i == 3 || i == 4 || i == 5 || i == 6) {
                        stringBuffer.append("*");
                    } else {
                        stringBuffer.append(AppContext.getInstance().userAccount.mobile.toCharArray()[i]);
                    }
                }
                mobile.setText(stringBuffer);

                // The contact number and description keep their layout text when the quote leaves
                // them empty.
                if (!TextUtils.isEmpty(vipCenterModel.getResult().getKf_tel())) {
                    kf.setText("客服电话：" + vipCenterModel.getResult().getKf_tel());
                }

                if (!TextUtils.isEmpty(vipCenterModel.getResult().getDescription())) {
                    des.setText(vipCenterModel.getResult().getDescription());
                }

                // Amounts are shown exactly as the model returns them. The list price, the
                // deductible amount with a minus sign and the amount to pay are each prefixed with
                // the currency symbol.
                price.setText("￥" + vipCenterModel.getResult().getPrice());

                proprice.setText("-￥" + vipCenterModel.getResult().getDeductible_money());

                needprice.setText("实付：￥" + vipCenterModel.getResult().getPay_money());

                // The years value is shown followed by the year character, for example "1年".
                years.setText(vipCenterModel.getResult().getYears() + "年");
            } else if (errorno == 1048581) {
                String msg = bundle.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(VipUpGradeActivity.this, msg);
                }
                finish();
            }
        }
    }
}
