/*
 * Turns a list of selectors into an expandable list. Each group row shows a selector's name with
 * an up or down arrow. Each group has exactly one child row, which holds a grid of all that
 * selector's conditions. Tapping a grid cell stores the condition in the shared
 * ConditionCollections under its key, redraws the grid so that cell shows as selected, and then
 * calls the optional listener. ConditionCollections must be set before any grid cell is drawn or
 * tapped, because both steps read it directly.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.Condition;
import com.valravia.education.models.ConditionCollections;

import java.util.List;

public class ExpandableConditionAdapter extends BaseExpandableListAdapter{
	LayoutInflater mInflater;
	List<? extends Condition.Selector> mSelectors;
	OnItemClickListener mOnitemclickListener;
	ConditionCollections mConditionCollections;
	Context mContext;
	public ExpandableConditionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	public ExpandableConditionAdapter(Context context, List<? extends Condition.Selector> selectors, ConditionCollections conditions) {
		mInflater = LayoutInflater.from(context);
		mSelectors = selectors;
		mContext = context;
		mConditionCollections = conditions;
	}
	
	/**
	 * Uses the list's indexOf, so it returns -1 when the selector is not one of the groups.
	 */
	public int getGroupPosition(Condition.Selector selector){
		return mSelectors.indexOf(selector);
	}
	
	/**
	 * Returns -1 when groupPosition is at or past the end of the list, or when that group's items
	 * are null. Otherwise it returns the selector's index in that group's items, which is also -1
	 * if the selector is absent.
	 */
	public int getChildrenPosition(int groupPosition ,Condition.Selector selector){
		return (groupPosition>=mSelectors.size()?-1:(mSelectors.get(groupPosition).getItems() == null ? -1 : mSelectors.get(groupPosition).getItems().indexOf(selector)));
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnitemclickListener = listener;
	}
	
	public void setSelectors(List<? extends Condition.Selector> selectors){
		mSelectors = selectors;
	}
	public ConditionCollections getConditionCollections(){
		return mConditionCollections;
	}
	public void setConditionCollections(ConditionCollections collections) {
		mConditionCollections = collections;
	}
	@Override
	public int getGroupCount() {
		return mSelectors == null ? 0 : mSelectors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has one child: its whole item list is shown in a single grid row. For this
		// reason getChild ignores childPosition.
		return 1;
	}

	@Override
	public Condition.Selector getGroup(int groupPosition) {
		// Returns null when no selectors are set or when the position is past the end.
		return mSelectors != null && mSelectors.size() > groupPosition ? mSelectors.get(groupPosition) : null;
	}

	@Override
	public List<Condition> getChild(int groupPosition, int childPosition) {
		// Returns the group's entire condition list whatever childPosition is, because the single
		// child row shows all of it as a grid.
		return mSelectors != null && mSelectors.size() > groupPosition ? mSelectors.get(groupPosition).getItems() : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Every group and child id is 0, so ids are reported as unstable and the list cannot rely on
	 * them.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Condition.Selector condition = getGroup(groupPosition);
		
		ViewHolder holder;
		// A recycled view is reused only when its tag is a ViewHolder; any other view is replaced
		// by a freshly inflated group layout.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_condition_expand_group, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
			convertView.setTag(holder);
		}
		// The arrow is hidden for a selector with no items, because expanding it would show an
		// empty grid.
		if (condition.getItems().size() == 0) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
		}
		
		// Shows the up arrow while the group is expanded and the down arrow while it is collapsed.
		if (isExpanded) {
			holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_small_arrow_up_gary));
		} else {
			holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_small_arrow_down_gary));
		}
		
		holder.title.setText(condition.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		List<Condition> conditions = getChild(groupPosition, childPosition);
		ExpandItemHolder holder;
		// The click listener is attached only when the view is first inflated. It reads the grid's
		// current adapter at click time, so a recycled view still acts on whichever group was
		// bound last.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_condition_expand, null);
			holder = new ExpandItemHolder();
			holder.grid = (GridView) convertView.findViewById(android.R.id.list);
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ExpandConditionAdapter adapter = (ExpandConditionAdapter) parent.getAdapter();
					Condition condition = adapter.getItem(position);
					// put replaces any condition already stored under the same key, which keeps
					// one choice per key.
					mConditionCollections.put(condition.getKey(), condition);
					// Redraws the grid so the highlight moves to the newly chosen cell.
					adapter.notifyDataSetChanged();
					if (mOnitemclickListener != null) {
						mOnitemclickListener.onItemClick(condition);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ExpandItemHolder) convertView.getTag();
		}
		// A new grid adapter is built on every bind, so a reused child view shows the conditions
		// of the group now being drawn.
		holder.grid.setAdapter(new ExpandConditionAdapter(mInflater, conditions));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so selection is handled only by taps inside the grid.
		return false;
	}
	
	public interface OnItemClickListener{
		public void onItemClick(Condition condition);
	}
	
	class ExpandItemHolder{
		GridView grid;
	}
	
	class ViewHolder {
		TextView title;
		ImageView icon;
	}
	class GridViewHolder{
		TextView title;
	}
	/**
	 * Grid adapter for one group's conditions. It reads the outer adapter's mConditionCollections
	 * to decide which cell is highlighted.
	 */
	class ExpandConditionAdapter extends android.widget.BaseAdapter{
		List<Condition> conditions;
		LayoutInflater mInflater;

		public ExpandConditionAdapter(LayoutInflater inflater, List<Condition> conditions) {
			this.conditions = conditions;
			mInflater = inflater;
		}
		@Override
		public int getCount() {
			return conditions == null ? 0 : conditions.size();
		}

		@Override
		public Condition getItem(int position) {
			// Returns null for an out-of-range position or a missing list.
			return conditions != null && conditions.size() > position ? conditions.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Condition condition = getItem(position);
			GridViewHolder holder;
			if (convertView != null && convertView.getTag() instanceof GridViewHolder) {
				holder = (GridViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_condition_expand_condition, null);
				holder = new GridViewHolder();
				holder.title = (TextView) convertView.findViewById(android.R.id.title);
			}
			holder.title.setText(condition.getName());
			// A cell is highlighted only when the collection holds an entry for its key and that
			// entry's id equals this condition's id. For example, if key "grade" stores a
			// condition with id 5, only the id-5 cell among "grade" conditions is selected.
			if (mConditionCollections.containsKey(condition.getKey()) && mConditionCollections.get(condition.getKey()).getId().equals(condition.getId())) {
				holder.title.setSelected(true);
			} else {
				holder.title.setSelected(false);
			}
			return convertView;
		}
		
	}

}
