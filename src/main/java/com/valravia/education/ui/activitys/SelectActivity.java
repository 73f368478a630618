/*
 * Presents a list of choices as an overlay that slides in from below, and returns the tapped item
 * to the caller. start packs an ItemModel list into the "list" extra and launches the screen for a
 * result. initDate reads that list into ItemAdapter and plays the entry animation on the first
 * pre-draw. A tap sets RESULT_OK with the chosen model under "data". Taps, cancel and back all go
 * through finishAnimation, which calls finish() only after the slide-out ends.
 */
package com.valravia.education.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义PopupWindow样式弹出框
 */

public class SelectActivity extends BaseActivity implements View.OnClickListener {
    private View mLayout;
    private ListView mListView;
    private ItemAdapter mAdapter;
    /**
     * The model is looked up by position, not by id, because getItemId returns 0 for every row.
     * The result is set before finishAnimation, so it is already in place when finish() runs at
     * the end of the animation.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SelectActivity.ItemModel model = mAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("data", model);
            setResult(Activity.RESULT_OK, intent);
            finishAnimation();
        }
    };

    /**
     * ArrayList is Serializable, so the whole list travels as one extra that initDate casts back.
     * The result comes back to the caller's onActivityResult with this requestCode.
     */
    public static void start(Activity context, ArrayList<ItemModel> items, int requestCode) {
        Intent intent = new Intent(context, SelectActivity.class);
        intent.putExtra("list", items);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_select_cancel).setOnClickListener(this);

        mLayout = findViewById(R.id.activity_select_layout);
        mListView = (ListView) findViewById(R.id.activity_select_list);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The base background is made transparent and the content gets the transparent_30 tint, so
        // the previous screen shows through behind the list.
        mBaseLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mContentLayout.setBackgroundColor(getResources().getColor(R.color.transparent_30));

        // This is an unchecked cast, and it yields null if the extra is absent; setData turns null
        // into an empty list.
        ArrayList<ItemModel> items = (ArrayList<ItemModel>) getIntent().getSerializableExtra("list");
        mAdapter = new ItemAdapter();
        mAdapter.setData(items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // The entry animation starts only after layout, when the view has its size. The listener
        // removes itself so it runs once, and returning false skips that frame so the list is not
        // drawn before it animates in.
        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.startAnimation(AnimationUtils.loadAnimation(SelectActivity.this, R.anim.in_to_top));
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and setBroadcastFilter below adds no actions.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit animation instead of closing at once, and it sets no result.
        finishAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_select_cancel:
                finishAnimation();
                break;
        }
    }

    /**
     * Fades the tint and slides the list out at the same time. When the slide ends it hides the
     * layout, clears the tint and finishes. overridePendingTransition(0, 0) stops the system
     * window transition from playing on top.
     */
    private void finishAnimation() {
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayout.setVisibility(View.GONE);
                mContentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.gradual_transparent30_to_transparent));
        mLayout.startAnimation(outAnimation);
    }

    private class ItemAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list, which setData fills by copying entries from the caller's
         * list.
         */
        List<ItemModel> data = new ArrayList<ItemModel>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ItemModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused; only a new row is inflated, with a null parent.
            if (view == null) {
                view = LayoutInflater.from(SelectActivity.this).inflate(R.layout.item_select, null);
            }
            ItemModel model = getItem(position);

            TextView title = (TextView) view.findViewById(R.id.item_select_title);
            TextView describe = (TextView) view.findViewById(R.id.item_select_describe);
            ImageView selectedIcon = (ImageView) view.findViewById(R.id.item_select_selected_icon);
            title.setText(model.title);
            describe.setText(model.describe);
            // The check icon shows only for items whose selected flag is true.
            selectedIcon.setVisibility(model.selected ? View.VISIBLE : View.GONE);
            return view;
        }

        void setData(List<ItemModel> list) {
            data.clear();
            // The list is cleared first so each call replaces the rows; a null or empty list
            // leaves the adapter empty.
            if (list != null && list.size() > 0) {
                data.addAll(list);
            }
        }
    }

    /**
     * Serializable lets items go out in the "list" extra and come back in "data". The key is never
     * shown in the list; it only travels back to the caller.
     */
    public static class ItemModel implements Serializable {
        public ItemModel() {
        }

        public ItemModel(String key, String title, String describe, boolean selected) {
            this.key = key;
            this.title = title;
            this.describe = describe;
            this.selected = selected;
        }

        public String key;
        public String title;
        public String describe;
        public boolean selected;
    }
}
