/*
 * Receives the headset profile proxy asked of the adapter and checks whether any headset is
 * connected. With one, the dialer service is told to route the call there; with none, it falls
 * back to noHeadset, which subclasses override. The proxy is closed again after this one check.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Asked for in onResume after a flagged Bluetooth request (the user came back from the Bluetooth
 * settings). A connected headset takes the call; with none the toggle is unchecked, which also
 * sends stop_bluetooth through BluetoothCheckedListener.
 */
class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

	final CallFrameGUIActivity activity;

	BluetoothProfileListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		// Other profiles are ignored here, and their proxies are not closed.
		if (profile != BluetoothProfile.HEADSET)
			return;
		// Kept on the activity so onServiceDisconnected can clear it.
		activity.bluetoothHeadset = (BluetoothHeadset) proxy;
		if (!activity.bluetoothHeadset.getConnectedDevices().isEmpty()) {
			Toast.makeText(activity, activity.getString(R.string.bluetooth_on), Toast.LENGTH_LONG).show();
			activity.sendDialerBroadcast("from_call", "start_bluetooth");
		} else {
			noHeadset();
		}
		// Closed after the check in both branches, so each request gets a fresh proxy.
		activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
	}

	/**
	 * Overridable fallback; HeadsetProfileListener replaces it with opening the Bluetooth
	 * settings.
	 */
	void noHeadset() {
		activity.bluetoothButton.setChecked(false);
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		if (profile == BluetoothProfile.HEADSET)
			activity.bluetoothHeadset = null;
	}
}
