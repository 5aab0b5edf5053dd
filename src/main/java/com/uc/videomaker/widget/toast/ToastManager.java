/*
 * Posts every show request to the main looper. There it either creates a CustomToast for the
 * requested style or, if one for the same style is still cached, only replaces that toast's text.
 * Cache entries are weak references keyed by type, animation, gravity and offset, and are removed
 * through cancel when a toast's view detaches.
 */
package com.uc.videomaker.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.elverix.framework.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows custom toasts on the main thread, reusing the toast of the same style while it is still attached.
 */
public class ToastManager {

  /**
   * Once a toast is collected, get() returns null and the next request builds a new one.
   */
  private static Map<String, WeakReference<CustomToast>> cache = new HashMap<>();

  public static void cancel(Context context, String key) {
    cache.remove(key);
  }

  public static void showShort(Context context, String text) {
    show(context, text, Toast.LENGTH_SHORT);
  }

  public static void showShortRes(Context context, int textRes) {
    show(context, context.getString(textRes), Toast.LENGTH_SHORT);
  }

  public static void showLong(Context context, String text) {
    show(context, text, Toast.LENGTH_LONG);
  }

  public static void show(Context context, String text, int duration) {
    // 4 selects the bottom toast animation
    postShow(context, text, duration, CustomToast.BLACK_ROUND, 4, Gravity.BOTTOM, DisplayUtils.dpToPxRounded(context, 66.0f));
  }

  /**
   * Example: BLACK_ROUND with animation 4 and Gravity.BOTTOM gives "2-4-80-" followed by the pixel
   * offset, so requests that differ only in text share one entry.
   */
  private static String cacheKey(int type, int animType, int gravity, int y) {
    return String.valueOf(type) + "-" + String.valueOf(animType) + "-" + String.valueOf(gravity) + "-" + String.valueOf(y);
  }

  private static CustomToast createOrReuse(Context context, String text, int duration, byte type, int windowAnimType, int gravity, int y) {
    CustomToast customToast;
    final String key = cacheKey(type, windowAnimType, gravity, y);
    WeakReference<CustomToast> toastWeakReference = cache.get(key);
    customToast = toastWeakReference == null ? null : toastWeakReference.get();
    // A reused toast only gets its new text: it is not shown again and keeps its original
    // duration.
    if (customToast == null) {
      customToast = CustomToast.create(context, text, duration, type, key).setAnimationStyle(windowAnimType).setGravity(gravity, 0, y);
      toastWeakReference = new WeakReference<>(customToast);
      cache.put(key, toastWeakReference);
      customToast.show();
    } else {
      customToast.setText(text);
    }
    return customToast;
  }

  private static void postShow(final Context context, final String text, final int duration, final byte type, final int windowAnimType, final int gravity, final int y) {
    // Posting keeps createOrReuse, and with it the cache reads and writes, on the main looper.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        createOrReuse(context, text, duration, type, windowAnimType, gravity, y);
      }
    });
  }
}
