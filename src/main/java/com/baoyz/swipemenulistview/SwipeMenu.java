/*
 * Holds the ordered menu items of one swipeable row.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items that one row of a {@link SwipeMenuListView} shows when it is swiped open.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list, so changes made through it show in the menu.
		return menuItems;
	}
}
