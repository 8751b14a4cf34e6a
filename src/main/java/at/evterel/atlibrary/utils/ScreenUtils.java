/*
 * Converts sizes between display units and pixels, scales sizes against a reference screen, and
 * measures views and lists off-screen. The unit conversions read DisplayMetrics from the context's
 * resources, or from the system resources when the context is null. getScreenWidth and
 * getScreenHeight instead ask the WindowManager's default display. scaleSize compares the real
 * screen with the public baseWidth and baseHeight, so changing those fields changes every later
 * scaled result.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScreenUtils {
	/**
	 * Reference screen size in pixels for scaleSize; a screen of exactly 800x1280 gives a scale of
	 * 1.
	 */
	public static int baseWidth = 800;
	public static int baseHeight = 1280;
	public static int defaultUnit = TypedValue.COMPLEX_UNIT_SP;

	/**
	 * Multiplies rawValue by the factor for its unit: density for dip, scaledDensity for sp (which
	 * follows the user's font size), xdpi for inches, xdpi/72 for points and xdpi/25.4 for
	 * millimetres. For example, with xdpi 320, 72 pt gives 320 px. An unknown unit code gives 0.
	 */
	public static float convertDimension(int displayUnit, float rawValue, DisplayMetrics metrics) {
		float newValue;
		switch (displayUnit) {
		case TypedValue.COMPLEX_UNIT_PX:
			newValue = rawValue;
			break;
		case TypedValue.COMPLEX_UNIT_DIP:
			newValue = rawValue * metrics.density;
			break;
		case TypedValue.COMPLEX_UNIT_SP:
			newValue = rawValue * metrics.scaledDensity;
			break;
		case TypedValue.COMPLEX_UNIT_PT:
			newValue = rawValue * metrics.xdpi * (1f / 72);
			break;
		case TypedValue.COMPLEX_UNIT_IN:
			newValue = rawValue * metrics.xdpi;
			break;
		case TypedValue.COMPLEX_UNIT_MM:
			newValue = rawValue * metrics.xdpi * (1f / 25.4f);
			break;
		default:
			newValue = 0;
			break;
		}
		return newValue;
	}

	public static float dpToPx(Context context, float dp) {
		return convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
	}

	/**
	 * Uses the smaller of the width and height ratios, so the result fits both axes. For example,
	 * on 400x1280 the scale is 0.5, and size 10 becomes round(5) = 5. A size of 0 always stays
	 * 0.
	 */
	public static int scaleSize(int screenWidth, int screenHeight, float size) {
		int scaledSize;
		if (size == 0) {
			scaledSize = 0;
		} else {
			float sizeScale = 1;
			try {
				sizeScale = Math.min((float) screenWidth / (float) baseWidth,
						(float) screenHeight / (float) baseHeight);
			} catch (Exception e) {
			}
			scaledSize = Math.round(sizeScale * size);
		}
		return scaledSize;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Measures every item unconstrained and adds the dividers between them. This creates a view
	 * for each row, so the cost grows with the adapter size. Returns 0 when there is no adapter or
	 * no item.
	 */
	public static int getListHeight (ListView listView){
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			for (int j = 0; j < adapter.getCount(); j++) {
				View listItem = adapter.getView(j, null, listView);
				// A spec of 0 means UNSPECIFIED with size 0, so the row measures to the size it
				// wants.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		}
		return totalHeight;
	}

	public static int getScrollContentHeight(ScrollView scrollView){
		// The ScrollView must have a child, since its first child is measured and then read.
		// Measuring first makes getMeasuredHeight reflect the child's whole content.
		measureView(scrollView.getChildAt(0));
		return scrollView.getChildAt(0).getMeasuredHeight();
	}

	/**
	 * A view with no layout params is treated as match-parent width and wrap-content height.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With an unspecified parent spec of size 0, a fixed width in the params gives an exact
		// spec, while match-parent or wrap-content gives an unconstrained one.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive fixed height is imposed exactly. Zero, match-parent and wrap-content
		// heights are measured unconstrained, so the view reports its content height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public static float spToPx(Context context, float sp) {
		return convertDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Scales against the pixel size from the resources, so the result depends on baseWidth and
	 * baseHeight as in scaleSize.
	 */
	public static int scaleToScreen(Context context, float size) {
		final DisplayMetrics metrics = getDisplayMetrics(context);
		return scaleSize(metrics.widthPixels, metrics.heightPixels, size);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources res = (context == null) ? Resources.getSystem() : context.getResources();
		return res.getDisplayMetrics();
	}

}
