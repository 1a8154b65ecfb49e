/*
 * Prints instead of asserting: with the same setup as the tests, it launches the host in
 * INCLUDE_BONDED_DEVICES mode, delivers two scan results to the one registered callback, then
 * prints every row's name and address and, after tapping row 1, the calls the host recorded.
 */
package com.zalvidor.bledevice.scan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvidor.bledevice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** The device list's example: an activity hosts it, Bluetooth finds two aids, the user picks one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListExample {

    @Test
    public void example() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = DeviceListHost.bluetooth(app);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(DeviceListHost.device(app, "00:11:22:33:44:01", "Bonded aid")));
        DeviceListHost.answerBindingWithTheService(app);

        DeviceListHost host = Robolectric.buildActivity(DeviceListHost.class,
                DeviceListHost.intent(app, BtPeripheralListFragment.INCLUDE_BONDED_DEVICES)).setup().get();
        // Idling lets the bind complete, so the scan starts and its callback is registered before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        for (String address : new String[]{"00:11:22:33:44:02", "00:11:22:33:44:03"}) {
            // Both results are delivered before a single idle; each device is named after its
            // address.
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(DeviceListHost.device(app, address, "Aid " + address), null, -60, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = host.list();
        // The tests show the bonded device listed first, so row 0 is the bonded aid and the
        // scanned ones follow.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_name);
            TextView address = list.getChildAt(i).findViewById(R.id.device_address);
            System.out.println("row " + i + ": " + name.getText() + " " + address.getText());
        }
        // Row 1 is a scanned device, so the printed calls should be scanStarted followed by its
        // onListItemClicked entry.
        list.getChildAt(1).performClick();
        System.out.println("listener: " + host.calls);
    }
}
