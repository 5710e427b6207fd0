package com.briratec.yumeprince.activity;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers the screens that registered themselves, so a screen can ask whether another one is
 * still open and the exit dialog can close them all. Entries are weak, and an activity that is
 * finishing or destroyed counts as gone and is dropped.
 */
class ActivityStack {
	private static ActivityStack instance;

	/**
	 * Weak references let a listed activity be collected once it is destroyed.
	 */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityStack() {
	}

	static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	private static boolean isAlive(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		// isDestroyed exists from API 17 on; before that isFinishing is all there is.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
	}

	/** Drops the entries whose activity is gone. */
	private void removeDead() {
		Iterator<WeakReference<Activity>> iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (!isAlive(iterator.next().get())) {
				iterator.remove();
			}
		}
	}

	void addActivity(Activity activity) {
		// Pruning first keeps the list from growing with dead entries.
		removeDead();
		for (WeakReference<Activity> reference : activities) {
			// Compared by identity, so the same instance is never listed twice.
			if (reference.get() == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/** True while an added activity of exactly this class is neither finishing nor destroyed. */
	boolean hasActivity(Class<?> cls) {
		removeDead();
		for (WeakReference<Activity> reference : activities) {
			Activity activity = reference.get();
			// equals on the class, so a subclass of cls does not count.
			if (activity != null && activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/** Finishes every live activity on the stack and empties it. */
	void finishAll() {
		removeDead();
		// Clears the list before finishing anything, so the loop is unaffected if finish leads
		// back into this stack.
		List<WeakReference<Activity>> copy = new ArrayList<WeakReference<Activity>>(activities);
		activities.clear();
		for (WeakReference<Activity> reference : copy) {
			Activity activity = reference.get();
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
