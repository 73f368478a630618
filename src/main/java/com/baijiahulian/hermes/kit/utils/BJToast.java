package com.baijiahulian.hermes.kit.utils;

/**
 * The chat screens show their toasts as the app does.
 */
public class BJToast extends com.valravia.education.views.dialog.BJToast {
}
