/*
 * Callback run by the drawer's open(), and only when it was closed.
 */
package com.elvalio.itelmobiledialer.customview;

/**
 * Told by MultiDirectionSlidingDrawer when its content has opened.
 */
public interface OnDrawerOpenListener {
	void onDrawerOpened();
}
