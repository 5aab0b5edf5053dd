/*
 * Shows a row of tappable text items in a PopupWindow, with a small triangle arrow pointing at a
 * given screen x position. Call setItems, setAnchor and optionally setListener before the first
 * show. show builds and measures the window once through createPopup. On every call it then
 * decides whether the popup goes above or below the anchor and shifts the arrow. Tapping an item
 * passes the matching MenuItem to the listener and dismisses the popup.
 */
package com.elverix.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.utils.DisplayUtils;

import java.util.List;

/**
 * Customizable Action Pop-up Dialog
 * 
 */
public class ActionPopup {

	/**
	 * One menu entry: title is the text shown, and the whole object is handed back to the listener
	 * when its item is tapped.
	 */
	public static class MenuItem<T> {
		public int id;
		public String title;
		public T data;

		public MenuItem(int id, String title, T data) {
			this.id = id;
			this.title = title;
			this.data = data;
		}
	}

	private Context context;
	private View anchor;
	private View topArrow;
	private View bottomArrow;
	private PopupWindow popupWindow;
	/**
	 * Read when the window is first built, and read again on every click to look up the tapped
	 * entry by its index.
	 */
	private List<MenuItem> items;
	/**
	 * Zero means not yet measured; createPopup fills these in only while they are still zero, so
	 * they keep their first values.
	 */
	private int popupWidth;
	private int popupHeight;
	private int pressedColor;
	private int popupBackgroundColor;
	private int pressedTextColor;
	private int normalTextColor;
	private StateListDrawable firstItemBackground;
	private StateListDrawable lastItemBackground;
	private StateListDrawable singleItemBackground;
	private ColorStateList textColors;
	private int cornerRadius;
	private float textSize;
	private int paddingTop;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	/**
	 * Size of one arrow view; contentHeight is added to the measured row height to get
	 * popupHeight.
	 */
	private int contentWidth;
	private int contentHeight;

	private GradientDrawable popupBackground;
	private ActionListener listener;

	/**
	 * The colours, radius and padding must be set before initDrawables and initTextColors run,
	 * because those copy the current values into drawables.
	 */
	public ActionPopup(Context context) {
		this.context = context;
		pressedTextColor = 0xFFffffff;
		normalTextColor = 0xFFffffff;
		textSize = dpToPx(14);
		paddingLeft = dpToPx(10);
		paddingTop = dpToPx(5);
		paddingRight = dpToPx(10);
		paddingBottom = dpToPx(5);
		popupBackgroundColor = 0xF225252F;
		pressedColor = 0xE7777777;
		cornerRadius = dpToPx(3);
		bottomArrow = createArrow(context, false);
		topArrow = createArrow(context, true);
		initDrawables();
        initTextColors(normalTextColor, pressedTextColor);
	}

	/**
	 * 设置监听器
	 */
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置菜单项
	 */
	public void setItems(List<MenuItem> items) {
		this.items = items;
	}

	/**
	 * 设置基准的View
	 */
	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	/**
	 * 显示弹窗
	 * 
	 * @param originX      : 箭头点的屏幕x轴坐标
	 * @param yOffset      : 相对于anchor的y轴上偏移
	 * @param bottomHeight : 器件的底部高度
	 */
	public void show(float originX, float yOffset, int bottomHeight) {
		// Showing a window for an Activity that is finishing is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The window is built only on the first call, so item count, text and sizes are fixed from
		// then on.
		if (popupWindow == null) {
			createPopup();
		}
		int[] location = new int[2];
        anchor.getLocationOnScreen(location); // 获取基准View在基准屏幕的位置
		int popupY;
		View arrow;
		// If the room above the anchor minus the popup height falls below bottomHeight, the popup
		// goes below the anchor with the top arrow. For example, anchor top 300, popupHeight 120
		// and bottomHeight 200 give 180 < 200, so it goes below.
		if (location[1] - popupHeight < bottomHeight) {
			popupY = (int) (location[1] + yOffset + anchor.getMeasuredHeight() + 0.5f);
			topArrow.setVisibility(View.VISIBLE);
			bottomArrow.setVisibility(View.GONE);
			arrow = topArrow;
		} else {
			popupY = (int) (location[1] + yOffset - popupHeight + 0.5f);
			topArrow.setVisibility(View.GONE);
			bottomArrow.setVisibility(View.VISIBLE);
			arrow = bottomArrow;
		}
		// Shifts the arrow by how far a centred popup would run past a screen edge. For example,
		// width 200, originX 1000 and screen 1080 give 100 − 80 = 20 to the right. With originX
		// 60, the result is 60 − 100 = −40, to the left.
		if (( (popupWidth / 2) + originX) > DisplayUtils.getScreenWidth()) {
			arrow.setTranslationX((popupWidth / 2) - (DisplayUtils.getScreenWidth() - originX));
		} else if (originX < (popupWidth / 2)) {
			// 超出 间距
			arrow.setTranslationX(originX - (popupWidth / 2));
		} else {
			arrow.setTranslationX(0);
		}
		// A window that is already showing is not moved; only the arrow visibility and offset
		// above change.
		if (!popupWindow.isShowing()) {
			// Centres the popup on originX, rounded: originX 540 and width 200 give x 440.
			int popupX = (int) ((originX - (popupWidth / 2f)) + 0.5f);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
		}
	}

	public boolean isShowing() {
		return (popupWindow != null && popupWindow.isShowing());
	}

	/**
	 * 创建弹窗
	 * 
	 */
	private void createPopup() {
        // 最外层布局
        LinearLayout wrapper = new LinearLayout(context);
		// Both arrows share these centred wrap-content params.
		LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowLayoutParams.gravity = Gravity.CENTER;
		wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wrapper.setOrientation(LinearLayout.VERTICAL);
        // 箭头
		wrapper.addView(topArrow, arrowLayoutParams);
        // 器件布局
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.leftMargin = dpToPx(5);
		containerLayoutParams.rightMargin = dpToPx(5);
		container.setLayoutParams(containerLayoutParams);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundDrawable(popupBackground); // 器件背景
		// The vertical order is top arrow, item row, bottom arrow; show hides one of the two
		// arrows.
		wrapper.addView(container);
        wrapper.addView(bottomArrow, arrowLayoutParams);

		// 将器件加入到弹窗，并应用样式
		populateItems(container);
		// The row's natural width plus its 5dp left and right margins.
		if (popupWidth == 0)
			popupWidth = measureWidth(container) + containerLayoutParams.rightMargin + containerLayoutParams.leftMargin;
		// The arrow was added with WRAP_CONTENT params, so the width is normally measured rather
		// than taken from the params.
		if (bottomArrow != null && contentWidth == 0) {
			if (bottomArrow.getLayoutParams().width > 0) {
				contentWidth = bottomArrow.getLayoutParams().width;
			} else {
				contentWidth = measureWidth(bottomArrow);
			}
		}
		if (bottomArrow != null && contentHeight == 0) {
            if (bottomArrow.getLayoutParams().height > 0) {
                contentHeight = bottomArrow.getLayoutParams().height;
            } else {
                contentHeight = measureHeight(bottomArrow);
            }
        }
		// Only one arrow is visible at a time, so a single arrow height is added to the row
		// height.
		if (popupHeight == 0)
			popupHeight = measureHeight(container) + contentHeight;

        // 创建popup
        popupWindow = new PopupWindow(wrapper, popupWidth, popupHeight, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

	/**
	 * 将器件添加到弹窗
	 */
	private void populateItems(LinearLayout container) {
		// For n items this adds item, divider, item, and so on, ending with the last item, so
		// there are n − 1 dividers.
		for (int i = 0; i < items.size(); i++) {
			TextView item = new TextView(context);
			item.setTextColor(textColors);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			item.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			item.setClickable(true);
			// The index stored here is what the click handler uses to find the MenuItem, so it
			// must match the position in items.
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, a tap does nothing and the popup stays open.
					if (listener != null) {
						if (v.getTag() instanceof Integer) {
							listener.onItemSelected(items.get((int) v.getTag()));
							dismiss();
						}
					}
				}
			});
			item.setText(items.get(i).title);
			// With two or more items, the first gets left-rounded corners, the last gets
			// right-rounded corners and middle items get square ones. A lone item is rounded on
			// all corners.
			if (items.size() > 1 && i == 0) {
				// 第一个
				item.setBackgroundDrawable(firstItemBackground);
			} else if (items.size() > 1 && i == items.size() - 1) {
				// 最后一个
				item.setBackgroundDrawable(lastItemBackground);
			} else if (items.size() == 1) {
				// 唯一
				item.setBackgroundDrawable(singleItemBackground);
			} else {
				//通常样式
				item.setBackgroundDrawable(createDefaultItemBackground());
			}
			container.addView(item);
			if (items.size() > 1 && i != items.size() - 1) {
				// 分割线
				View line = new View(context);
				// A 0.5dp-wide white divider that stretches to the row's height.
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(dpToPx(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
				lineLayoutParams.gravity = Gravity.CENTER;
				line.setLayoutParams(lineLayoutParams);
				line.setBackgroundColor(0xFFffffff);
				container.addView(line);
			}
		}
	}

	/**
	 * 创建 背景区域样式
	 */
	private void initDrawables() {
		GradientDrawable shape;
		StateListDrawable states;
		shape = new GradientDrawable();
		shape.setColor(pressedColor);

		// The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so this
		// rounds only the left corners.
		shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
		GradientDrawable shapeNormal = new GradientDrawable();
		shapeNormal.setColor(0);
		shapeNormal.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

		states = new StateListDrawable();
		// A StateListDrawable picks the first state that matches, so the empty catch-all state has
		// to be added after the pressed state.
		states.addState(new int[]{android.R.attr.state_pressed}, shape);
		states.addState(new int[]{}, shapeNormal);

		firstItemBackground = states;

		shape = new GradientDrawable();
		shape.setColor(pressedColor);

		// This rounds only the top-right and bottom-right corners, for the last item.
		shape.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
		shapeNormal = new GradientDrawable();
		shapeNormal.setColor(0);
		shapeNormal.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

		states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, shape);
		states.addState(new int[]{}, shapeNormal);

		lastItemBackground = states;

		shape = new GradientDrawable();
		shape.setColor(pressedColor);
		shape.setCornerRadius(cornerRadius);

		shapeNormal = new GradientDrawable();
		shapeNormal.setColor(0);
		shapeNormal.setCornerRadius(cornerRadius);

		states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, shape);
		states.addState(new int[]{}, shapeNormal);

		singleItemBackground = states;

		shape = new GradientDrawable();

		shape.setColor(popupBackgroundColor);
		shape.setCornerRadius(cornerRadius);

		// The dark rounded background of the whole item row.
		popupBackground = shape;
	}

	/**
	 * A new drawable is built for each middle item, with no corner rounding.
	 */
	private StateListDrawable createDefaultItemBackground() {
		StateListDrawable states;
		GradientDrawable shape;
		states = new StateListDrawable();
		shape = new GradientDrawable();
		shape.setColor(pressedColor);

		GradientDrawable iconShape = new GradientDrawable();
		iconShape.setColor(0);

		states.addState(new int[]{android.R.attr.state_pressed}, shape);
		states.addState(new int[]{}, iconShape);

		return states;
	}

	/**
	 * 创建文字颜色
	 */
	private void initTextColors(int pressedColor, int unpressedColor) {
		// The caller passes white for both colours, so the text does not change colour when
		// pressed.
		int states[][] = { { android.R.attr.state_pressed }, {} };
		int colors[] = { pressedColor, unpressedColor };
        textColors = new ColorStateList(states, colors);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 弹窗的监听器
	 * 
	 */
	public interface ActionListener {
		void onItemSelected(MenuItem<ChatMessage> menuItem);
	}

	private View createArrow(Context context, boolean top) {
		TriangleView triangleView = new TriangleView(context);
		triangleView.setColor(0xF225252F);
        // Direction 1 draws a triangle pointing up and 3 one pointing down, to match an arrow
        // sitting above or below the row. The colour matches the row background.
        triangleView.setDirection(top ? 1 : 3);
		return triangleView;
	}

	public Resources getResources() {
		// Falls back to the system resources when there is no context.
		if (context == null) {
			return Resources.getSystem();
		}
		return context.getResources();
	}

	private int measureWidth(View view) {
		// UNSPECIFIED specs in both directions give the view's natural size, with no parent limit.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	private int measureHeight(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	private int dpToPx(float value) {
		// The cast truncates: 0.5dp at density 1.5 is 0.75px, which becomes 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
