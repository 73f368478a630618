/*
 * Declares a handler for the "news" action type whose doPerform is empty, so dispatching it has no
 * effect and the context, type and params are ignored.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;

import java.util.Map;

/**
 * desc: 消息主页（不做任何处理）
 */
@ActionType(value = "news")
public class NewsAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
    }
}
