/*
 * Keeps one lazily created, process-wide list of activities that callers add and remove. It can
 * finish every tracked activity except those of one exact class.
 */
package com.dorvabex.lib.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活中的Activity
 */
public class ActivityStackManager {

  private static ActivityStackManager instance;

  private final List<Activity> activities = new ArrayList<Activity>();

  public static synchronized ActivityStackManager getInstance() {
    if (instance == null) {
      instance = new ActivityStackManager();
    }
    return instance;
  }

  public void addActivity(Activity activity) {
    activities.add(activity);
  }

  public void removeActivity(Activity activity) {
    activities.remove(activity);
  }

  /**
   * 关闭除 cls 类型外的所有Activity
   */
  public void finishAllExcept(Class<?> cls) {
    // Iterates over a copy because the loop removes from the live list.
    for (Activity activity : new ArrayList<Activity>(activities)) {
      // Exact class match, so a subclass of cls is still finished.
      if (activity.getClass() != cls) {
        activities.remove(activity);
        activity.finish();
      }
    }
  }
}
