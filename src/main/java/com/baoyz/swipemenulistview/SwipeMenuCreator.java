/*
 * Callback that fills a new row's empty menu with items.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each row; called once for every row view the list creates.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
