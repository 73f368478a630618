package util.misc;

/**
 * A linked list of counted items. mList is the head: its mNext is the first item.
 */
public class ReferenceCountList {
	protected ReferenceCountItem mList = new ReferenceCountItem();

	/**
	 * New items go to the front. A null item is ignored.
	 */
	public void add_item(ReferenceCountItem item) {
		if (item != null && item.mOwner == null) {
			item.mOwner = this;
			item.mPrev = mList;
			item.mNext = mList.mNext;
			if (mList.mNext != null) {
				mList.mNext.mPrev = item;
			}
			mList.mNext = item;
		}
	}

	void remove_item(ReferenceCountItem item) {
		if (item.mOwner == this) {
			item.mPrev.mNext = item.mNext;
			if (item.mNext != null) {
				item.mNext.mPrev = item.mPrev;
			}
			item.mNext = null;
			item.mPrev = null;
			item.mOwner = null;
		}
	}
}
