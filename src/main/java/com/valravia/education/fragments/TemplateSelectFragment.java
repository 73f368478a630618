/*
 * An abstract fragment that shows templates in a grid with a bottom button that stays hidden until
 * a subclass configures it. Subclasses handle grid clicks through onItemClick and can call the
 * adapter's setSelectModel to highlight one item. The fragment creates the handler in onCreate and
 * finds the grid and button in onCreateContainerView. It builds the adapter and wires the click
 * listeners in onViewCreated. The adapter binds each TemplateModel's VIP level, selection state,
 * image and name into cells that are reused through a ViewHolder.
 */
package com.valravia.education.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.views.ResourceImageView;

public abstract class TemplateSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected TemplateAdapter mAdapter;
    protected GridView mList;
    protected Button mButton;

    /**
     * The handler is created without arguments in onCreate, so it is bound to the Looper of the
     * thread that runs onCreate, normally the main thread, and anything posted to it runs there.
     */
    protected Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_select, container, false);
        mList = findViewById(view, android.R.id.list);
        mButton = findViewById(view, android.R.id.button1);
        return view;
    }

    @Override
    public void onViewCreated(final View container, Bundle savedInstanceState) {
        // The adapter and the grid's click listener are set up before super.onViewCreated runs, so
        // they already exist for any code that runs in or after the base call.
        mAdapter = new TemplateAdapter(container.getContext());
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mList.setOnItemClickListener(this);
        super.onViewCreated(container, savedInstanceState);
    }

    /**
     * Each call replaces the button's text and listener and makes it visible, so the button
     * appears only once a subclass calls this.
     */
    protected void setButtonClickListener(CharSequence btnText, View.OnClickListener listener) {
        mButton.setText(btnText);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(listener);
    }

    protected void setButtonClickListener(int btnTextResId, View.OnClickListener listener) {
        setButtonClickListener(getString(btnTextResId), listener);
    }

    protected Button getToolbarButton() {
        return mButton;
    }

    public class TemplateAdapter extends BaseAdapter<TemplateModel> {

        public TemplateAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            TemplateAdapter.ViewHolder viewHolder = new TemplateAdapter.ViewHolder();
            // The cell is inflated without a parent, so the GridView supplies its layout params
            // instead of the root's layout attributes.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_template_course_select, null);
            viewHolder.mImgVip = (ImageView) findViewById(view, R.id.adapter_template_course_select_vip);
            viewHolder.mImgTag = (ResourceImageView) findViewById(view, R.id.adapter_template_course_select_src);
            viewHolder.mImgSet = (ImageView) findViewById(view, R.id.adapter_template_course_select_sel_img);
            viewHolder.mTxtTitle = (TextView) findViewById(view, R.id.adapter_template_course_select_txt);
            // The holder is stored as the view's tag so bindView can reach the child views of a
            // reused cell without looking them up again.
            view.setTag(viewHolder);
            return view;
        }

        @Override
        protected void bindView(View view, int position, TemplateModel model) {
            TemplateAdapter.ViewHolder viewHolder = (TemplateAdapter.ViewHolder) view.getTag();
            // Level 0 hides the badge and levels 1 to 3 each pick a crown drawable. Any other
            // level leaves the badge exactly as the last bind of this reused view set it.
            if (model.getVipLevel() == 0) {
                viewHolder.mImgVip.setVisibility(View.GONE);
            } else if (model.getVipLevel() == 1) {
                viewHolder.mImgVip.setVisibility(View.VISIBLE);
                viewHolder.mImgVip.setImageDrawable(getResources().getDrawable(R.drawable.ic_vipcrown));
            } else if (model.getVipLevel() == 2) {
                viewHolder.mImgVip.setVisibility(View.VISIBLE);
                viewHolder.mImgVip.setImageDrawable(getResources().getDrawable(R.drawable.ic_vipcrown_senior));
            } else if (model.getVipLevel() == 3) {
                viewHolder.mImgVip.setVisibility(View.VISIBLE);
                viewHolder.mImgVip.setImageDrawable(getResources().getDrawable(R.drawable.ic_vipcrown_vip));
            }

            // A selected item shows the check image and a blue title. Otherwise the check image is
            // hidden and the title turns grey.
            if (model.isSelected()) {
                viewHolder.mImgSet.setVisibility(View.VISIBLE);
                viewHolder.mTxtTitle.setTextColor(getResources().getColor(R.color.ns_blue));
            } else {
                viewHolder.mImgSet.setVisibility(View.GONE);
                viewHolder.mTxtTitle.setTextColor(getResources().getColor(R.color.ns_grey_500));
            }
            viewHolder.mImgTag.setImageUri(Uri.parse(model.getImage()));
            viewHolder.mTxtTitle.setText(model.getNameCn());
        }

        /**
         * Every selected flag is cleared before the match is flagged, so at most one item ends up
         * selected. A model not found in the list leaves nothing selected. The grid shows the
         * change only after the data set is refreshed.
         */
        public void setSelectModel(TemplateModel model) {
            for (TemplateModel m : getList()) {
                if (m.isSelected()) {
                    m.setSelected(false);
                }
            }
            int posititon = findPosition(model);
            if (posititon >= 0)
                getItem(posititon).setSelected(true);
        }

        @Override
        public long getItemId(int position) {
            TemplateModel model = getItem(position);
            // The id is the hash of getNameCn, so two items with equal names share an id. A null
            // item gives an id of 0.
            return model == null ? 0 : model.getNameCn().hashCode();
        }

        public class ViewHolder {
            ImageView mImgVip;
            ResourceImageView mImgTag;
            ImageView mImgSet;
            TextView mTxtTitle;
        }
    }
}
