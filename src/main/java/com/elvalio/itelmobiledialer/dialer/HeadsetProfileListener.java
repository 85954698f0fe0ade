package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Asked for when the user turns Bluetooth on with the adapter already enabled. With a headset
 * connected the call goes to it; without one the Bluetooth settings open so the user can connect
 * one, and the request is flagged so that onResume asks again (BluetoothProfileListener).
 */
final class HeadsetProfileListener implements BluetoothProfile.ServiceListener {

	final CallFrameGUIActivity activity;

	HeadsetProfileListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		if (profile != BluetoothProfile.HEADSET)
			return;
		activity.bluetoothHeadset = (BluetoothHeadset) proxy;
		if (!activity.bluetoothHeadset.getConnectedDevices().isEmpty()) {
			Toast.makeText(activity, activity.getString(R.string.bluetooth_on), Toast.LENGTH_LONG).show();
			activity.sendDialerBroadcast("from_call", "start_bluetooth");
		} else {
			activity.markBluetoothRequested();
			activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		}
		activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		if (profile == BluetoothProfile.HEADSET)
			activity.bluetoothHeadset = null;
	}
}
