/*
 * Hands the Bluetooth toggle's new state to the call screen, which does the routing. Any change of
 * the box, by the user or by code, comes through here.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The Bluetooth toggle: checked asks for the headset route (enabling the adapter first if needed),
 * unchecked leaves it.
 */
final class BluetoothCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	BluetoothCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.setBluetoothEnabled(isChecked);
	}
}
