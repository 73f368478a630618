/*
 * Keeps pages at negative positions in place and slides pages at positive positions back to the
 * left, so they appear stacked.
 */
package com.valravia.social.ui.viewsupport.convenientbanner.transforms;

import android.view.View;

/**
 * 描述:堆叠在一起
 *
 */
public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position < 0f) {
            view.setTranslationX(0f);
        }
        else {
            float width = view.getWidth();
            // The shift grows with position: a 400-pixel page at position 0.5 is moved by -200
            // pixels.
            view.setTranslationX(-width * position);
        }
    }
}
