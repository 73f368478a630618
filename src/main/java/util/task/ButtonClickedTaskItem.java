/*
 * DoTask only returns a fresh id from BJUtils.generateUniqueID and never calls compelete, so the
 * task stays DOING until something else completes it.
 */
package util.task;

import util.misc.BJUtils;

public class ButtonClickedTaskItem extends TaskItem {

	@Override
	public int DoTask() {
		return BJUtils.generateUniqueID();
	}

	@Override
	public void CancelTask() {

	}

}
