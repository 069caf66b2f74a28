package com.nineoldandroids.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Wraps a View and applies alpha, pivot, rotation, scale and translation
 * to it through an Animation transformation.
 */
public final class AnimatorProxy extends Animation {
    /** True when running below API level 11. */
    public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Views map to their proxy through weak keys, so an entry disappears once its view is
     * collected.
     */
    private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<View, AnimatorProxy>();

    /**
     * Reuses the cached proxy only while it is still the view's current animation. If another
     * animation replaced it, a new proxy is created and installed on the view.
     */
    public static AnimatorProxy wrap(View view) {
        AnimatorProxy proxy = PROXIES.get(view);
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new AnimatorProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    private final Camera mCamera = new Camera();
    private final WeakReference<View> mView;

    private float mAlpha = 1; // alpha
    private float mPivotX; // pivot x
    private float mPivotY; // pivot y
    private float mRotationZ; // rotation
    private float mRotationX; // rotation x
    private float mRotationY; // rotation y
    private float mScaleX = 1.0F; // scale x
    private float mScaleY = 1.0F; // scale y
    private float mTranslationX; // translation x
    private float mTranslationY; // translation y

    /**
     * Whether the pivot point was set explicitly; otherwise the view's center is used.
     */
    private boolean mHasPivot;

    private final RectF mBefore = new RectF();
    private final RectF mAfter = new RectF();
    private final Matrix mTempMatrix = new Matrix();

    private AnimatorProxy(View view) {
        // A zero duration with fill-after keeps the transformation applied at all times instead of
        // animating over time.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        // Held weakly so the proxy does not keep the view alive. Every accessor does nothing or
        // returns 0 once the view is gone.
        mView = new WeakReference<View>(view);
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            View view = mView.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getPivotX() {
        return mPivotX;
    }

    public void setPivotX(float pivotX) {
        // The first explicit pivot always runs, even when it equals the stored 0, because it
        // switches from the centre pivot to the explicit one.
        if (!mHasPivot || mPivotX != pivotX) {
            // Each setter keeps this order: record the old bounds, change the field, then
            // invalidate the union of old and new bounds so both areas are redrawn.
            prepareForUpdate();
            mHasPivot = true;
            mPivotX = pivotX;
            invalidateAfterUpdate();
        }
    }

    public float getPivotY() {
        return mPivotY;
    }

    public void setPivotY(float pivotY) {
        if (!mHasPivot || mPivotY != pivotY) {
            prepareForUpdate();
            mHasPivot = true;
            mPivotY = pivotY;
            invalidateAfterUpdate();
        }
    }

    public float getRotation() {
        return mRotationZ;
    }

    public void setRotation(float rotation) {
        if (mRotationZ != rotation) {
            prepareForUpdate();
            mRotationZ = rotation;
            invalidateAfterUpdate();
        }
    }

    public float getRotationX() {
        return mRotationX;
    }

    public void setRotationX(float rotationX) {
        if (mRotationX != rotationX) {
            prepareForUpdate();
            mRotationX = rotationX;
            invalidateAfterUpdate();
        }
    }

    public float getRotationY() {
        return mRotationY;
    }

    public void setRotationY(float rotationY) {
        if (mRotationY != rotationY) {
            prepareForUpdate();
            mRotationY = rotationY;
            invalidateAfterUpdate();
        }
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(float scaleX) {
        if (mScaleX != scaleX) {
            prepareForUpdate();
            mScaleX = scaleX;
            invalidateAfterUpdate();
        }
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleY(float scaleY) {
        if (mScaleY != scaleY) {
            prepareForUpdate();
            mScaleY = scaleY;
            invalidateAfterUpdate();
        }
    }

    /**
     * Scroll values go straight to the view and are not stored in the proxy.
     */
    public int getScrollX() {
        View view = mView.get();
        return view == null ? 0 : view.getScrollX();
    }

    public void setScrollX(int value) {
        View view = mView.get();
        if (view != null)
            view.scrollTo(value, view.getScrollY());
    }

    public int getScrollY() {
        View view = mView.get();
        return view == null ? 0 : view.getScrollY();
    }

    public void setScrollY(int value) {
        View view = mView.get();
        if (view != null)
            view.scrollTo(view.getScrollX(), value);
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public void setTranslationX(float translationX) {
        if (mTranslationX != translationX) {
            prepareForUpdate();
            mTranslationX = translationX;
            invalidateAfterUpdate();
        }
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public void setTranslationY(float translationY) {
        if (mTranslationY != translationY) {
            prepareForUpdate();
            mTranslationY = translationY;
            invalidateAfterUpdate();
        }
    }

    public float getX() {
        View view = mView.get();
        // Position is layout left plus translation. For example, left 100 and translation 20 gives
        // 120. setX(150) with left 100 sets the translation to 50.
        return view == null ? 0 : view.getLeft() + mTranslationX;
    }

    public void setX(float x) {
        View view = mView.get();
        if (view != null)
            setTranslationX(x - view.getLeft());
    }

    public float getY() {
        View view = mView.get();
        return view == null ? 0 : view.getTop() + mTranslationY;
    }

    public void setY(float y) {
        View view = mView.get();
        if (view != null)
            setTranslationY(y - view.getTop());
    }

    /**
     * Record the current bounds to be used later when determining the dirty region to
     * invalidate.
     * Called before any updates to the matrix are made.
     */
    private void prepareForUpdate() {
        View view = mView.get();
        if (view != null)
            computeRect(mBefore, view);
    }

    /**
     * Computes the bounds of the view after all the current changes to the matrix and
     * invalidates the rectangle.
     */
    private void invalidateAfterUpdate() {
        View view = mView.get();
        // With no parent there is no region to invalidate.
        if (view == null || view.getParent() == null)
            return;
        final RectF after = mAfter;
        computeRect(after, view);
        // Union with the bounds recorded before the change, so pixels the view no longer covers
        // are repainted too.
        after.union(mBefore);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(after.left),
                (int) Math.floor(after.top),
                (int) Math.ceil(after.right),
                (int) Math.ceil(after.bottom));
    }

    private void computeRect(final RectF rect, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        rect.set(0, 0, w, h);
        final Matrix m = this.mTempMatrix;
        m.reset();
        transformMatrix(m, view);
        m.mapRect(rect);
        // The matrix works in view-local coordinates. Offsetting by left and top puts the bounds
        // in the parent's coordinates, which the parent's invalidate expects.
        rect.offset(view.getLeft(), view.getTop());
        // Keep left <= right and top <= bottom before the rect is unioned and rounded outward.
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    private void transformMatrix(final Matrix m, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        final boolean hasPivot = mHasPivot;
        // Without an explicit pivot the centre is used. A 200x100 view pivots at (100, 50).
        final float pX = hasPivot ? mPivotX : w / 2f, pY = hasPivot ? mPivotY : h / 2f;
        final float rX = mRotationX, rY = mRotationY, rZ = mRotationZ;
        if (rX != 0 || rY != 0 || rZ != 0) {
            final Camera camera = this.mCamera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            // The camera rotates about the origin. Moving the pivot to the origin and back makes
            // the rotation happen about the pivot.
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }
        final float sX = mScaleX, sY = mScaleY;
        if (sX != 1.0f || sY != 1.0f) {
            m.postScale(sX, sY);
            // Scaling is about the origin, so shift back by the pivot's share of the size change.
            // With w 200, pX 100 and sX 1.5, the shift is -(0.5) * 100 = -50.
            final float sPX = -(pX / w) * ((sX * w) - w);
            final float sPY = -(pY / h) * ((sY * h) - h);
            m.postTranslate(sPX, sPY);
        }
        // Translation is applied last so it is neither scaled nor rotated.
        m.postTranslate(mTranslationX, mTranslationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The transformation is filled only while the view is still reachable.
        View view = mView.get();
        if (view != null) {
            t.setAlpha(mAlpha);
            transformMatrix(t.getMatrix(), view);
        }
    }
}
