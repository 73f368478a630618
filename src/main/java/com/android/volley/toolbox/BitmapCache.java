package com.android.volley.toolbox;

public class BitmapCache {
}
