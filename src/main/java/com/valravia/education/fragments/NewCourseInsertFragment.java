/*
 * Shows the class-joining rule screen and returns the user's choice to the calling activity
 * through setResult. onCreate reads an optional ChabanEntity from the arguments, and onViewCreated
 * then restores the matching selection. Taps on the four option rows go to onClick, which calls
 * one selection method. Each selection method writes the shared fields status, status_name and
 * price_status and swaps which check images are visible. save() reads those three fields, blocks
 * an incomplete choice with a dialog, and otherwise puts them into the result Intent and finishes
 * the activity.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.views.dialog.BJDialog;

public class NewCourseInsertFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the serialized ChabanEntity that seeds the initial selection; it is read
     * only in onCreate.
     */
    public static final String INSERT_COURSE = "insert_course";
    public static final String INSERT_NAME = "insert_name";
    /**
     * Result extra keys; save() fills them from status, status_name and price_status.
     */
    public static final String INSERT_FLAG = "insert_flag";
    public static final String INSERT_PRICE_FLAG = "insert_price_flag";
    private ClassCourseModel.ResultModel.ChabanEntity chabanEntity;
    private RelativeLayout whateverContainer;
    private RelativeLayout cannotContainer;
    private RelativeLayout totalContainer;
    private RelativeLayout leftContainer;
    private ImageView img_left;
    private ImageView img_total;
    private ImageView img_what;
    private ImageView img_cannot;
    private TextView txt_timeplan;
    /**
     * Rule flag: it stays 0 until a selection is made, disableInsert sets 1, and the other three
     * selection methods set 3.
     */
    private int status = 0;//0 未选择
    private String status_name;
    /**
     * Price option, meaningful only when status is 3: 0 means not chosen, whatInsertLeft sets 1,
     * whatInsertTotal sets 3.
     */
    private int price_status = 0;


    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here because onViewCreated and the selection methods use these
        // fields without null checks.
        View v = inflater.inflate(R.layout.fragment_course_insert_new, container, false);
        whateverContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_insert_new_whatever_container);
        cannotContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_insert_new_cannot_container);
        totalContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_insert_new_totalprice_container);
        leftContainer = (RelativeLayout) findViewById(v, R.id.fragment_course_insert_new_leftprice_container);
        img_cannot = (ImageView) findViewById(v, R.id.fragment_course_insert_new_cannot_img);
        img_total = (ImageView) findViewById(v, R.id.fragment_course_insert_new_totalprice_img);
        img_what = (ImageView) findViewById(v, R.id.fragment_course_insert_new_whatever_img);
        img_left = (ImageView) findViewById(v, R.id.fragment_course_insert_new_leftprice_img);
        txt_timeplan = (TextView) findViewById(v, R.id.fragment_course_insert_new_timeplan_container);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        whateverContainer.setOnClickListener(this);
        cannotContainer.setOnClickListener(this);
        totalContainer.setOnClickListener(this);
        leftContainer.setOnClickListener(this);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        getNavBar().setTitle("插班规则");
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1)
                    save();
                return true;
            }
        });
        // Restores the incoming rule. Flag 1 selects the disabled option. Flag 2 selects nothing,
        // so status stays 0 and save() would prompt. Flag 3 selects the joinable option and then
        // the price option only when price_flag is 1 or 3.
        if (chabanEntity != null) {
            switch (chabanEntity.getFlag()) {
                case 1:
                    disableInsert();
                    break;
                case 2:
                    break;
                case 3:
                    whateverInsert();
                    // whateverInsert must run first, because it resets price_status to 0 and hides
                    // both price images; calling it after the price method would undo the price
                    // choice.
                    if (chabanEntity.getPrice_flag() == 1) {
                        whatInsertLeft();
                    } else if (chabanEntity.getPrice_flag() == 3) {
                        whatInsertTotal();
                    }
                    break;
            }

        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void save() {
        // An incomplete rule is refused. For example, status 3 with price_status 0 (joinable
        // chosen but no price row tapped) shows the dialog, while status 1 needs no price and
        // passes.
        if (status == 0 || (status == 3 && price_status == 0)) {
            new BJDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage("插班规则未设置")
                    .setButtons(new String[]{"继续设置"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View view, int position, EditText message) {

                            return false;
                        }
                    }).build().show();
        } else {
            // Example result: after tapping the disabled row, INSERT_FLAG is 1, INSERT_NAME is
            // that row's label, and INSERT_PRICE_FLAG is 0.
            Intent intent = new Intent();
            intent.putExtra(INSERT_FLAG, status);
            intent.putExtra(INSERT_NAME, status_name);
            intent.putExtra(INSERT_PRICE_FLAG, price_status);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(INSERT_COURSE)) {
                // The argument must hold a Serializable of this nested type, or the cast throws
                // ClassCastException.
                chabanEntity = (ClassCourseModel.ResultModel.ChabanEntity) getArguments().getSerializable(INSERT_COURSE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity, so only the four containers registered in onViewCreated
        // change the selection.
        if (v.equals(cannotContainer)) {
            disableInsert();
        } else if (v.equals(whateverContainer)) {
            whateverInsert();
        } else if (v.equals(totalContainer)) {
            whatInsertTotal();
        } else if (v.equals(leftContainer)) {
            whatInsertLeft();
        }
    }

    /**
     * Changes only the price choice and its two images; status and name are rewritten with the
     * same values that whateverInsert sets.
     */
    private void whatInsertLeft() {
        status = 3;
        status_name = "随时可插班";
        price_status = 1;
        img_total.setVisibility(View.GONE);
        img_left.setVisibility(View.VISIBLE);
    }

    private void whatInsertTotal() {
        status = 3;
        status_name = "随时可插班";
        price_status = 3;
        img_left.setVisibility(View.GONE);
        img_total.setVisibility(View.VISIBLE);
    }

    /**
     * Selecting the joinable row always clears any earlier price choice. A price row must
     * therefore be tapped again after switching from disabled, or save() will prompt.
     */
    private void whateverInsert() {
        status = 3;
        status_name = "随时可插班";
        price_status = 0;
        img_cannot.setVisibility(View.GONE);
        img_what.setVisibility(View.VISIBLE);
        img_total.setVisibility(View.GONE);
        img_left.setVisibility(View.GONE);
        showTimePlan(true);
    }

    /**
     * Also resets price_status to 0. The price images are left as they were, but
     * showTimePlan(false) hides their rows.
     */
    private void disableInsert() {
        status = 1;
        status_name = "不可插班";
        price_status = 0;
        img_cannot.setVisibility(View.VISIBLE);
        img_what.setVisibility(View.GONE);
        showTimePlan(false);
    }

    /**
     * The label and both price rows are always shown or hidden together, so a price can be picked
     * only while the joinable option is active.
     */
    private void showTimePlan(boolean show) {
        if (show) {
            txt_timeplan.setVisibility(View.VISIBLE);
            totalContainer.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
        } else {
            txt_timeplan.setVisibility(View.GONE);
            totalContainer.setVisibility(View.GONE);
            leftContainer.setVisibility(View.GONE);
        }
    }
}
