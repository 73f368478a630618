/*
 * Writes the edited contact to the database on a worker thread. On the main thread it posts an
 * EventUserChanged event that carries the same contact object, then removes itself from the
 * service.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.utils.IMAsyncTask;

/**
 * Stores a contact's new remark name and tells the screens that the user changed.
 */
public class SetRemarkNameTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final User contact;

    public SetRemarkNameTask(User contact) {
        this.contact = contact;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        params[0].getDBStorage().getUserDao().insertOrUpdateUser(contact);
        return params[0];
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventUserChanged;
        event.data = contact;
        // The event is posted only after the write has finished, so listeners that re-read the
        // database see the new remark name.
        BJIMManager.getInstance().notifyEvent(event);
        imService.removeTask(this);
    }
}
