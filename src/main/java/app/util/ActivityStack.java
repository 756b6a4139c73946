/*
 * Tracks open activities in one shared Stack so they can be finished singly, by class, or all at
 * once. getInstance lazily creates the instance under the class lock. Entries leave the stack only
 * through finishActivity, removeActivity or the bulk methods, so an activity that ends any other
 * way stays referenced until removeActivity is called for it.
 */
package app.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    public Stack<Activity> activities;

    public static ActivityStack instance;

    public ActivityStack() {
        if (null == activities) {
            activities = new Stack<Activity>();
        }
    }

    public static synchronized ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 入栈操作
     *
     * @param activity Activity
     */
    public void pushActivity(Activity activity) {
        // Null is ignored; the same activity can be pushed twice and is then held twice.
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * 出栈操作
     *
     * @param activity Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // removeElement removes only the first occurrence.
            activities.removeElement(activity);
        }
    }

    /**
     * 出栈操作
     *
     * @param clazz Activity Class
     */
    public void finishActivityByClass(Class<?> clazz) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()){
            Activity activity = iterator.next();
            // Matches the exact class, not subclasses, and finishes only the first match from the
            // bottom of the stack. The break is required: finishActivity removes the element
            // mid-iteration, and continuing would throw ConcurrentModificationException.
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * 清空所有Activity,退出APP
     */
    public void finishAllActivities() {
        // size is read once; the loop itself does not modify the stack, which is cleared only
        // after it.
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * 结束除指定类型外的所有Activity，并清空栈
     * @param clazz 要保留的Activity
     */
    public void finishOtherActivities(Class<?> clazz) {

        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i) && !activities.get(i).getClass().equals(clazz)) {
                activities.get(i).finish();
            }
        }
        // The kept activity is not finished but is still dropped from the stack, so it is no
        // longer tracked.
        activities.clear();
    }

    /**
     * 移除列表中的Activity
     * @param activity Activity
     */
    public void removeActivity(Activity activity) {
        if (null != activity) {
            activities.removeElement(activity);
        }
    }
}
