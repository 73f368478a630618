/*
 * A list whose chain builders return null and whose MessageHandler returns false, so login and
 * logout messages leave it unchanged; it keeps no cache.
 */
package me.data;

import util.task.TaskQueue;

/**
 *
 * @type 消息
 */
public class MessageList extends ListData {

	public MessageList() {
		super(false);
	}

	@Override
	protected TaskQueue GenRefreshTaskChain() {
		return null;
	}

	@Override
	protected TaskQueue GenGetMoreTaskChain() {
		return null;
	}

	@Override
	protected boolean MessageHandler(String name, int arg1, int arg2, Object[] param) {
		return false;
	}
}
