/*
 * Connects the layout view R.id.setting_bbs_switch to the activity's mBbsShiledSwitch field when
 * bound, stopping with an error if that view is missing or is not a Switch, and clears the field
 * again when unbound.
 */
package com.valravia.education.ui.activitys.person;

import android.view.View;

import butterknife.ButterKnife;

import com.valravia.education.R;
import com.valravia.education.views.Switch;

public class MyAccountSettingActivity$$ViewBinder<T extends com.valravia.education.ui.activitys.person.MyAccountSettingActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.setting_bbs_switch, "field 'mBbsShiledSwitch'");
		target.mBbsShiledSwitch = (Switch) finder.castView(view, R.id.setting_bbs_switch, "field 'mBbsShiledSwitch'");
	}

	@Override
	public void unbind(T target) {
		target.mBbsShiledSwitch = null;
	}
}
