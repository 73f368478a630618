/*
 * Lets the user create, edit or delete a limited-quantity discount on one course. The course comes
 * in as a serialized DiscountModel under the "course_model" Intent extra; the screen shows its
 * header and, when a saved limit_discount exists, restores the saved quota, discount mode and
 * coupon flag. Three TextWatchers keep the quota, reduce-amount and rate fields in range and
 * redraw the discounted price as the user types. The confirm and delete buttons open a BJDialog,
 * and its second button hands the parsed values to QuotaDiscountPresenter. The presenter answers
 * through the view callbacks, each of which closes loadingDialog, while supportCoupon is shared
 * between the coupon toggle and every save.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

/**
 * Acts as the view side of QuotaDiscountContract, the navigation-bar listener and the single click
 * listener for every button, so onClick dispatches on view id.
 */
public class QuotaDiscountActivity extends BaseActivity implements NavigationBar.NavigationBarClickListener,
        QuotaDiscountContract.QuotaDiscountView, View.OnClickListener {

    /**
     * 课程图标
     */
    private ImageView coursePic;
    /**
     * 课程类型
     */
    private TextView courseType;
    /**
     * 课程名称
     */
    private TextView courseName;
    /**
     * 购买人数
     */
    private TextView coursePurchaseCount;
    /**
     * 课程原价
     */
    private TextView coursePrice;
    /**
     * 减少数量按钮
     */
    private ImageView courseCountReduce;
    /**
     * 课程可用数量
     */
    private EditText courseQuotaCount;
    /**
     * 增加数量按钮
     */
    private ImageView courseCountAdd;
    /**
     * 立减优惠
     */
    private RadioButton btMinus;
    /**
     * Label of the reduce mode; its colour, like that of yuan, switches between the select and
     * unselect colours together with the enabled state of courseMinusPrice.
     */
    private TextView liJian;
    /**
     * 立减数
     */
    private EditText courseMinusPrice;
    private TextView yuan;
    /**
     * 折扣优惠
     */
    private RadioButton btDiscount;
    /**
     * Label of the rate mode; its colour, like that of baiFenBi, tracks the enabled state of
     * courseDiscountPrice.
     */
    private TextView zheKou;
    /**
     * 折扣百分比
     */
    private EditText courseDiscountPrice;
    private TextView baiFenBi;
    /**
     * 第一次设置课程限额折扣时显示Layout
     */
    private LinearLayout firstComeLayout;
    /**
     * 第一次确认课程限额折扣
     */
    private TextView firstComeConfirmTv;
    /**
     * 非第一次设置课程限额折扣时显示Layout
     */
    private LinearLayout notFirstComeLayout;
    /**
     * 删除课程限额折扣
     */
    private TextView notFirstComeDeleteTv;
    /**
     * 确认课程限额折扣
     */
    private TextView notFirstComeConfirmTv;
    /**
     * 课程限额前原价
     */
    private TextView originalPrice;
    /**
     * 课程限额后现价
     */
    private TextView discountPrice;

    /**
     * Built in initData with this activity as its view; each confirm or delete dialog calls it.
     */
    public QuotaDiscountPresenter discountPresenter;
    /**
     * Read from the launching Intent; supplies type and number for every presenter call, the price
     * that all repricing starts from, and any saved limit_discount.
     */
    private DiscountModel discountModel;
    /**
     * Shown before each presenter call and dismissed by whichever callback the presenter fires.
     */
    private LoadingDialog loadingDialog;
    /**
     * Dialog that wraps the inflated toast layout; every message sets tvToast, shows this dialog
     * and dismisses it one second later from a Handler.
     */
    private LoadingDialog toastLoading;
    private TextView tvToast;

    private ImageButton btCoupon;
    private TextView tvCoupon;
    /**
     * Holds 1 or 0 and is sent as the last argument of setOrModifyDiscount; the coupon click
     * handler flips it so it matches btCoupon's selected state.
     */
    private int supportCoupon = 0;   //课程限额折扣是否支持优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind the views and create the dialogs before initData
        // fills them, and getDiscountModel must run first because initData reads discountModel
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_quota_discount_setting);
        initView();
        getDiscountModel();
        initData();
    }

    private void initView() {
        coursePic = (ImageView) findViewById(R.id.course_pic);
        courseType = (TextView) findViewById(R.id.course_type);
        courseName = (TextView) findViewById(R.id.course_title_name);
        coursePurchaseCount = (TextView) findViewById(R.id.course_purchase_count);
        coursePrice = (TextView) findViewById(R.id.course_price);
        courseCountReduce = (ImageView) findViewById(R.id.course_count_reduce);
        courseQuotaCount = (EditText) findViewById(R.id.course_quota_count);
        courseCountAdd = (ImageView) findViewById(R.id.course_count_add);
        btMinus = (RadioButton) findViewById(R.id.bt_minus);
        liJian = (TextView) findViewById(R.id.li_jian);
        courseMinusPrice = (EditText) findViewById(R.id.course_minus_price);
        yuan = (TextView) findViewById(R.id.yuan);
        btDiscount = (RadioButton) findViewById(R.id.bt_discount);
        zheKou = (TextView) findViewById(R.id.zhe_kou);
        courseDiscountPrice = (EditText) findViewById(R.id.course_discount_price);
        baiFenBi = (TextView) findViewById(R.id.bai_fen_bi);
        originalPrice = (TextView) findViewById(R.id.original_price);
        discountPrice = (TextView) findViewById(R.id.discount_price);

        btCoupon = (ImageButton) findViewById(R.id.bt_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);

        firstComeLayout = (LinearLayout) findViewById(R.id.first_come_layout);
        firstComeConfirmTv = (TextView) findViewById(R.id.first_come_confirm_tv);
        notFirstComeLayout = (LinearLayout) findViewById(R.id.not_first_come_layout);
        notFirstComeDeleteTv = (TextView) findViewById(R.id.not_first_come_delete_tv);
        notFirstComeConfirmTv = (TextView) findViewById(R.id.not_first_come_confirm_tv);
        // Cancelable, so the user can dismiss the spinner with Back while a request is pending.
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);

        /*
		 * 自定义toast
		 */
        View vi = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast,
                null);
        // The TextView inside the inflated toast layout; toast handlers change only its text
        // before showing toastLoading.
        tvToast = (TextView) vi.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, vi, true);

        initNavigationbar(this);
        setBack();
        // Sets the bar title; the right button gets a help icon, and onRightButtonClick opens a
        // web page for it.
        mNavigationbar.setCenterString("课程限额折扣设置");
        mNavigationbar.setRightButtonResource(R.drawable.ic_nav_help);
        mNavigationbar.setNavigationBarClickListener(this);
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        // The help page address is built from the host returned by UrlConstainer.getMHost() plus a
        // fixed path, and WebViewActivity reads it from the "url" extra.
        intent.putExtra("url", UrlConstainer.getMHost() + "/activity/limitDiscount");
        startActivity(intent);
    }

    public void getDiscountModel() {
        // initData dereferences this model with no null check, so the launching Intent has to
        // carry a DiscountModel under "course_model".
        discountModel = (DiscountModel) getIntent().getSerializableExtra("course_model");
    }

    private void initData() {
        // The spinner stays up while the course header and any saved discount are filled in;
        // everything here runs on the main thread, so it is dismissed at the end of this same
        // method.
        loadingDialog.show();
        discountPresenter = new QuotaDiscountPresenter(this);
        coursePic.setImageURI(Uri.parse(discountModel.cover_url));
        // type 2 with lesson_way 2 gets one label, type 2 with any other lesson_way a second, and
        // every other type a third.
        if (discountModel.type == 2) {
            if (discountModel.lesson_way == 2) {
                //直播课
                courseType.setText("直播课");
            } else {
                //线下班课
                courseType.setText("线下班课");
            }
        } else {
            //视频课
            courseType.setText("视频课");
        }
        courseName.setText(discountModel.name);
        coursePurchaseCount.setText(discountModel.total_pay + "人购买");
        // price is held as a string and reformatted to two decimals, so "99.5" shows as "¥ 99.50";
        // a price that Float.parseFloat cannot read throws here.
        coursePrice.setText("¥ " + String.format("%.2f", Float.parseFloat(discountModel.price)));
        originalPrice.setText("¥ " + String.format("%.2f", Float.parseFloat(discountModel.price)));

        courseCountReduce.setOnClickListener(this);   //点击-按钮
        courseCountAdd.setOnClickListener(this);      //点击+按钮
        btMinus.setOnClickListener(this);             //点击立减按钮
        btDiscount.setOnClickListener(this);          //点击折扣按钮
        btCoupon.setOnClickListener(this);           //点击优惠券
        tvCoupon.setOnClickListener(this);           //点击优惠券

        // Attaches the three range watchers: quota as an integer from 1 to 9999, reduce amount
        // from 0 up to the course price, and rate as an integer percentage from 1 to 100. The last
        // two also rewrite discountPrice from the original price on every change.
        controlEditTextRangeForInt(courseQuotaCount, 1, 9999);
        controlEditTextRangeForReduce(courseMinusPrice, 0, Float.parseFloat(discountModel.price), Float.parseFloat(discountModel.price), discountPrice);
        controlEditTextRangeForDiscount(courseDiscountPrice, 1, 100, Float.parseFloat(discountModel.price), discountPrice);
        // No saved discount means the first-time layout stays visible; the rate field starts
        // disabled until its radio button is tapped, and the price is shown as the raw string
        // without reformatting.
        if (discountModel.limit_discount == null) {
            courseDiscountPrice.setEnabled(false);
            discountPrice.setText("¥ " + discountModel.price);
            firstComeConfirmTv.setOnClickListener(this);
        } else {
            // A saved discount swaps in the edit layout, whose buttons modify or delete the
            // existing discount instead of creating one.
            firstComeLayout.setVisibility(View.GONE);
            notFirstComeLayout.setVisibility(View.VISIBLE);
            // The quota shown is the stock still unused: total_amount "50" minus use_amount "12"
            // fills the field with "38". This setText also runs the quota watcher.
            courseQuotaCount.setText(String.valueOf(Integer.parseInt(discountModel.limit_discount.total_amount)-Integer.parseInt(discountModel.limit_discount.use_amount)));
            notFirstComeDeleteTv.setOnClickListener(this);
            notFirstComeConfirmTv.setOnClickListener(this);

            // Only the reduce-only and rate-only combinations restore a mode; when both values are
            // zero or both are nonzero, neither branch runs and no radio button is checked.
            if (discountModel.limit_discount.reduce_price != 0 && discountModel.limit_discount.discount_rate == 0) {
                //已设置完立减优惠
                btMinus.setChecked(true);
                courseDiscountPrice.setEnabled(false);
                zheKou.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                baiFenBi.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                courseMinusPrice.setText(String.format("%.2f", discountModel.limit_discount.reduce_price));
                // Reprices from the saved amount: price "100" with reduce_price 20.5 shows "¥
                // 79.50".
                discountPrice.setText("¥ " + String.format("%.2f", Float.parseFloat(discountModel.price) - discountModel.limit_discount.reduce_price));
            }

            if (discountModel.limit_discount.reduce_price == 0 && discountModel.limit_discount.discount_rate != 0) {
                //已设置完折扣优惠
                btDiscount.setChecked(true);
                courseMinusPrice.setEnabled(false);
                liJian.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                yuan.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                // The saved rate is a fraction, shown as a whole percentage rounded to the nearest
                // integer: 0.2 becomes "20".
                courseDiscountPrice.setText(String.valueOf(Math.round(discountModel.limit_discount.discount_rate * 100)));
                // rate is the fraction taken off the price: price "80" with discount_rate 0.25
                // gives 80 × 0.75 and shows "¥ 60.00".
                discountPrice.setText("¥ " + String.format("%.2f", Float.parseFloat(discountModel.price) * (1 - discountModel.limit_discount.discount_rate)));
            }

            // Both supportCoupon and the button's selected state are restored, because the coupon
            // click handler relies on them matching.
            if (discountModel.limit_discount.support_coupon == 1) {
                //已设置完优惠券
                supportCoupon = 1;
                btCoupon.setSelected(true);
            } else {
                supportCoupon = 0;
                btCoupon.setSelected(false);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String msg) {
        // Closes the pending spinner first so the toast is not hidden behind it. The toast then
        // dismisses itself after 1000 ms through a Handler bound to the calling thread's Looper.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1 * 1000);
    }

    /**
     * Called by the presenter after a successful create or modify; RESULT_OK tells the launching
     * activity the save succeeded before this screen closes.
     */
    @Override
    public void onDiscountSetupComplete() {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeleteComplete() {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Left empty because initData creates the presenter directly and keeps it in
     * discountPresenter.
     */
    @Override
    public void setPresenter(QuotaDiscountContract.QuotaDiscountPresenter presenter) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_count_reduce:
                /** 对课程可用数量进行-操作
                 *  数量的范围为1-9999
                 */
                if (courseQuotaCount.getText().toString().equals("")) {
                    // An empty field is reset to "1" before it is parsed, so Integer.valueOf never
                    // gets empty text; the decrement below then sees 1 and does nothing.
                    courseQuotaCount.setText("1");
                    courseQuotaCount.setSelection(courseQuotaCount.getText().length());
                }
                int quotaCount = Integer.valueOf(courseQuotaCount.getText().toString());
                // Holds the lower bound of 1: "3" becomes "2", while "1" stays. The cursor is
                // moved to the end after each rewrite.
                if (quotaCount > 1) {
                    quotaCount -= 1;
                    courseQuotaCount.setText(String.valueOf(quotaCount));
                    courseQuotaCount.setSelection(courseQuotaCount.getText().length());
                }
                break;
            case R.id.course_count_add:
                /** 对课程可用数量进行+操作*/
                if (courseQuotaCount.getText().toString().equals("")) {
                    // Unlike the minus button, an empty field only becomes "1" and is not also
                    // incremented.
                    courseQuotaCount.setText("1");
                    courseQuotaCount.setSelection(courseQuotaCount.getText().length());
                } else {
                    int quotacount = Integer.valueOf(courseQuotaCount.getText().toString());
                    // Holds the upper bound: "9998" becomes "9999", while "9999" stays as it is.
                    if (quotacount < 9999) {
                        quotacount += 1;
                        courseQuotaCount.setText(String.valueOf(quotacount));
                        courseQuotaCount.setSelection(courseQuotaCount.getText().length());
                    }
                }
                break;
            case R.id.bt_minus:
                /** 点击立减优惠按钮*/
                liJian.setTextColor(getResources().getColor(R.color.quota_discount_select));
                // Switching to reduce mode clears and enables the amount field and clears and
                // disables the rate field. The cleared rate is then sent as "0" on save, and its
                // watcher skips empty text, so discountPrice keeps its last value until a new
                // amount is typed.
                courseMinusPrice.setText("");
                courseMinusPrice.setEnabled(true);
                yuan.setTextColor(getResources().getColor(R.color.quota_discount_select));
                zheKou.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                courseDiscountPrice.setText("");
                courseDiscountPrice.setEnabled(false);
                baiFenBi.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                break;
            case R.id.bt_discount:
                /** 点击折扣优惠按钮*/
                zheKou.setTextColor(getResources().getColor(R.color.quota_discount_select));
                // Mirror of the reduce case: the rate field is cleared and enabled, and the reduce
                // amount is cleared so that it is sent as "0".
                courseDiscountPrice.setText("");
                courseDiscountPrice.setEnabled(true);
                baiFenBi.setTextColor(getResources().getColor(R.color.quota_discount_select));
                liJian.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                courseMinusPrice.setText("");
                courseMinusPrice.setEnabled(false);
                yuan.setTextColor(getResources().getColor(R.color.quota_discount_unselect));
                break;
            case R.id.bt_coupon:
            case R.id.tv_coupon:
                /** 点击优惠券按钮*/
                if (!btCoupon.isSelected()) {
                    // supportCoupon is set from the state before the toggle, and the button's
                    // selected state is then flipped, so both end up agreeing: unselected becomes
                    // selected with 1, and selected becomes unselected with 0.
                    supportCoupon = 1;
                } else {
                    supportCoupon = 0;
                }
                btCoupon.setSelected(btCoupon.isSelected() ? false : true);
                break;
            case R.id.first_come_confirm_tv:
                /** 第一次确认课程限额折扣*/
                if ((courseQuotaCount.getText().toString().equals(""))) {
                    // The checks run in order: empty quota first, then the discount size, then the
                    // confirmation dialog. Each failure shows a one-second toast and sends
                    // nothing.
                    tvToast.setText("您还没有设置可用数量");
                    toastLoading.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastLoading.dismiss();
                        }
                    }, 1 * 1000);
                } else if ((btMinus.isChecked() && courseMinusPrice.getText().toString().equals("")) ||
                        (btMinus.isChecked() && Float.parseFloat(courseMinusPrice.getText().toString()) == 0) ||
                        (btDiscount.isChecked() && courseDiscountPrice.getText().toString().equals(""))) {
                    // The terms are ordered so that an empty reduce field is caught by the first
                    // term before Float.parseFloat in the second could see it. A zero amount such
                    // as "0.00" is rejected too, while for the rate field only empty text is
                    // checked here, because its watcher already turns 0 into 1.
                    tvToast.setText("您还没有设置优惠幅度");
                    toastLoading.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastLoading.dismiss();
                        }
                    }, 1 * 1000);
                } else {
                    // Button index 0 cancels, and only index 1, the second button, starts the
                    // save.
                    new BJDialog.Builder(this).setTitle("立即生效折扣")
                            .setMessage("确认后,将立即生效折扣价格,用户将以折扣价格进行购买,是否确定?")
                            .setButtons(new String[]{"取消", "确认生效"})
                            .setButtonColors(new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View view, int index, EditText editText) {
                                    if (index == 1) {
                                        int type = discountModel.type;
                                        long number = discountModel.number;
                                        String discountRate;   //折扣率以百分比为单位
                                        // Empty fields default to "0", so the mode that was not
                                        // chosen is sent as 0 and the server gets either a rate or
                                        // an amount.
                                        if (courseDiscountPrice.getText().toString().equals("")) {
                                            discountRate = "0";
                                        } else {
                                            discountRate = courseDiscountPrice.getText().toString();
                                        }
                                        String reducePrice;   //立减价格 单位元
                                        if (courseMinusPrice.getText().toString().equals("")) {
                                            reducePrice = "0";
                                        } else {
                                            reducePrice = courseMinusPrice.getText().toString();
                                        }
                                        String totalAmount;   //库存数量
                                        if (courseQuotaCount.getText().toString().equals("")) {
                                            totalAmount = "0";
                                        } else {
                                            totalAmount = courseQuotaCount.getText().toString();
                                        }
                                        // The percent text is divided by 100: "15" becomes 0.15,
                                        // the same fraction form that initData reads back from
                                        // limit_discount.discount_rate. The amount "12.5" becomes
                                        // 12.5 yuan and the quota "38" becomes 38.
                                        float discount_rate = Float.valueOf(discountRate) / 100;
                                        float reduce_price = Float.valueOf(reducePrice);
                                        int total_amount = Integer.valueOf(totalAmount);
                                        loadingDialog.show();
                                        // The same presenter method both creates and modifies; the
                                        // spinner shown above closes in onDiscountSetupComplete or
                                        // showErrorMsg.
                                        discountPresenter.setOrModifyDiscount(type, number, discount_rate, reduce_price, total_amount, supportCoupon);
                                    }
                                    return false;
                                }
                            }).build().show();
                }
                break;
            // Deleting needs only type and number, after a confirmation dialog whose index 1
            // button calls deleteQuotaDiscount; success ends in onDeleteComplete.
            case R.id.not_first_come_delete_tv:
                /** 非第一次删除课程限额折扣*/
                new BJDialog.Builder(this).setTitle("删除折扣")
                        .setMessage("删除后,将立即取消折扣名额和折扣价格,用户将无法以折扣价格进行购买,是否确定?")
                        .setButtons(new String[]{"取消", "确定删除"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View view, int index, EditText editText) {
                                if (index == 1) {
                                    int type = discountModel.type;
                                    long number = discountModel.number;
                                    loadingDialog.show();
                                    discountPresenter.deleteQuotaDiscount(type, number);
                                }
                                return false;
                            }
                        }).build().show();
                break;
            case R.id.not_first_come_confirm_tv:
                /** 非第一次确认课程限额折扣*/
                if (courseQuotaCount.getText().toString().equals("")) {
                    // The edit path runs the same validation and builds the same payload as the
                    // first-time confirm; only the empty-quota message and the dialog texts
                    // differ.
                    tvToast.setText("您还没有设置限额数量");
                    toastLoading.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastLoading.dismiss();
                        }
                    }, 1 * 1000);
                } else {
                    if ((btMinus.isChecked() && courseMinusPrice.getText().toString().equals("")) ||
                            (btMinus.isChecked() && Float.parseFloat(courseMinusPrice.getText().toString()) == 0) ||
                            (btDiscount.isChecked() && courseDiscountPrice.getText().toString().equals(""))) {
                        tvToast.setText("您还没有设置优惠幅度");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                    } else {
                        new BJDialog.Builder(this).setTitle("保存修改")
                                .setMessage("确认后,将立即生效修改后的折扣名额和折扣价格,用户将以折扣价格进行购买,是否确定?")
                                .setButtons(new String[]{"取消", "确定生效"})
                                .setButtonColors(new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.blue)})
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View view, int index, EditText editText) {
                                        if (index == 1) {
                                            int type = discountModel.type;
                                            long number = discountModel.number;
                                            String discountRate;   //折扣率以百分比为单位
                                            if (courseDiscountPrice.getText().toString().equals("")) {
                                                discountRate = "0";
                                            } else {
                                                discountRate = courseDiscountPrice.getText().toString();
                                            }
                                            String reducePrice;   //立减价格 单位元
                                            if (courseMinusPrice.getText().toString().equals("")) {
                                                reducePrice = "0";
                                            } else {
                                                reducePrice = courseMinusPrice.getText().toString();
                                            }
                                            String totalAmount;   //库存数量
                                            if (courseQuotaCount.getText().toString().equals("")) {
                                                totalAmount = "0";
                                            } else {
                                                totalAmount = courseQuotaCount.getText().toString();
                                            }
                                            // Converted exactly as in the first-time confirm: "20"
                                            // percent becomes 0.2, and empty fields are sent as 0.
                                            float discount_rate = Float.valueOf(discountRate) / 100;
                                            float reduce_price = Float.valueOf(reducePrice);
                                            int total_amount = Integer.valueOf(totalAmount);
                                            loadingDialog.show();
                                            discountPresenter.setOrModifyDiscount(type, number, discount_rate, reduce_price, total_amount, supportCoupon);
                                        }
                                        return false;
                                    }
                                }).build().show();
                    }
                }
                break;
        }
    }

    /**
     * Range watcher for the reduce amount. MIN_MARK and MAX_MARK of -1 switch the range logic off,
     * and price is the original price that tv is recomputed from.
     */
    public void controlEditTextRangeForReduce(final EditText et, final float MIN_MARK, final float MAX_MARK, final float price, final TextView tv) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = et.getText().toString().trim();
                // Any text that starts with "." is replaced by "0.", so ".5" becomes "0."; this
                // setText runs the watcher again on the new text.
                if (!"".equals(str) && null != str) {
                    String startStr = str.subSequence(0, 1).toString();
                    if (".".equals(startStr) && null != startStr) {
                        et.setText("0.");
                        et.setSelection(et.getText().length());
                    }
                }
                // start is the index where the edit begins, so this clamp applies only once the
                // change begins at the third character or later; shorter inputs are handled in
                // afterTextChanged.
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    float num = Float.parseFloat(s.toString());
                    if (num > MAX_MARK) {
                        et.setText(String.valueOf(MAX_MARK));
                    } else if (num < MIN_MARK) {
                        String s2 = String.valueOf(MIN_MARK);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every non-empty change; a value that Float.parseFloat cannot read
                // leaves markVal at 0, so no clamp is applied.
                if (null != s && !s.toString().equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    float markVal = 0;
                    try {
                        markVal = Float.parseFloat(s.toString());   //获取输入的立减价格
                    } catch (NumberFormatException e) {
                    }
                    // An amount above the price is replaced by the price at two decimals: with
                    // price 100, "150" becomes "100.00". The nested watcher run then reads 100 and
                    // does not clamp again.
                    if (markVal > MAX_MARK) {
                        tvToast.setText("立减价格不能超过原价");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                        et.setText(String.format("%.2f", MAX_MARK));
                        et.setSelection(et.getText().length());
                    }
                    float minusPrice;
                    // Reads the field again instead of markVal because the clamp may have just
                    // rewritten it. With price 100 and "30", the label shows "¥ 70.00", and the
                    // intermediate "0." parses as 0 and shows the full price.
                    if (et.getText().toString().equals("")) {
                        minusPrice = 0;
                    } else {
                        minusPrice = Float.parseFloat(et.getText().toString());
                    }
                    float newPrice = price - minusPrice;
                    tv.setText("¥ " + String.format("%.2f", newPrice));
                }
            }
        });
    }

    /**
     * Range watcher for the rate as an integer percentage; price and tv work as in the reduce
     * watcher.
     */
    public void controlEditTextRangeForDiscount(final EditText et, final int MIN_MARK, final int MAX_MARK, final float price, final TextView tv) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    int num = Integer.valueOf(s.toString());
                    if (num > MAX_MARK) {
                        et.setText(String.valueOf(MAX_MARK));
                    } else if (num < MIN_MARK) {
                        String s2 = String.valueOf(MIN_MARK);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && !s.toString().equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());   //获取输入的折扣比率
                    } catch (NumberFormatException e) {
                    }
                    // A zero, or any text Integer.parseInt rejects, leaves markVal at 0 and resets
                    // the field to "1". The next check still sees 0, so only one reset happens.
                    if (markVal == 0) {
                        tvToast.setText("折扣比率最少为1");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                        et.setText(String.valueOf(1));
                        et.setSelection(et.getText().length());
                    }
                    // Values above 100 are replaced by "100", which prices the course at zero.
                    if (markVal > MAX_MARK) {
                        tvToast.setText("折扣只允许输入1~100之间的整数");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                        et.setText(String.valueOf(MAX_MARK));
                        et.setSelection(et.getText().length());
                    }
                    int discountRate;
                    float newPrice;
                    if (et.getText().toString().equals("")) {
                        discountRate = 0;
                    } else {
                        discountRate = Integer.valueOf(et.getText().toString());   //折扣率
                    }
                    // The divisor 100f keeps the division in float; integer division would make
                    // every rate from 1 to 99 equal 0. With price 80, "25" gives 80 × 0.75 =
                    // 60.00, and the reset value "1" gives 79.20.
                    newPrice = price * (1 - discountRate / 100f);
                    tv.setText("¥ " + String.format("%.2f", newPrice));
                }
            }
        });
    }

    /**
     * Range watcher for the quota, with no price label; the same 1–9999 bounds are also enforced
     * by the plus and minus buttons.
     */
    public void controlEditTextRangeForInt(final EditText et, final int MIN_MARK, final int MAX_MARK) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the fifth digit of "12345" begins at index 4, so the value parses above
                // 9999 and the text becomes "9999" right away.
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    int num = Integer.parseInt(s.toString());
                    if (num > MAX_MARK) {
                        et.setText(String.valueOf(MAX_MARK));
                    } else if (num < MIN_MARK) {
                        String s2 = String.valueOf(MIN_MARK);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && !s.toString().equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());   //获取输入的限额数量
                    } catch (NumberFormatException e) {
                    }
                    // Zero, or text that Integer.parseInt rejects, becomes "1"; values above 9999
                    // become "9999". Both rewrites run the watcher again with a value in range, so
                    // it stops there.
                    if (markVal == 0) {
                        tvToast.setText("限额数量最少为1");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                        et.setText(String.valueOf(1));
                        et.setSelection(et.getText().length());
                    } else if (markVal > MAX_MARK) {
                        tvToast.setText("限额数量最多为9999");
                        toastLoading.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toastLoading.dismiss();
                            }
                        }, 1 * 1000);
                        et.setText(String.valueOf(MAX_MARK));
                        et.setSelection(et.getText().length());
                    }
                }
            }
        });
    }

}
