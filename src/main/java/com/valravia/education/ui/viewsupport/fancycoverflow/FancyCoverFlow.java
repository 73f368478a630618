/*
 * Each child is drawn through a static transformation computed from its distance to the centre.
 * That transformation applies alpha, a Y rotation through a Camera, and a scale, and it pushes
 * saturation into FancyCoverFlowItemWrapper children. The drawing order is changed so the selected
 * item comes last. The reflection fields are only held here and read by FancyCoverFlowAdapter.
 */
package com.valravia.education.ui.viewsupport.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items turn, shrink, fade and lose colour the farther their centre is from the
 * flow's centre, reaching the full effect at actionDistance pixels (by default half the flow's
 * width). Items come from a FancyCoverFlowAdapter.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedSaturation;
    private float mUnselectedScale = 0.75f;
    private int mMaxRotation = 75;
    private float mScaleDownGravity = 1.0f;
    /**
     * Any non-positive value means half of the current width.
     */
    private int mActionDistance = -1;
    private boolean mReflectionEnabled;
    private float mReflectionRatio = 0.4f;
    private int mReflectionGap = 20;
    private final Camera mCamera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both flags make the Gallery consult getChildStaticTransformation and
        // getChildDrawingOrder when drawing children.
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float saturation) {
        mUnselectedSaturation = saturation;
    }

    public void setUnselectedScale(float scale) {
        mUnselectedScale = scale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    /** 0 shrinks unselected items towards their top, 1 towards their bottom. */
    public void setScaleDownGravity(float gravity) {
        mScaleDownGravity = gravity;
    }

    public void setActionDistance(int distance) {
        mActionDistance = distance;
    }

    public boolean isReflectionEnabled() {
        return mReflectionEnabled;
    }

    public float getReflectionRatio() {
        return mReflectionRatio;
    }

    public int getReflectionGap() {
        return mReflectionGap;
    }

    public void setReflectionGap(int gap) {
        mReflectionGap = gap;
    }

    /** The selected item is drawn last, over its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Index of the selected item among the children; if it is off screen, the normal order is
        // kept.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // The selected index is skipped and drawn in the final slot: with 5 children and selected
        // 1, the order is 0, 2, 3, 4, 1.
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Math.max(1, ...) keeps the divisor above zero before the view has a width.
        int distance = mActionDistance > 0 ? mActionDistance : Math.max(1, getWidth() / 2);
        float flowCenter = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // Signed and clamped to -1..1: with distance 300, a child centred 150 pixels right of
        // centre gets 0.5, and one 450 pixels right gets 1.
        float effects = Math.max(-1f, Math.min(1f, (childCenter - flowCenter) / distance));
        float amount = Math.abs(effects);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Each effect runs linearly from none at the centre to its unselected value at full
        // distance; at amount 0.5 with the default 0.3, alpha is 0.65.
        t.setAlpha(1f - amount * (1f - mUnselectedAlpha));
        if (child instanceof FancyCoverFlowItemWrapper) {
            ((FancyCoverFlowItemWrapper) child).setSaturation(1f - amount * (1f - mUnselectedSaturation));
        }

        Matrix matrix = t.getMatrix();
        float halfWidth = child.getWidth() / 2f;
        if (mMaxRotation != 0) {
            mCamera.save();
            mCamera.rotateY(-effects * mMaxRotation);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // The camera rotates about the origin, so the matrix is shifted to pivot on the
            // child's centre.
            matrix.preTranslate(-halfWidth, -child.getHeight() / 2f);
            matrix.postTranslate(halfWidth, child.getHeight() / 2f);
        }
        float scale = 1f - amount * (1f - mUnselectedScale);
        // The scale pivots on the horizontal centre, at mScaleDownGravity of the height, and is
        // applied after the rotation.
        matrix.postScale(scale, scale, halfWidth, child.getHeight() * mScaleDownGravity);
        return true;
    }
}
