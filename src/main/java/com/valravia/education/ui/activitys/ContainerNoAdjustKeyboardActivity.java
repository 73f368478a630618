package com.valravia.education.ui.activitys;

/**
 * 不适应键盘的容器activity
 */
public class ContainerNoAdjustKeyboardActivity extends ContainerActivity{
}
