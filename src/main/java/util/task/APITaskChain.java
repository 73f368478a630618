/*
 * A task queue that also carries the API response JSON in mJson.
 */
package util.task;

public abstract class APITaskChain extends TaskQueue {
	public Object mJson;
}
