/*
 * Lists filter selectors as single text rows and highlights the row that is currently chosen for
 * its key. The adapter holds the selector list and a ConditionCollections map from key to current
 * selection, and either can be swapped through the setters. Each bind compares the row's id with
 * the stored selection's id to set the title's selected state.
 */
package com.valravia.education.adapter.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.Condition;
import com.valravia.education.models.ConditionCollections;

import java.util.List;

/**
 * T is bounded by Condition.Selector, which supplies the name, key and id each row reads.
 */
public class ConditionRootAdapter<T extends Condition.Selector> extends BaseAdapter{

	/**
	 * May be null, for example after the context-only constructor; the count and lookup methods
	 * then return 0, null and -1.
	 */
	List<T> mConditions;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Holds the current selection for each key; getMultiView reads it on every bind, so it has to
	 * be set before the list is drawn.
	 */
	ConditionCollections mConditionCollections;
	
	public ConditionRootAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public ConditionRootAdapter(Context context , List<T> conditions) {
		mConditions = conditions;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public ConditionRootAdapter(Context context , List<T> conditions, ConditionCollections cs) {
		mConditions = conditions;
		mContext = context;
		mConditionCollections = cs;
		mInflater = LayoutInflater.from(context);
	}
	
	public List<T> getConditions() {
		return mConditions;
	}
	public ConditionCollections getConditionCollections() {
		return mConditionCollections;
	}
	public void setConditionCollections(ConditionCollections cs) {
		mConditionCollections = cs;
	}
	public void setConditions(List<T> conditions) {
		mConditions = conditions;
	}

	@Override
	public int getCount() {
		return mConditions == null ? 0 : mConditions.size();
	}

	@Override
	public T getItem(int position) {
		// Returns null when the list is missing or the position is at or past its size, e.g.
		// position 3 of a 3-item list.
		return mConditions!=null && mConditions.size() > position ? mConditions.get(position) : null;
	}
	
	public int getPosition(T item) {
		// Uses indexOf, so the match goes through the selectors' equals and returns the first
		// equal entry, or -1 when none matches.
		return mConditions == null ? -1 : mConditions.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        return getMultiView(mInflater, convertView, item);
	}
	
	public View getMultiView(LayoutInflater inflater, View convertView, T t) {
        MultiViewHolder holder = null;
        // A view without a tag is inflated again, so a foreign view handed in as convertView is
        // not cast to the holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate( R.layout.item_condition_root, null);
            holder = new MultiViewHolder();
            holder.title = (TextView) convertView.findViewById(android.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (MultiViewHolder) convertView.getTag();
        }
        holder.title.setText( t.getName() );
        
        // Selected only when the collection has an entry for this key, that entry's id is not
        // null, and it equals the row's id; for example, key "grade" stored with id "2" highlights
        // only the row with key "grade" and id "2".
        if (mConditionCollections.containsKey(t.getKey()) && mConditionCollections.get(t.getKey()).getId() != null && mConditionCollections.get(t.getKey()).getId().equals(t.getId())) {
    		holder.title.setSelected(true);
    	}
        else {
        	holder.title.setSelected(false);
        }
        
        return convertView;
    }
	
	class MultiViewHolder {
        TextView title;
    }

}
