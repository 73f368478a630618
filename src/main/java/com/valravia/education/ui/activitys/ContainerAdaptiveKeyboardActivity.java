package com.valravia.education.ui.activitys;

/**
 * 适应键盘高度的容器activity
 */
public class ContainerAdaptiveKeyboardActivity  extends ContainerActivity{
}
