/*
 * Declares one callback, create, which is handed a SwipeMenu instance to act on.
 */
package com.welteza.wwbike.widget.swipemenulistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
