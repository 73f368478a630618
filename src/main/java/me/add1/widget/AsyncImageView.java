package me.add1.widget;

public class AsyncImageView extends android.widget.ImageView {
}
