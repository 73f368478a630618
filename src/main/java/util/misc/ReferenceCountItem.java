package util.misc;

/**
 * An item counted by reference: it starts with one reference, and the release that drops the
 * last one unlinks it from its list and recycles it.
 */
public class ReferenceCountItem {
	public ReferenceCountItem mNext;
	ReferenceCountItem mPrev;
	ReferenceCountList mOwner;
	private int mRefCount = 1;

	public ReferenceCountItem retain() {
		++mRefCount;
		return this;
	}

	public void release() {
		if (--mRefCount == 0) {
			if (mOwner != null) {
				mOwner.remove_item(this);
			}
			recyle();
		}
	}

	public void recyle() {
	}
}
