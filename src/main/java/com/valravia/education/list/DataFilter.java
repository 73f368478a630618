/*
 * Predicate that selects list items; returning true keeps an item.
 */
package com.valravia.education.list;

import com.android.api.appcompat.BaseModel;

public interface DataFilter<T extends BaseModel> {
	
	public boolean filter(T t);
}
