/*
 * Declares an empty public class with no fields or methods.
 */
package com.welteza.wwbike.widget.swipemenulistview;

public class SwipeMenu {
}
