/*
 * Scales pages by their distance from centre: scale is position + 1 on the left and |1 - position|
 * on the right, so 0 gives 1 and ±0.5 give 0.5. Pages beyond ±1 get alpha 0; the rest get 2 -
 * scale.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }

}
