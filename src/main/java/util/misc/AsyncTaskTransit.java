package util.misc;

/**
 * Caller values carried through an asynchronous request and handed back with its result.
 */
public class AsyncTaskTransit {
	public int arg0;
	public int arg1;
	public Object obj;

	public AsyncTaskTransit() {
	}

	/**
	 * A null cp gives an all-default transit.
	 */
	public AsyncTaskTransit(AsyncTaskTransit cp) {
		if (cp != null) {
			arg0 = cp.arg0;
			arg1 = cp.arg1;
			obj = cp.obj;
		}
	}
}
