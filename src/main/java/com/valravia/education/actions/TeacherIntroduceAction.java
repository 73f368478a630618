/*
 * Opens the self-introduction editor: it fills an EditParam describing the text field and passes
 * it, together with PersonalUtil's demo list, to NewIntroductionActivity.start.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.R;
import com.valravia.education.models.EditParam;
import com.valravia.education.ui.activitys.profile.NewIntroductionActivity;
import com.valravia.education.utils.PersonalUtil;

import java.util.Map;

@ActionType("teacher_introduce")
public class TeacherIntroduceAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        EditParam editParam = new EditParam();
        editParam.title = "自我介绍";
        editParam.hint = "描述您的职务和您的教学科目相关的经历，以及您获得过的奖励、荣誉和教学特点等，200字以内";
        editParam.tip = context.getString(R.string.input_ps);
        // The limit of 200 matches the "200字以内" (within 200 characters) stated in the hint text,
        // so the two must be changed together.
        editParam.maxCount = 200;
        editParam.isNeedRequestData = true;
        NewIntroductionActivity.start(context, PersonalUtil.getIntroductionDemoList(), editParam, null, -1, 0, true);
    }
}
