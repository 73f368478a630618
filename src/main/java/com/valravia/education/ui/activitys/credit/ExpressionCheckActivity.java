/*
 * Lets the user check in by picking one of 16 expression icons. A tap disables the grid, turns the
 * position into a mood code and sends a check request through PersonHomePageManager. The result
 * comes back as an "ACTION_PERSON_CHECK" broadcast handled in onReceive. A successful result opens
 * the congratulation page and closes this one; other results enable the grid again. Tapping the
 * outer layout closes the screen, and every close uses a fade transition.
 */
package com.valravia.education.ui.activitys.credit;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.chat.ExpandGridView;
import com.valravia.education.manager.PersonHomePageManager;
import com.valravia.education.models.CheckModel;
import com.valravia.education.views.dialog.BJToast;

/**
 * 表情签到
 */
public class ExpressionCheckActivity extends BaseActivity {
    /**
     * Filled from the broadcast result when the check succeeds.
     */
    private CheckModel mCheckModel;

    private LinearLayout mLayout;//点击外部退出
    /**
     * The array order defines the grid positions; each name's numeric suffix equals the mood code
     * sent for that position.
     */
    private String[] expressions = {"expression_11", "expression_12", "expression_13", "expression_14", "expression_21", "expression_22", "expression_23", "expression_24", "expression_31", "expression_32", "expression_33", "expression_34", "expression_41", "expression_42", "expression_43", "expression_44"};
    /**
     * Labels indexed by the same position as expressions, so the resource array needs at least 16
     * entries.
     */
    private String[] expressionText;
    private int mood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_check);
        mLayout = (LinearLayout) findViewById(R.id.activity_popupwindow);
        mLayout.setOnClickListener(new View.OnClickListener() {// 点击结束活动页
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        expressionText = getResources().getStringArray(R.array.emoji_wz_name);

        final ExpandGridView gridview = (ExpandGridView) findViewById(R.id.gridview);
        gridview.setAdapter(new MyAdapter());
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabling the grid blocks further requests while one is pending; onReceive
                // enables it again on any code except 1048580.
                gridview.setEnabled(false);
                // Positions form rows of four: tens digit = position / 4 + 1, units digit =
                // position % 4 + 1. For example, position 5 gives 22 and position 15 gives 44. Any
                // other position falls back to 1.
                if (position == 0) {
                    mood = 11;
                } else if (position == 1) {
                    mood = 12;
                } else if (position == 2) {
                    mood = 13;
                } else if (position == 3) {
                    mood = 14;
                } else if (position == 4) {
                    mood = 21;
                } else if (position == 5) {
                    mood = 22;
                } else if (position == 6) {
                    mood = 23;
                } else if (position == 7) {
                    mood = 24;
                } else if (position == 8) {
                    mood = 31;
                } else if (position == 9) {
                    mood = 32;
                } else if (position == 10) {
                    mood = 33;
                } else if (position == 11) {
                    mood = 34;
                } else if (position == 12) {
                    mood = 41;
                } else if (position == 13) {
                    mood = 42;
                } else if (position == 14) {
                    mood = 43;
                } else if (position == 15) {
                    mood = 44;
                } else {
                    mood = 1;
                }
                PersonHomePageManager.getInstance().requestCheck(mood);
            }
        });

    }

    @Override
    public void onReceive(String action, int succeed, Bundle args) {
        if (action.equals("ACTION_PERSON_CHECK")) {
            // Code 1048580 opens the congratulation page and 1048581 shows the server message.
            // Every code but 1048580 enables the grid again, so the user can retry.
            if (succeed == 1048580) {
                mCheckModel = (CheckModel) args.getSerializable("item");
                // The message is the fixed prefix, then next_integral, then the suffix; the amount
                // passed on is getIntegral.
                String msg = "明天签到＋" + String.valueOf(mCheckModel.getResult().getNext_integral()) + "分";
                // The congratulation page is started from this activity before it finishes, so the
                // overlay replaces this screen.
                CreditCongratulateActivity.launch(this, mCheckModel.getResult().getIntegral(), msg);
                finish();
            } else if (succeed == 1048581) {
                String msg = args.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(this, msg);
                }
            }
            if (succeed != 1048580) {
                // Looked up by ID because the gridview local variable belongs to onCreate's scope.
                findViewById(R.id.gridview).setEnabled(true);
            }
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // Adds the check result action that onReceive handles.
        filter.addAction("ACTION_PERSON_CHECK");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return expressions.length;
        }

        @Override
        public Object getItem(int position) {
            return expressions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no recycled view; otherwise the view is reused
                // and only its icon and text are reset.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_check, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_chat_expression_iv_expression);
            TextView tv_exp = (TextView) convertView.findViewById(R.id.tv_exp);
            // Resolves the icon by name from mipmap at runtime; an unknown name gives 0, which
            // leaves the image without a background.
            int resId = getResources().getIdentifier(expressions[position], "mipmap", getPackageName());
            imageView.setBackgroundResource(resId);
            tv_exp.setText(expressionText[position]);

            return convertView;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied on every close, including an outside tap and the close after a
        // successful check-in.
        overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
    }
}
