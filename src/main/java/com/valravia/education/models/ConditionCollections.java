/*
 * Keeps one Condition per integer group id in a HashMap and reports changes. put and remove call
 * the single registered listener after the map changes, passing the key and the new value, or null
 * for a removal. The WithoutNotice variants change the map silently, and with no listener set the
 * class behaves as a plain HashMap.
 */
package com.valravia.education.models;

import java.util.HashMap;

public class ConditionCollections extends HashMap<Integer, Condition> {

    public interface OnConditionChangeListener {

        public void onConditionChanged(ConditionCollections coll, int groudId,
                                       Condition condition);
    }

    OnConditionChangeListener listener;

    @Override
    public Condition put(Integer key, Condition value) {
        Condition result = super.put(key, value);

        if (listener != null) {
            listener.onConditionChanged(this, key, value);
        }

        return result;
    }

    @Override
    public Condition remove(Object key) {
        // The listener fires even when the key was absent, and a non-Integer key fails the cast
        // only after the removal has run.
        Condition condition = super.remove(key);

        if (listener != null) {
            listener.onConditionChanged(this, (Integer) key, null);
        }

        return condition;
    }

    public Condition removeWithoutNotice(Object key) {
        return super.remove(key);
    }

    public Condition putWithoutNotice(Integer key, Condition value) {
        return super.put(key, value);
    }

    public void setListener(OnConditionChangeListener listener) {
        this.listener = listener;
    }
}
