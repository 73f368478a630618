/*
 * Vertical flip: rotation about X is -180 times position, and the page is hidden past 90 degrees;
 * e.g. position 0.6 gives -108 degrees and alpha 0, while 0.4 gives -72 degrees and alpha 1.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float rotation = -180f * position;

        view.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }

}
