/*
 * Predicate used to pick list items; returning true keeps the item.
 */
package com.valravia.education.manager.listdata;

import com.valravia.education.base.store.db.base.DBDataModel;

public interface DataFilter<T extends DBDataModel> {
    boolean filter(T t);
}
