/*
 * Robolectric tests of BtPeripheralListFragment hosted by DeviceListHost. Each test starts with
 * fine-location permission granted, Bluetooth on, one bonded device and bindService answered by a
 * BLEScanService binder, then launches the host in a mode and drives the shadow LE scanner. Scan
 * results are fed through the callback the scanner registered, and the main looper is idled after
 * each step so posted work runs before checks. Outcomes are read from the rows' address views and
 * from host.calls, which records listener calls in order.
 */
package com.zalvidor.bledevice.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvidor.bledevice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BtPeripheralListFragmentTest {
    private static final String BONDED = "00:11:22:33:44:01";
    private static final String AID = "00:11:22:33:44:02";

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = DeviceListHost.bluetooth(app);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(DeviceListHost.device(app, BONDED, "Bonded aid")));
        DeviceListHost.answerBindingWithTheService(app);
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs the posted work, so in the granted cases a scan is running on return.
     */
    private DeviceListHost launch(String mode) {
        DeviceListHost host = Robolectric.buildActivity(DeviceListHost.class, DeviceListHost.intent(app, mode))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private Set<ScanCallback> scans() {
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
    }

    /**
     * Delivers one result to the first registered scan callback, with RSSI -60, no scan record and
     * timestamp 0; it throws if no scan is active, since the callback set is then empty.
     */
    private void found(String address) {
        scans().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(DeviceListHost.device(app, address, "Aid"), null, -60, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the address of each attached child in layout order; rows that were never laid out
     * would be missed.
     */
    private static List<String> rows(DeviceListHost host) {
        RecyclerView list = host.list();
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            addresses.add(((TextView) list.getChildAt(i).findViewById(R.id.device_address)).getText().toString());
        }
        return addresses;
    }

    @Test
    public void withoutLocationPermissionItAsksForItAndDoesNotScan() {
        // Overrides the grant made in setUp.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        DeviceListHost host = launch(BtPeripheralListFragment.INCLUDE_BONDED_DEVICES);

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(host).getLastRequestedPermission().requestedPermissions);
        // An empty call list means scanStarted was never reported.
        assertTrue(host.calls.isEmpty());
        assertTrue(scans().isEmpty());
    }

    @Test
    public void noAdapterOrBluetoothLeftOffShowsTheError() {
        String error = app.getString(R.string.error_bluetooth_not_supported);
        shadowOf(adapter).setEnabled(false);
        DeviceListHost host = launch(BtPeripheralListFragment.INCLUDE_BONDED_DEVICES);

        // With Bluetooth off the fragment asks for it to be enabled; refusing gives the error
        // toast and no scan, and later, with Bluetooth unsupported, the same toast appears without
        // a request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(host).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertTrue(scans().isEmpty());

        ShadowToast.reset();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        launch(BtPeripheralListFragment.INCLUDE_BONDED_DEVICES);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanListsTheBondedAndFoundDevicesOnceAndStopsOnStopScan() {
        DeviceListHost host = launch(BtPeripheralListFragment.INCLUDE_BONDED_DEVICES);
        found(AID);
        // The same address twice yields one row, and the bonded device comes first.
        found(AID);

        assertEquals(List.of(BONDED, AID), rows(host));
        assertEquals(List.of("scanStarted"), host.calls);

        host.fragment.stopScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scans().isEmpty());
        assertTrue(host.calls.contains("scanStopped"));
    }

    @Test
    public void aScanWithBluetoothSwitchedOffEndsAtOnce() {
        DeviceListHost host = launch(BtPeripheralListFragment.SCANNED_DEVICES_ONLY);
        // The launch already started one scan; with Bluetooth off and always-available BLE
        // scanning off the service finds no LE scanner, so the second start is reported and then
        // ended at once by the completion broadcast, giving a single scanStopped.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);

        host.fragment.startScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("scanStarted", "scanStarted", "scanStopped"), host.calls);
    }

    @Test
    public void scannedDevicesOnlyLeavesOutTheBondedOnes() {
        DeviceListHost host = launch(BtPeripheralListFragment.SCANNED_DEVICES_ONLY);
        found(AID);

        assertEquals(List.of(AID), rows(host));
    }

    @Test
    public void theScanEndsByItselfAfterItsPeriod() {
        DeviceListHost host = launch(BtPeripheralListFragment.SCANNED_DEVICES_ONLY);

        // Ten seconds matches SCAN_PERIOD of 10000 ms, so the service's timeout fires and stops
        // the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(scans().isEmpty());
        assertEquals(List.of("scanStarted", "scanStopped"), host.calls);
    }

    @Test
    public void tappingADeviceSelectsItAndTellsTheListener() {
        DeviceListHost host = launch(BtPeripheralListFragment.SCANNED_DEVICES_ONLY);
        found(AID);

        host.list().getChildAt(0).performClick();

        assertTrue(host.list().getChildAt(0).isSelected());
        // The tap selects the row and reaches the listener without stopping the scan.
        assertEquals(List.of("scanStarted", "onListItemClicked " + AID), host.calls);
    }
}
