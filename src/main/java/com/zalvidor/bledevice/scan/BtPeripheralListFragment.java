/*
 * Fragment that lists nearby Bluetooth devices reported by a bound BLEScanService and passes scan
 * events to its host activity. On each resume it checks the location permission, registers a
 * receiver for the service's broadcasts and calls startBLE, which either asks the user to turn
 * Bluetooth on or binds the service. Once the service connects, the stored mode string picks a
 * plain scan or a scan that also includes bonded devices. Broadcast results are added to
 * mFoundDevices, a list the RecyclerView adapter shares. onPause unregisters the receiver and
 * unbinds the service, so the next resume runs the whole sequence again.
 */
package com.zalvidor.bledevice.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvidor.bledevice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of BluetoothPeripherals.
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class BtPeripheralListFragment extends Fragment {

    /**
     * These two values are the scan modes. onServiceConnected compares the stored mode to
     * INCLUDE_BONDED_DEVICES, ignoring case, and any other value leads to a plain scan.
     */
    public final static String  INCLUDE_BONDED_DEVICES = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BtPeripheralListFragment.INCLUDE_BONDED_DEVICES";
    public final static String  SCANNED_DEVICES_ONLY = "com.zalvidor.bledevice.com.starkey.bledevice.scan.BtPeripheralListFragment.SCANNED_DEVICES_ONLY";

    private static final String ARG_INCLUDE_BONDED = "include_bonded";
    /**
     * Set from the arguments in onCreate, then overwritten by startScan or
     * startScanAndGetBondedDevices, so a rebind after resume repeats the mode that was started
     * last.
     */
    private String mIncludeAllBondedDevices;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Both request codes are 1, but they come back through different callbacks (onActivityResult
     * and onRequestPermissionsResult), so they are never compared with each other.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;

    private String TAG = BtPeripheralListFragment.class.getSimpleName();

    /**
     * Both lists are handed to the adapter by reference in onCreateView, so any change made here
     * appears in the list once the adapter is notified.
     */
    private List<BluetoothDevice> mFoundDevices;
    private List<BluetoothDevice> mSelectedDevices;

    private OnListFragmentInteractionListener mListener;
    private BtPeripheralRecyclerViewAdapter mRecyclerViewAdapter;
    private RecyclerView mrecyclerView;

    // BLE Related Members
    private BLEScanService mBleScanService;

    // Handles various events fired by the Service.
    // ACTION_NEW_DEVICE_FOUND: carries the name & address of a device found by the scanner
    // ACTION_SCAN_COMPLETE: tells the listener that scanning has stopped.
    private final BroadcastReceiver mScanUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                // These action strings must match the ones added in makeScanUpdateIntentFilter.
                // The switch ignores any other action.
                case "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_NEW_DEVICE_FOUND":
                    final String address = intent.getStringExtra("com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.EXTRA_ADDRESS");
                    final String name = intent.getStringExtra("com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.EXTRA_NAME");
                    // Only the address is used to identify the device. The name is passed on but
                    // not stored.
                    newDeviceFound(name, address);
                    break;
                case "com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_SCAN_COMPLETE":
                    mListener.scanStopped();
                    break;
            }
        }
    };

    // Code to manage Service lifecycle.
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast to LocalBinder depends on the service running in this process and returning
            // its local binder.
            mBleScanService = ((BLEScanService.LocalBinder) service).getService();
            if (mBleScanService == null) {
                Log.e(TAG, "Unable to initialize Bluetooth Service");
            }else if (mIncludeAllBondedDevices.equalsIgnoreCase(INCLUDE_BONDED_DEVICES)) {
                // Scanning starts automatically every time the service connects, using the mode
                // currently stored.
                startScanAndGetBondedDevices();
            }
            else{
                startScan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BtPeripheralListFragment() {
        // The lists are created in the constructor, so they exist before onCreateView gives them
        // to the adapter and they stay the same objects when the view is recreated.
        mFoundDevices = new ArrayList<>();
        mSelectedDevices = new ArrayList<>();
    }

    public static BtPeripheralListFragment newInstance(String includeBondedDevices) {
        BtPeripheralListFragment fragment = new BtPeripheralListFragment();
        Bundle args = new Bundle();
        // Read back in onCreate. The bundle survives the fragment being recreated by the system.
        args.putString(ARG_INCLUDE_BONDED, includeBondedDevices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIncludeAllBondedDevices = getArguments().getString(ARG_INCLUDE_BONDED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btperipheral_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            // The adapter is created only when the inflated root is a RecyclerView.
            mrecyclerView = (RecyclerView) view;
            mrecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerViewAdapter = new BtPeripheralRecyclerViewAdapter(mFoundDevices, mSelectedDevices, mListener);
            mrecyclerView.setAdapter(mRecyclerViewAdapter);

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission is checked on every resume. If it is missing, only a request is made, and
        // the grant path in onRequestPermissionsResult calls startBLE.
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Need to request permission.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_ACCESS_FINE_LOCATION);

        } else {

            //Permission already provided
            getContext().registerReceiver(mScanUpdateReceiver, makeScanUpdateIntentFilter());
            // The receiver is registered before startBLE binds the service, so results from the
            // scan started on connection are received.
            startBLE();
        }

    }

    public void newDeviceFound(String name, String address) {
        // BluetoothDevice equality is based on the address, so contains drops repeats. A device
        // reported three times is added once.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (! mFoundDevices.contains(device)) {
            mFoundDevices.add(device);
            // The new item always goes at the end. For example, a fourth device is appended at
            // index 3 and position 3 is announced.
            mRecyclerViewAdapter.notifyItemInserted(mFoundDevices.size() - 1);
        }
    }

    public void startScan(){
        // Clearing both lists and notifying the adapter empties the visible list before new
        // results arrive.
        mFoundDevices.clear();
        mSelectedDevices.clear();
        mRecyclerViewAdapter.notifyDataSetChanged();
        // The mode is recorded so the next onServiceConnected repeats this kind of scan.
        mIncludeAllBondedDevices = SCANNED_DEVICES_ONLY;
        mBleScanService.getStarkeyAids();
        mListener.scanStarted();
    }

    public void startScanAndGetBondedDevices(){
        mFoundDevices.clear();
        mSelectedDevices.clear();
        mRecyclerViewAdapter.notifyDataSetChanged();
        mIncludeAllBondedDevices = INCLUDE_BONDED_DEVICES;
        mBleScanService.getStarkeyAidsAndBondedDevices();
        mListener.scanStarted();
    }

    public void stopScan(){
        // The service can be null if stopScan is called before the connection is made. The
        // listener is still told that scanning stopped.
        if (mBleScanService != null) {
            mBleScanService.stopSearchingForDevices();
        }
        mListener.scanStopped();
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the permission was missing on resume, nothing was registered or bound. The
            // exception that unregisterReceiver throws in that case is caught here, so pausing
            // still finishes.
            getContext().unregisterReceiver(mScanUpdateReceiver);
            getContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            Log.d(TAG, "onPause: ");
            e.printStackTrace();
        }
    }

    private static IntentFilter makeScanUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_NEW_DEVICE_FOUND");
        intentFilter.addAction("com.zalvidor.bledevice.com.starkey.bledevice.scan.BLEScanService.ACTION_SCAN_COMPLETE");
        return intentFilter;
    }

    private void startBLE() {
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth support.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Make sure Bluetooth is enabled on this device
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        }
        else if (!mBluetoothAdapter.isEnabled()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer arrives in onActivityResult, which calls startBLE again to bind
            // once Bluetooth is on.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            Intent gattServiceIntent = new Intent(getActivity(), BLEScanService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running. Scanning begins
            // only once onServiceConnected fires.
            getContext().bindService(gattServiceIntent, mServiceConnection, getActivity().BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // If the request is cancelled, grantResults is empty, so checking the length first
            // avoids an index error.
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBLE();
                } else {
                    Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        // User chose to enable Bluetooth
        else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            // Calling startBLE here checks the adapter again and then binds, because isEnabled is
            // now true.
            startBLE();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must exist before onCreateView passes it to the adapter. onAttach runs
        // first in the fragment lifecycle, so the host activity's type is enforced here.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so that the detached activity is no longer referenced.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * scanStarted is called after either scan request. scanStopped is called from stopScan or
         * when the scan-complete broadcast arrives. onListItemClicked is reached through the
         * adapter, which receives this listener.
         */
        void scanStarted();
        void scanStopped();
        void onListItemClicked(BluetoothDevice device);
    }
}
