package com.android.api.viewsupport.photoview;

public class PhotoView extends android.widget.ImageView {
}
