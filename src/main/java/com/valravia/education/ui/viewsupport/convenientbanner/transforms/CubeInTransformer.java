/*
 * Cube page transition: at position 0.5 the page turns -45 degrees about Y on its left edge; at
 * -0.5 it turns 45 degrees on its right edge.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
