package com.nineoldandroids.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Abstract base that keeps a list of listeners and can copy itself; the
 * timing, interpolator and state methods are left to subclasses.
 */
public abstract class Animator implements Cloneable {
	/**
	 * Registered listeners, or null while there are none.
	 */
	ArrayList<AnimatorListener> mListeners = null;

	/**
	 * Returns the result of {@link #isRunning()}.
	 */
	public boolean isStarted() {
		return isRunning();
	}

	/**
	 * Adds a listener, creating the list on first use.
	 */
	public void addListener(AnimatorListener listener) {
		if (this.mListeners == null) {
			this.mListeners = new ArrayList<AnimatorListener>();
		}
		// Adding the same listener twice registers it twice; removeListener removes one occurrence
		// per call.
		this.mListeners.add(listener);
	}

	/**
	 * Removes a listener; the list is dropped once it is empty.
	 */
	public void removeListener(AnimatorListener listener) {
		if (this.mListeners == null) {
			return;
		}
		this.mListeners.remove(listener);
		if (this.mListeners.size() == 0) {
			// Together with removeAllListeners, this keeps the list either null or non-empty, so
			// callers of getListeners test for null.
			this.mListeners = null;
		}
	}

	/**
	 * @return The registered listeners, or null if there are none.
	 */
	public ArrayList<AnimatorListener> getListeners() {
		// Returns the live list, not a copy, so changes made through it affect this object.
		return mListeners;
	}

	/**
	 * Removes all listeners.
	 */
	public void removeAllListeners() {
		if (mListeners != null) {
			mListeners.clear();
			mListeners = null;
		}
	}

	/**
	 * @return A copy of this object with its own listener list.
	 */
	@Override
	public Animator clone() {
		try {
			Animator anim = (Animator) super.clone();
			if (mListeners != null) {
				ArrayList<AnimatorListener> oldListeners = this.mListeners;
				// The copy gets a new list holding the same listener objects.
				anim.mListeners = new ArrayList<AnimatorListener>();
				int numListeners = oldListeners.size();
				for (int i = 0; i < numListeners; ++i) {
					anim.mListeners.add(oldListeners.get(i));
				}
			}
			return anim;
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so super.clone does not throw here.
			throw new AssertionError();
		}
	}

	// Empty implementations
	public void start() {
	}

	public void cancel() {
	}

	public void end() {
	}

	public void setupStartValues() {
	}

	public void setupEndValues() {
	}

	public abstract boolean isRunning();

	public abstract Animator setDuration(long duration);

	public abstract void setStartDelay(long startDelay);

	public abstract long getStartDelay();

	public abstract void setInterpolator(Interpolator value);

	public abstract long getDuration();

	public void setTarget(Object target) {
	}

	/**
	 * Callbacks that receive the {@link Animator} they are registered on.
	 */
	public static interface AnimatorListener {

		public void onAnimationStart(Animator animation);

		public void onAnimationEnd(Animator animation);

		public void onAnimationCancel(Animator animation);

		public void onAnimationRepeat(Animator animation);
	}
}
