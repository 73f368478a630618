/*
 * Scales and fades pages around their centre according to position, so a page grows to full size
 * as it reaches position 0.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:缩小进入
 *
 */
public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Both sides shrink toward zero: positions -0.25 and 0.25 each give a scale of 0.75.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Outside the range -1 to 1 the page is hidden. Inside it, alpha is 2 minus the scale.
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1));
    }
}
