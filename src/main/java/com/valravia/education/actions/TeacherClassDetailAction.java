/*
 * Opens WebViewActivity on a class-members page whose address is built from
 * UrlConstainer.getMHost() and the "number" parameter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;

import java.util.Map;

@ActionType("teacher_class_detail")
public class TeacherClassDetailAction implements BJAction.BJActionHandler{

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL is host + "/teacher/classMembers?number=" + value, e.g. number 123 gives
        // host/teacher/classMembers?number=123; the value is appended as is, and a missing one
        // becomes the text "null".
        intent.putExtra("url", UrlConstainer.getMHost() + "/teacher/classMembers?number=" + params.get("number"));
        context.startActivity(intent);
    }
}
