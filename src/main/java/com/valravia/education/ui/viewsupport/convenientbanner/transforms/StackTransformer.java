/*
 * Pages right of centre are pulled left by width times position (a 400-wide page at 0.5 gives
 * -200); left pages stay put.
 */
package com.valravia.education.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }

}
