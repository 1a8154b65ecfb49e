/*
 * Test activity that builds BtPeripheralListFragment for the mode in its launch intent, attaches
 * it at once and appends a string to calls for each listener callback, so tests can check order.
 * Static helpers build the launch intent, reach the adapter, create a named remote device and make
 * Robolectric's bindService hand back a BLEScanService binder.
 */
package com.zalvidor.bledevice.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Another program's activity hosting the device list; it records the listener's calls. */
public class DeviceListHost extends FragmentActivity
        implements BtPeripheralListFragment.OnListFragmentInteractionListener {
    static final String EXTRA_MODE = "mode";

    final List<String> calls = new ArrayList<>();
    BtPeripheralListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = BtPeripheralListFragment.newInstance(getIntent().getStringExtra(EXTRA_MODE));
        // commitNow attaches the fragment and creates its view before onCreate returns, so list()
        // works as soon as setup finishes; android.R.id.content is the activity's content root.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void scanStarted() {
        calls.add("scanStarted");
    }

    @Override
    public void scanStopped() {
        calls.add("scanStopped");
    }

    @Override
    public void onListItemClicked(BluetoothDevice device) {
        calls.add("onListItemClicked " + device.getAddress());
    }

    RecyclerView list() {
        // Assumes the fragment's root view is the RecyclerView; before the view exists this
        // returns null.
        return (RecyclerView) fragment.getView();
    }

    static Intent intent(Application app, String mode) {
        return new Intent(app, DeviceListHost.class).putExtra(EXTRA_MODE, mode);
    }

    static BluetoothAdapter bluetooth(Application app) {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    static BluetoothDevice device(Application app, String address, String name) {
        // getRemoteDevice needs a valid address such as 00:11:22:33:44:01; the name is set on the
        // shadow so getName returns it.
        BluetoothDevice device = bluetooth(app).getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Android's part: Robolectric starts no service on bindService, so the binding gets the real one's binder. */
    static void answerBindingWithTheService(Application app) {
        // Tests call this before launching the host; each call sets up a new service instance
        // whose binder answers a bind for this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BLEScanService.class), new ComponentName(app, BLEScanService.class),
                Robolectric.setupService(BLEScanService.class).onBind(null));
    }
}
