/*
 * Wraps a platform Toast whose view is inflated from one of two layouts, with chainable gravity
 * and window-animation setters and a setText that changes the message of a toast already on
 * screen. Each instance carries a cache key, and when its view detaches from the window it asks
 * ToastManager to drop that key, which ends reuse of this toast.
 */
package com.uc.videomaker.widget.toast;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.videomaker.widget.R;

import java.lang.reflect.Field;

public class CustomToast {
  private Toast toast;
  private TextView messageView;

  public static final byte WHITE_ROUND = 1;
  public static final byte BLACK_ROUND = 2;

  private CustomToast(final Context context, CharSequence text, int duration, byte type, final String key) {
    View layout = null;
    switch (type) {
      case WHITE_ROUND: {
        layout = LayoutInflater.from(context).inflate(R.layout.toast_white_round, null);
        break;
      }
      case BLACK_ROUND: {
        layout = LayoutInflater.from(context).inflate(R.layout.toast_black_round, null);
        break;
      }
    }
    // A type other than WHITE_ROUND or BLACK_ROUND leaves layout null and ends in the
    // RuntimeException below.
    if (layout != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
      messageView = (TextView) layout.findViewById(R.id.content);
      messageView.setText(text);

      toast = new Toast(context);
      toast.setDuration(duration);
      toast.setView(layout);
      layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          ToastManager.cancel(context, key);
        }
      });
    } else {
      throw new RuntimeException("toast type is invalid.");
    }
  }

  /**
   * Reaches the Toast's internal mTN object and its WindowManager.LayoutParams through reflection
   * to set the window animation. If any step fails, the error is logged and the default animation
   * stays.
   */
  private void setWindowAnimations(int resId) {
    try {
      Field mTNField = toast.getClass().getDeclaredField("mTN");
      mTNField.setAccessible(true);
      Object mTN = mTNField.get(toast);
      Field mParamsField = mTN.getClass().getDeclaredField("mParams");
      mParamsField.setAccessible(true);
      WindowManager.LayoutParams mParams;
      mParams = (WindowManager.LayoutParams) mParamsField.get(mTN);
      mParams.windowAnimations = resId;
    } catch (Exception e) {
      Log.e("VToast", "error", e);
    }
  }

  public static CustomToast create(Context context, CharSequence text, int duration, byte type, String key) {
    return new CustomToast(context, text, duration, type, key);
  }

  public void show() {
    if (toast != null) {
      toast.show();
    }
  }

  public CustomToast setGravity(int gravity, int xOffset, int yOffset) {
    if (toast != null) {
      toast.setGravity(gravity, xOffset, yOffset);
    }
    return this;
  }

  public CustomToast setAnimationStyle(int type) {
    if (toast != null) {
      // Any type other than 3 or 4 keeps the platform toast animation.
      int animRes = android.R.style.Animation_Toast;
      // 3 selects the top animation, 4 the bottom one
      switch (type) {
        case 3:
          animRes = R.style.VToastTop;
          break;
        case 4:
          animRes = R.style.VToastBottom;
          break;
      }
      setWindowAnimations(animRes);
    }
    return this;
  }

  public void setText(String text) {
    if (messageView != null) {
      messageView.setText(text);
      // requestLayout lets a toast already on screen resize to fit the new text.
      messageView.requestLayout();
    }
  }
}
