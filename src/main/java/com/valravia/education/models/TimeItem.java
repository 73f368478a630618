/*
 * Value object for a time span with an id, compared and hashed by all three public fields.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class TimeItem implements Serializable {
	public long beginTime;

	public long endTime;
	public int id;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit long into an int by xoring its high and low halves; beginTime
		// 0x100000005 gives 1 ^ 5 = 4.
		result = prime * result + (int) (beginTime ^ (beginTime >>> 32));
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a TimeItem.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TimeItem other = (TimeItem) obj;
		if (beginTime != other.beginTime) {
			return false;
		}
		if (endTime != other.endTime) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		return true;
	}
}
