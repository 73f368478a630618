/*
 * Flips pages about their horizontal centre line by -180 degrees per unit of position.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:垂直翻转
 *
 */
public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = -180f * position;
        // A page is hidden once it turns past 90 degrees, that is beyond position ±0.5. Position
        // 0.6 gives -108 degrees, so alpha becomes 0.
        if (rotation > 90f || rotation < -90f) {
            view.setAlpha(0);
        }
        else {
            view.setAlpha(1);
        }
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
