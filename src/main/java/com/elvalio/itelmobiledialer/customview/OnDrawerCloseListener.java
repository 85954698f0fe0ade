/*
 * Callback run by the drawer's close(), and only when it was open.
 */
package com.elvalio.itelmobiledialer.customview;

/**
 * Told by MultiDirectionSlidingDrawer when its content has closed.
 */
public interface OnDrawerCloseListener {
	void onDrawerClosed();
}
