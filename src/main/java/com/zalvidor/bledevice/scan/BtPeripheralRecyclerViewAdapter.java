/*
 * Binds each device of the found list to a row showing its name and address, and marks the row
 * selected when the device is in the selected list. Both lists are kept by reference, so the owner
 * adds to them and must notify the adapter for rows to refresh. A tap adds the device to the
 * selected list, marks its row and reports the device to the listener.
 */
package com.zalvidor.bledevice.scan;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.bledevice.R;
import com.zalvidor.bledevice.scan.BtPeripheralListFragment.OnListFragmentInteractionListener;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows the found {@link BluetoothDevice}s and makes a call to the
 * specified {@link OnListFragmentInteractionListener} when one is picked.
 */
public class BtPeripheralRecyclerViewAdapter extends RecyclerView.Adapter<BtPeripheralRecyclerViewAdapter.ViewHolder> {

    private final List<BluetoothDevice> mFoundDevices;
    /**
     * Selection is kept by device here rather than in the row views, so it survives recycling;
     * contains relies on BluetoothDevice equality, which compares addresses.
     */
    private final List<BluetoothDevice> mSelectedDevices;
    private final OnListFragmentInteractionListener mListener;

    public BtPeripheralRecyclerViewAdapter(List<BluetoothDevice> foundDevices, List<BluetoothDevice> selectedDevices,
                                           OnListFragmentInteractionListener listener) {
        mFoundDevices = foundDevices;
        mSelectedDevices = selectedDevices;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_btperipheral, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BluetoothDevice device = mFoundDevices.get(position);
        holder.mNameView.setText(device.getName());
        holder.mAddressView.setText(device.getAddress());
        // Set on every bind because holders are reused; without it a recycled row would keep the
        // selected state of the device it showed before.
        holder.mView.setSelected(mSelectedDevices.contains(device));

        // A new listener per bind replaces the old one, so a reused row reports the device it
        // shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against duplicates; a second tap keeps the device selected and calls the
                // listener again, and nothing here ever deselects.
                if (!mSelectedDevices.contains(device)) {
                    mSelectedDevices.add(device);
                }
                holder.mView.setSelected(true);
                mListener.onListItemClicked(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFoundDevices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final TextView mAddressView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.device_name);
            mAddressView = view.findViewById(R.id.device_address);
        }
    }
}
