/*
 * Shows a two-pane condition picker: a list of root selectors beside an expandable list of that
 * selector's items, with both adapters sharing one ConditionCollections object. Data comes in
 * through setConditionCollections and setConditions, which write into the adapters created in
 * onViewCreated, so those calls must come after the view is built. Clicking a root entry stores it
 * in the shared collections under its key and swaps in a new expandable adapter built from its
 * children. Expanding a group collapses the group that was expanded before it.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valravia.education.R;
import com.valravia.education.adapter.ExpandableConditionAdapter;
import com.valravia.education.adapter.classes.ConditionRootAdapter;
import com.valravia.education.models.Condition;
import com.valravia.education.models.ConditionCollections;

import java.util.List;

public class ConditionFragment<T extends Condition.Selector> extends BaseFragment implements
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener {

    static final int DEF_KEY = 0x21;
    static final int DEF_KEY_GROUP = DEF_KEY + 1;
    /**
     * The three keys are consecutive: DEF_KEY is 0x21, DEF_KEY_GROUP is 0x22 and DEF_KEY_ROOT is
     * 0x23.
     */
    static final int DEF_KEY_ROOT = DEF_KEY_GROUP + 1;

    ExpandableConditionAdapter mAdapter;

    ConditionRootAdapter mRootAdapter;

    ConditionCollections mConditionCollections;
    List<T> mConditions;

    /**
     * -1 means no group has been recorded yet; onGroupExpand collapses only when this is 0 or
     * more.
     */
    int mLastGroupPosition = -1;

    ListView mCategoryListView;

    ExpandableListView mExpandListView;

    Handler mHandler;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_condition_expand, container, false);
        mCategoryListView = (ListView) findViewById(view, R.id.fragment_condition_group);
        mExpandListView = (ExpandableListView) findViewById(view, R.id.fragment_condition_items);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mCategoryListView.setOnItemClickListener(this);
        mExpandListView.setOnItemClickListener(this);

        mRootAdapter = new ConditionRootAdapter(view.getContext());
        mAdapter = new ExpandableConditionAdapter(view.getContext());

        // Collections set before the view existed are kept in the field and handed to the fresh
        // adapters here.
        if (mConditionCollections != null) {
            mRootAdapter.setConditionCollections(mConditionCollections);
            mAdapter.setConditionCollections(mConditionCollections);
        }

        mCategoryListView.setAdapter(mRootAdapter);
        mExpandListView.setAdapter(mAdapter);

        mCategoryListView.setOnItemClickListener(this);
        mExpandListView.setOnGroupClickListener(this);
        mExpandListView.setOnGroupExpandListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    public void setConditionCollections(ConditionCollections models) {
        mConditionCollections = models;
        // Only adapters with no collections yet are filled, so a later call updates the field but
        // leaves already-filled adapters on the earlier object.
        if (mRootAdapter.getConditionCollections() == null) {
            mRootAdapter.setConditionCollections(mConditionCollections);
        }

        if (mAdapter.getConditionCollections() == null) {
            mAdapter.setConditionCollections(mConditionCollections);
        }
    }

    public void setConditions(List<T> models) {
        mConditions = models;
        mAdapter.setSelectors(models);
        mRootAdapter.setConditions(models);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, so the clicked list is told apart by comparing the
        // parent with each list.
        if (parent.equals(mCategoryListView)) {
            Condition.Selector item = mRootAdapter.getItem(position);
            // The chosen selector goes into the shared collections before the new adapter is
            // built, so that adapter sees the selection.
            mConditionCollections.put(item.getKey(), item);
            // The previous expandable adapter is dropped and replaced by one holding only this
            // selector's children.
            mAdapter = new ExpandableConditionAdapter(view.getContext(), item.getItems(), mConditionCollections);
            mExpandListView.setAdapter(mAdapter);
            // The root list is redrawn so that it shows the new selection.
            mRootAdapter.notifyDataSetChanged();
        } else if (parent.equals(mExpandListView)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.equals(mExpandListView)) {
            v.setSelected(true);
        }
        // Returning false lets ExpandableListView run its default expand or collapse, which is
        // what calls onGroupExpand.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keep only one group expanded at a time
        if (mLastGroupPosition == groupPosition) {
            return;
        } else {
            // For example, with group 2 open, expanding group 5 collapses 2 and records 5.
            // Expanding the recorded group again keeps it recorded.
            if (mLastGroupPosition >= 0)
                mExpandListView.collapseGroup(mLastGroupPosition);
            mLastGroupPosition = groupPosition;
        }
    }
}
