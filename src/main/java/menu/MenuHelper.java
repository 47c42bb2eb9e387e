/*
 * Turns on group dividers in a menu; setGroupDividerEnabled exists from API 28.
 */
package menu;

import android.view.Menu;

public final class MenuHelper {

	/**
	 * API 28 and up: a divider between the menu's groups.
	 */
	public static void configure(Menu menu) {
		menu.setGroupDividerEnabled(true);
	}
}
