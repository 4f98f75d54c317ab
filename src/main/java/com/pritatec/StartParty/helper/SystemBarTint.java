package com.pritatec.StartParty.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Class to manage status and navigation bar tint effects when using KitKat
 * translucent system UI modes.
 * 
 */
public class SystemBarTint {

	/**
	 * ARGB black with alpha 0x99 (153 of 255). Both tint views start with this color until a
	 * setter replaces it.
	 */
	public static final int SCRIM_COLOR = 0x99000000;

	/**
	 * Holds the "qemu.hw.mainkeys" system property, read once per process. It is null before
	 * KitKat or when the reflective call fails, and then hasNavigationBar uses the framework
	 * resource alone.
	 */
	private static String mainKeysProp;
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// android.os.SystemProperties is not public API, so it is reached through
				// reflection. Catching Throwable keeps any error from failing class
				// initialization.
				Class<?> cls = Class.forName("android.os.SystemProperties");
				Method mth = cls.getDeclaredMethod("get", String.class);
				mth.setAccessible(true);
				mainKeysProp = (String) mth.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable t) {
				mainKeysProp = null;
			}
		}
	}

	private final SystemBarConfig config;
	private boolean statusBarEnabled;
	private boolean navBarEnabled;
	private boolean translucentStatus;
	private boolean translucentNav;

	private View statusBarView;
	private View navBarView;

	/**
	 * Constructor. Requires at least KitKat. Adds a tint view on top of the
	 * status and navigation bars. The views are transparent by default; use the
	 * setters to adjust their tint color.
	 * 
	 * @param activity
	 *            The activity whose window's status bar should be tinted.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public SystemBarTint(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		// Below KitKat both translucent flags stay false, so no tint views are created and every
		// setter does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TypedArray a = activity
					.obtainStyledAttributes(new int[] {
							android.R.attr.windowTranslucentStatus,
							android.R.attr.windowTranslucentNavigation });
			try {
				translucentStatus = a.getBoolean(0, false);
				translucentNav = a.getBoolean(1, false);
			} finally {
				a.recycle();
			}
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int statusBitFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// Window flags count as well as theme attributes, and either source turns translucency
			// on.
			if ((winParams.flags & statusBitFlag) != 0) {
				translucentStatus = true;
			}

			final int navBitFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if ((winParams.flags & navBitFlag) != 0) {
				translucentNav = true;
			}

		}
		// The config receives translucentNav before it is cleared below, so its insets follow the
		// requested mode.
		config = new SystemBarConfig(activity, translucentStatus,
				translucentNav);
		if (!config.isNavBarPresent()) {
			// Without a navigation bar no nav tint view is created. The translucentNav checks in
			// the setters then keep them away from the null navBarView.
			translucentNav = false;
		}

		// config must be assigned first, because both add methods read bar sizes from it.
		if (translucentStatus)
			addStatusBarView(activity, decorViewGroup);
		if (translucentNav)
			addNavBarView(activity, decorViewGroup);

	}

	/**
	 * Enable tinting of the system status bar.
	 * 
	 * If the platform is running Jelly Bean or earlier, or translucent system
	 * UI modes have not been enabled in either the theme or via window flags,
	 * then this method does nothing.
	 * 
	 * @param enabled
	 *            True to enable tinting, false to disable it (default).
	 */
	public void setStatusBarEnabled(boolean enabled) {
		statusBarEnabled = enabled;
		// Only toggles visibility; the tint color or drawable stays as set.
		if (translucentStatus) {
			statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Enable tinting of the system navigation bar.
	 * 
	 * If the platform does not have soft navigation keys, is running Jelly Bean
	 * or earlier, or translucent system UI modes have not been enabled in
	 * either the theme or via window flags, then this method does nothing.
	 * 
	 * @param enabled
	 *            True to enable tinting, false to disable it (default).
	 */
	public void setNavBarEnabled(boolean enabled) {
		navBarEnabled = enabled;
		if (translucentNav) {
			navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Apply the specified color tint to all system UI bars.
	 * 
	 * @param color
	 *            The color of the background tint.
	 */
	public void setTintColor(int color) {
		applyStatusColor(color);
		applyNavColor(color);
	}

	/**
	 * Apply the specified drawable or color resource to all system UI bars.
	 * 
	 * @param res
	 *            The identifier of the resource.
	 */
	public void setTintResource(int res) {
		applyStatusResource(res);
		applyNavResource(res);

	}

	/**
	 * Apply the specified drawable to all system UI bars.
	 * 
	 * @param drawable
	 *            The drawable to use as the background, or null to remove it.
	 */
	public void setTintDrawable(Drawable drawable) {
		applyStatusDrawable(drawable);
		applyNavDrawable(drawable);
	}

	/**
	 * Apply the specified alpha to all system UI bars.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	public void setTintAlpha(float alpha) {
		applyStatusAlpha(alpha);
		applyNavAlpha(alpha);
	}

	/**
	 * Apply the specified color to the status bar.
	 * 
	 * @param color
	 *            The color of the background tint.
	 */
	public void applyStatusColor(int color) {
		if (translucentStatus) {
			statusBarView.setBackgroundColor(color);
		}
	}

	/**
	 * Apply the specified drawable or color resource to the status bar.
	 * 
	 * @param res
	 *            The identifier of the resource.
	 */
	public void applyStatusResource(int res) {
		if (translucentStatus) {
			statusBarView.setBackgroundResource(res);
		}
	}

	/**
	 * Apply the specified drawable to the status bar.
	 * 
	 * @param drawable
	 *            The drawable to use as the background, or null to remove it.
	 */
	public void applyStatusDrawable(Drawable drawable) {
		if (translucentStatus) {
			statusBarView.setBackgroundDrawable(drawable);
		}

	}

	/**
	 * Apply the specified alpha to the status bar.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void applyStatusAlpha(float alpha) {
		// setAlpha exists from Honeycomb on; on earlier versions this call does nothing.
		if (translucentStatus
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			statusBarView.setAlpha(alpha);
		}
	}

	/**
	 * Apply the specified color to the navigation bar.
	 * 
	 * @param color
	 *            The color of the background tint.
	 */
	public void applyNavColor(int color) {
		if (translucentNav) {
			navBarView.setBackgroundColor(color);
		}
	}

	/**
	 * Apply the specified drawable or color resource to the navigation bar.
	 * 
	 * @param res
	 *            The identifier of the resource.
	 */
	public void applyNavResource(int res) {
		if (translucentNav) {
			navBarView.setBackgroundResource(res);
		}
	}

	/**
	 * Apply the specified drawable to the navigation bar.
	 * 
	 * @param drawable
	 *            The drawable to use as the background, or null to remove it.
	 */
	public void applyNavDrawable(Drawable drawable) {
		if (translucentNav) {
			navBarView.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Apply the specified alpha to the navigation bar.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void applyNavAlpha(float alpha) {
		if (translucentNav
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			navBarView.setAlpha(alpha);
		}
	}

	/**
	 * Get the system bar configuration.
	 * 
	 * @return The system bar configuration for the current device configuration.
	 */
	public SystemBarConfig getConfig() {
		return config;
	}

	/**
	 * Is tinting enabled for the status bar?
	 * 
	 * @return True if enabled, False otherwise.
	 */
	public boolean isStatusBarEnabled() {
		return statusBarEnabled;
	}

	/**
	 * Is tinting enabled for the navigation bar?
	 * 
	 * @return True if enabled, False otherwise.
	 */
	public boolean isNavBarEnabled() {
		return navBarEnabled;
	}

	/**
	 * Class which describes system bar sizing and other characteristics for the
	 * current device configuration.
	 * 
	 */
	public static class SystemBarConfig {

		private static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";
		private static final String NAV_BAR_HEIGHT_RES = "navigation_bar_height";
		private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES = "navigation_bar_height_landscape";
		private static final String NAV_BAR_WIDTH_RES = "navigation_bar_width";
		private static final String SHOW_NAV_BAR_RES = "config_showNavigationBar";

		private final boolean portrait;
		private final boolean hasNavBar;
		private final boolean translucentStatusBar;
		private final boolean translucentNavBar;
		private final int actionBarHeight;
		private final int statusBarHeight;
		private final int navBarHeight;
		private final int navBarWidth;
		private final float smallestWidthDp;

		/**
		 * Values are fixed at construction, so after a rotation a new instance is needed for
		 * correct sizes.
		 */
		private SystemBarConfig(Activity activity, boolean translucentStatusBar,
				boolean translucentNavBar) {
			Resources res = activity.getResources();
			portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			smallestWidthDp = getSmallestWidthDp(activity);
			statusBarHeight = getDimenPixelSize(res, STATUS_BAR_HEIGHT_RES);
			actionBarHeight = getActionBarHeight(activity);
			navBarHeight = getNavBarHeight(activity);
			navBarWidth = getNavBarWidth(activity);
			// A nav bar counts as present only when its height resource resolves to more than 0
			// pixels.
			hasNavBar = (navBarHeight > 0);
			this.translucentStatusBar = translucentStatusBar;
			this.translucentNavBar = translucentNavBar;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int getActionBarHeight(Context context) {
			int result = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				TypedValue tv = new TypedValue();
				// Passing true resolves theme references down to the final dimension value.
				context.getTheme().resolveAttribute(
						android.R.attr.actionBarSize, tv, true);
				result = TypedValue.complexToDimensionPixelSize(tv.data,
						context.getResources().getDisplayMetrics());
			}
			return result;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int getNavBarHeight(Context context) {
			Resources res = context.getResources();
			int result = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (hasNavigationBar(context)) {
					String key;
					// Orientation picks the height resource. This reads the portrait field, so its
					// assignment must stay before this call in the constructor.
					if (portrait) {
						key = NAV_BAR_HEIGHT_RES;
					} else {
						key = NAV_BAR_HEIGHT_LANDSCAPE_RES;
					}
					result = getDimenPixelSize(res, key);
				}
			}
			return result;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int getNavBarWidth(Context context) {
			Resources res = context.getResources();
			int result = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (hasNavigationBar(context)) {
					result = getDimenPixelSize(res, NAV_BAR_WIDTH_RES);
				}
			}
			return result;
		}

		/**
		 * The property overrides the framework setting: "1" forces no nav bar, "0" forces one, and
		 * any other value keeps the framework setting. Without that resource, devices lacking a
		 * permanent menu key are assumed to have soft keys.
		 */
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private boolean hasNavigationBar(Context context) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier(SHOW_NAV_BAR_RES, "bool",
					"android");
			if (resourceId != 0) {
				boolean hasNav = res.getBoolean(resourceId);
				// check override flag (see static block)
				if ("1".equals(mainKeysProp)) {
					hasNav = false;
				} else if ("0".equals(mainKeysProp)) {
					hasNav = true;
				}
				return hasNav;
			} else { // fallback
				boolean hasMenuKey = ViewConfiguration.get(context)
						.hasPermanentMenuKey();
				return !hasMenuKey;
			}
		}

		/**
		 * Returns 0 when the platform defines no such dimension, so a missing size reads as an
		 * absent bar.
		 */
		private int getDimenPixelSize(Resources res, String key) {
			int result = 0;
			int resourceId = res.getIdentifier(key, "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
			return result;
		}

		@SuppressLint("NewApi")
		private float getSmallestWidthDp(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			// getRealMetrics exists from API 17 on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				activity.getWindowManager().getDefaultDisplay()
						.getRealMetrics(metrics);
			} else {
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
			}
			// Example: 1080 x 1920 px at density 3.0 gives 360 x 640 dp, so the result is 360.
			float widthDp = metrics.widthPixels / metrics.density;
			float heightDp = metrics.heightPixels / metrics.density;
			return Math.min(widthDp, heightDp);
		}

		/**
		 * Should a navigation bar appear at the bottom of the screen in the
		 * current device configuration? A navigation bar may appear on the
		 * right side of the screen in certain configurations.
		 * 
		 * @return True if navigation should appear at the bottom of the screen,
		 *         False otherwise.
		 */
		public boolean isNavigationAtBottom() {
			// True puts the nav bar at the bottom, false on the right. Example: a 360 dp phone in
			// landscape returns false, and a 600 dp device returns true in either orientation.
			if (smallestWidthDp >= 600 || portrait) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Get the height of the system status bar.
		 * 
		 * @return The height of the status bar (in pixels).
		 */
		public int getStatusBarHeight() {
			return statusBarHeight;
		}

		/**
		 * Get the height of the action bar.
		 * 
		 * @return The height of the action bar (in pixels).
		 */
		public int getActionBarHeightPx() {
			return actionBarHeight;
		}

		/**
		 * Does this device have a system navigation bar?
		 * 
		 * @return True if this device uses soft key navigation, False otherwise.
		 */
		public boolean isNavBarPresent() {
			return hasNavBar;
		}

		/**
		 * Get the height of the system navigation bar.
		 * 
		 * @return The height of the navigation bar (in pixels). If the device
		 *         does not have soft navigation keys, this will always return
		 *         0.
		 */
		public int getNavBarHeightPx() {
			return navBarHeight;
		}

		/**
		 * Get the width of the system navigation bar when it is placed
		 * vertically on the screen.
		 * 
		 * @return The width of the navigation bar (in pixels). If the device
		 *         does not have soft navigation keys, this will always return
		 *         0.
		 */
		public int getNavBarWidthPx() {
			return navBarWidth;
		}

		/**
		 * Get the layout inset for any system UI that appears at the top of the
		 * screen.
		 * 
		 * @param withActionBar
		 *            True to include the height of the action bar, False
		 *            otherwise.
		 * @return The layout inset (in pixels).
		 */
		public int getTopInset(boolean withActionBar) {
			// Example: with a status bar of 75 px, an action bar of 168 px, translucent status and
			// withActionBar true, the result is 243.
			return (translucentStatusBar ? statusBarHeight : 0)
					+ (withActionBar ? actionBarHeight : 0);
		}

		/**
		 * Get the layout inset for any system UI that appears at the bottom of
		 * the screen.
		 * 
		 * @return The layout inset (in pixels).
		 */
		public int getBottomInset() {
			// The bottom and right insets exclude each other: for a given isNavigationAtBottom result
			// at most one is nonzero.
			return (translucentNavBar && isNavigationAtBottom()) ? navBarHeight : 0;
		}

		/**
		 * Get the layout inset for any system UI that appears at the right of
		 * the screen.
		 * 
		 * @return The layout inset (in pixels).
		 */
		public int getRightInset() {
			return (translucentNavBar && !isNavigationAtBottom()) ? navBarWidth : 0;
		}
	}

	private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
		statusBarView = new View(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		// With the nav bar on the right, the status tint stops short of it by the nav bar width.
		if (translucentNav && !config.isNavigationAtBottom()) {
			params.rightMargin = config.getNavBarWidthPx();
		}
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(SCRIM_COLOR);
		// Hidden until setStatusBarEnabled(true).
		statusBarView.setVisibility(View.GONE);
		decorViewGroup.addView(statusBarView);
	}

	private void addNavBarView(Context context, ViewGroup decorViewGroup) {
		navBarView = new View(context);
		FrameLayout.LayoutParams params;
		// Mirrors getBottomInset and getRightInset: a full-width strip along the bottom, or a
		// full-height strip along the right edge.
		if (config.isNavigationAtBottom()) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeightPx());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(config.getNavBarWidthPx(),
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		navBarView.setLayoutParams(params);
		navBarView.setBackgroundColor(SCRIM_COLOR);
		navBarView.setVisibility(View.GONE);
		decorViewGroup.addView(navBarView);
	}

}
