/*
 * Opens NewAddressListActivity for the "new_address_list" action type with a plain explicit
 * Intent; the params map is not read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;

import java.util.Map;

/**
 * desc:地址列表页面
 */
@ActionType(value = "new_address_list")
public class NewAddressListAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {

        Intent intent = new Intent(context, NewAddressListActivity.class);
        // No NEW_TASK flag is set, so callers should pass an Activity context for this start to
        // succeed.
        context.startActivity(intent);

    }
}
