/*
 * Overrides only the no-headset case of BluetoothProfileListener; the connected case still sends
 * start_bluetooth.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.provider.Settings;

/**
 * Asked for when the user turns Bluetooth on with the adapter already enabled: as
 * BluetoothProfileListener, but without a connected headset the Bluetooth settings open so the user
 * can connect one, and the request is flagged so that onResume asks again (BluetoothProfileListener).
 */
final class HeadsetProfileListener extends BluetoothProfileListener {

	HeadsetProfileListener(CallFrameGUIActivity callFrameGUIActivity) {
		super(callFrameGUIActivity);
	}

	@Override
	final void noHeadset() {
		// Flagged before leaving, so the check runs again when the call screen resumes from the
		// settings.
		activity.markBluetoothRequested();
		activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}
}
