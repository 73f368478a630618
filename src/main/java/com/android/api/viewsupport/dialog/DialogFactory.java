package com.android.api.viewsupport.dialog;

public class DialogFactory {
}
