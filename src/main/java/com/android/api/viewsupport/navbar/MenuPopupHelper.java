package com.android.api.viewsupport.navbar;

public class MenuPopupHelper {
}
