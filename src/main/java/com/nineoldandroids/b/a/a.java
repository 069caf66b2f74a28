package com.nineoldandroids.b.a;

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
public final class a extends Animation {
    /** True when running below API level 11. */
    public static final boolean a = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

    /**
     * Views map to their proxy through weak keys, so an entry disappears once its view is
     * collected.
     */
    private static final WeakHashMap<View, a> b = new WeakHashMap<View, a>();

    /**
     * Reuses the cached proxy only while it is still the view's current animation. If another
     * animation replaced it, a new proxy is created and installed on the view.
     */
    public static a a(View view) {
        a proxy = b.get(view);
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new a(view);
            b.put(view, proxy);
        }
        return proxy;
    }

    private final Camera d = new Camera();
    private final WeakReference<View> c;

    private float f = 1; // alpha
    private float g; // pivot x
    private float h; // pivot y
    private float k; // rotation
    private float i; // rotation x
    private float j; // rotation y
    private float l = 1.0F; // scale x
    private float m = 1.0F; // scale y
    private float n; // translation x
    private float o; // translation y

    /**
     * Whether the pivot point was set explicitly; otherwise the view's center is used.
     */
    private boolean e;

    private final RectF p = new RectF();
    private final RectF q = new RectF();
    private final Matrix r = new Matrix();

    private a(View view) {
        // A zero duration with fill-after keeps the transformation applied at all times instead of
        // animating over time.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        // Held weakly so the proxy does not keep the view alive. Every accessor does nothing or
        // returns 0 once the view is gone.
        c = new WeakReference<View>(view);
    }

    public float a() {
        return f;
    }

    public void a(float alpha) {
        if (f != alpha) {
            f = alpha;
            View view = c.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float b() {
        return g;
    }

    public void b(float pivotX) {
        // The first explicit pivot always runs, even when it equals the stored 0, because it
        // switches from the centre pivot to the explicit one.
        if (!e || g != pivotX) {
            // Each setter keeps this order: record the old bounds, change the field, then
            // invalidate the union of old and new bounds so both areas are redrawn.
            o();
            e = true;
            g = pivotX;
            p();
        }
    }

    public float c() {
        return h;
    }

    public void c(float pivotY) {
        if (!e || h != pivotY) {
            o();
            e = true;
            h = pivotY;
            p();
        }
    }

    public float d() {
        return k;
    }

    public void d(float rotation) {
        if (k != rotation) {
            o();
            k = rotation;
            p();
        }
    }

    public float e() {
        return i;
    }

    public void e(float rotationX) {
        if (i != rotationX) {
            o();
            i = rotationX;
            p();
        }
    }

    public float f() {
        return j;
    }

    public void f(float rotationY) {
        if (j != rotationY) {
            o();
            j = rotationY;
            p();
        }
    }

    public float g() {
        return l;
    }

    public void g(float scaleX) {
        if (l != scaleX) {
            o();
            l = scaleX;
            p();
        }
    }

    public float h() {
        return m;
    }

    public void h(float scaleY) {
        if (m != scaleY) {
            o();
            m = scaleY;
            p();
        }
    }

    /**
     * Scroll values go straight to the view and are not stored in the proxy.
     */
    public int i() {
        View view = c.get();
        return view == null ? 0 : view.getScrollX();
    }

    public void a(int value) {
        View view = c.get();
        if (view != null)
            view.scrollTo(value, view.getScrollY());
    }

    public int j() {
        View view = c.get();
        return view == null ? 0 : view.getScrollY();
    }

    public void b(int value) {
        View view = c.get();
        if (view != null)
            view.scrollTo(view.getScrollX(), value);
    }

    public float k() {
        return n;
    }

    public void i(float translationX) {
        if (n != translationX) {
            o();
            n = translationX;
            p();
        }
    }

    public float l() {
        return o;
    }

    public void j(float translationY) {
        if (o != translationY) {
            o();
            o = translationY;
            p();
        }
    }

    public float m() {
        View view = c.get();
        // Position is layout left plus translation. For example, left 100 and translation 20 gives
        // 120. k(150) with left 100 sets the translation to 50.
        return view == null ? 0 : view.getLeft() + n;
    }

    public void k(float x) {
        View view = c.get();
        if (view != null)
            i(x - view.getLeft());
    }

    public float n() {
        View view = c.get();
        return view == null ? 0 : view.getTop() + o;
    }

    public void l(float y) {
        View view = c.get();
        if (view != null)
            j(y - view.getTop());
    }

    /**
     * Record the current bounds to be used later when determining the dirty region to
     * invalidate.
     * Called before any updates to the matrix are made.
     */
    private void o() {
        View view = c.get();
        if (view != null)
            a(p, view);
    }

    /**
     * Computes the bounds of the view after all the current changes to the matrix and
     * invalidates the rectangle.
     */
    private void p() {
        View view = c.get();
        // With no parent there is no region to invalidate.
        if (view == null || view.getParent() == null)
            return;
        final RectF after = q;
        a(after, view);
        // Union with the bounds recorded before the change, so pixels the view no longer covers
        // are repainted too.
        after.union(p);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(after.left),
                (int) Math.floor(after.top),
                (int) Math.ceil(after.right),
                (int) Math.ceil(after.bottom));
    }

    private void a(final RectF rect, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        rect.set(0, 0, w, h);
        final Matrix m = this.r;
        m.reset();
        a(m, view);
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

    private void a(final Matrix m, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        final boolean hasPivot = e;
        // Without an explicit pivot the centre is used. A 200x100 view pivots at (100, 50).
        final float pX = hasPivot ? g : w / 2f, pY = hasPivot ? this.h : h / 2f;
        final float rX = i, rY = j, rZ = k;
        if (rX != 0 || rY != 0 || rZ != 0) {
            final Camera camera = this.d;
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
        final float sX = l, sY = this.m;
        if (sX != 1.0f || sY != 1.0f) {
            m.postScale(sX, sY);
            // Scaling is about the origin, so shift back by the pivot's share of the size change.
            // With w 200, pX 100 and sX 1.5, the shift is -(0.5) * 100 = -50.
            final float sPX = -(pX / w) * ((sX * w) - w);
            final float sPY = -(pY / h) * ((sY * h) - h);
            m.postTranslate(sPX, sPY);
        }
        // Translation is applied last so it is neither scaled nor rotated.
        m.postTranslate(n, o);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The transformation is filled only while the view is still reachable.
        View view = c.get();
        if (view != null) {
            t.setAlpha(f);
            a(t.getMatrix(), view);
        }
    }
}
