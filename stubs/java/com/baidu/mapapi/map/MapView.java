// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map's view.
// It draws a plain background in place of map tiles; a tap goes to the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xE4, 0xEE, 0xD9));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onViewClicked();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in map shows no zoom buttons or scale bar, so these switches change nothing. */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
