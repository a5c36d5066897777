/*
 * Watches Bluetooth discovery and ACL link broadcasts and moves connection work onto a cached
 * thread pool, off the broadcast thread. A found device is stored in the public device field and
 * logged when it is not bonded. An ACL connect schedules an AclConnectTask, and each ACL
 * disconnect schedules an AclDisconnectTask. Both tasks are given this receiver.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PttReceiverBluetooth extends BroadcastReceiver {

	private static final org.slf4j.Logger logger = LoggerFactory
			.getLogger(PttReceiverBluetooth.class);
	/**
	 * The first ACL connect sets this flag, so later connect broadcasts on this instance schedule
	 * nothing while it stays true.
	 */
	private AtomicBoolean connectRequested = new AtomicBoolean(false);
	public BluetoothDevice device;
	public BluetoothSocket socket = null;
	public ExecutorService executor = Executors.newCachedThreadPool();

	@Override
	public void onReceive(final Context context, Intent intent) {

		final String action = intent.getAction();

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			logger.info("Device was found");
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// 获取蓝牙设备的名称和地址
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				logger.info("device name:" + device.getName()
						+ " device address:" + device.getAddress());
			}
		}

		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			logger.info("Device was connected");
			if (connectRequested.compareAndSet(false, true))
				executor.execute(new AclConnectTask(this, context));

		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			executor.execute(new AclDisconnectTask(this));
		}
	}
}
