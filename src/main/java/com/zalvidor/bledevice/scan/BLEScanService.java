/*
 * Runs one timed Bluetooth LE scan per request and reports it only through broadcasts: each scan
 * result becomes an ACTION_NEW_DEVICE_FOUND intent with name and address, and ending the scan
 * sends ACTION_SCAN_COMPLETE. A bound client reaches the instance through LocalBinder, then calls
 * getStarkeyAids, or getStarkeyAidsAndBondedDevices to broadcast every bonded device first. The
 * scan ends when mScanTimeout fires on mHandler after SCAN_PERIOD or when stopSearchingForDevices
 * is called, and both paths share mScanner.
 */
package com.zalvidor.bledevice.scan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

/**
 * Scans for Bluetooth LE devices and broadcasts each device found, then the end of the scan.
 * Nothing here tells a Starkey aid from another device, so every device found is reported.
 */
public class BLEScanService extends Service {

    /**
     * Receivers must filter on these exact strings; the two EXTRA keys hold the device's name and
     * address in each found-device intent.
     */
    public final static String ACTION_NEW_DEVICE_FOUND = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_NEW_DEVICE_FOUND";
    public final static String ACTION_SCAN_COMPLETE = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_SCAN_COMPLETE";
    public final static String EXTRA_NAME = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.EXTRA_NAME";
    public final static String EXTRA_ADDRESS = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.EXTRA_ADDRESS";

    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Created with the looper of the thread that constructs the service, so the timeout runs on
     * that thread.
     */
    private final Handler mHandler = new Handler();
    private BluetoothLeScanner mScanner;

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopSearchingForDevices();
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // No filtering here: a device seen in several results is broadcast each time.
            broadcastDevice(result.getDevice());
        }
    };

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service from the binder.
         */
        BLEScanService getService() {
            return BLEScanService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void getStarkeyAids() {
        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // With no LE scanner, as when Bluetooth is off, the completion broadcast is still sent at
        // once, so listeners do not wait for a scan that never began.
        if (mScanner == null) {
            stopSearchingForDevices();
            return;
        }
        mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
        mScanner.startScan(mScanCallback);
    }

    public void getStarkeyAidsAndBondedDevices() {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            broadcastDevice(device);
        }
        getStarkeyAids();
    }

    public void stopSearchingForDevices() {
        // Removing the pending timeout keeps a manual stop from being followed by a second
        // ACTION_SCAN_COMPLETE when the timeout would have fired.
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
        sendBroadcast(new Intent(ACTION_SCAN_COMPLETE));
    }

    private void broadcastDevice(BluetoothDevice device) {
        final Intent intent = new Intent(ACTION_NEW_DEVICE_FOUND);
        intent.putExtra(EXTRA_NAME, device.getName());
        intent.putExtra(EXTRA_ADDRESS, device.getAddress());
        sendBroadcast(intent);
    }
}
