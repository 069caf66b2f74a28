package com.nineoldandroids.a;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Abstract base that keeps a list of listeners and can copy itself; the
 * timing, interpolator and state methods are left to subclasses.
 */
public abstract class a implements Cloneable {
	/**
	 * Registered listeners, or null while there are none.
	 */
	ArrayList<a_2> a_3 = null;

	/**
	 * Same as {@link #j()}.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to j so that a clone never shares this object's listener list.
		return j();
	}

	/**
	 * Returns the result of {@link #f()}.
	 */
	public boolean g() {
		return f();
	}

	/**
	 * Adds a listener, creating the list on first use.
	 */
	public void a(a_2 listener) {
		if (this.a_3 == null) {
			this.a_3 = new ArrayList<a_2>();
		}
		// Adding the same listener twice registers it twice; b removes one occurrence per call.
		this.a_3.add(listener);
	}

	/**
	 * Removes a listener; the list is dropped once it is empty.
	 */
	public void b(a_2 listener) {
		if (this.a_3 == null) {
			return;
		}
		this.a_3.remove(listener);
		if (this.a_3.size() == 0) {
			// Together with i, this keeps the list either null or non-empty, so callers of h test
			// for null.
			this.a_3 = null;
		}
	}

	/**
	 * @return The registered listeners, or null if there are none.
	 */
	public ArrayList<a_2> h() {
		// Returns the live list, not a copy, so changes made through it affect this object.
		return a_3;
	}

	/**
	 * Removes all listeners.
	 */
	public void i() {
		if (a_3 != null) {
			a_3.clear();
			a_3 = null;
		}
	}

	/**
	 * @return A copy of this object with its own listener list.
	 */
	public a j() {
		try {
			a anim = (a) super.clone();
			if (a_3 != null) {
				ArrayList<a_2> oldListeners = this.a_3;
				// The copy gets a new list holding the same listener objects.
				anim.a_3 = new ArrayList<a_2>();
				int numListeners = oldListeners.size();
				for (int i = 0; i < numListeners; ++i) {
					anim.a_3.add(oldListeners.get(i));
				}
			}
			return anim;
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so super.clone does not throw here.
			throw new AssertionError();
		}
	}

	// Empty implementations
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void k() {
	}

	public void l() {
	}

	public abstract boolean f();

	public abstract a b(long duration);

	public abstract void a(long startDelay);

	public abstract long d();

	public abstract void a(Interpolator value);

	public abstract long e();

	public void a(Object target) {
	}

	/**
	 * Callbacks that receive the {@link a} they are registered on.
	 */
	public static interface a_2 {

		public void a(a animation);

		public void b(a animation);

		public void c(a animation);

		public void d(a animation);
	}
}
