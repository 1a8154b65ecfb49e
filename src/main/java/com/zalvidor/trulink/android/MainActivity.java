/*
 * Shows on the watch a one-page grid whose fragment displays left and right volume, mute, and left
 * and right connection flags read from Wearable data items. Values arrive two ways: onDataChanged
 * copies them from changed items at VOL_PATH and CONNECTION_PATH, and a pull chain asks the first
 * connected node for its volume item, then its connection item, and only after the connection item
 * is read pushes all five values into the fragment. The five fields are the shared store that the
 * adapter reads through GridPagerAdapterListener when it builds the fragment. onConnected
 * registers the listeners and sets the shared activity-connected flag, and onPause removes the
 * listeners, disconnects and clears the flag.
 */
package com.zalvidor.trulink.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.wearable.view.GridViewPager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.zalvidor.kindilink.android.R;
import com.zalvidor.trulink.android.fragments.MainFragment;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        XfGridPagerAdapter.GridPagerAdapterListener, MessageApi.MessageListener,
        DataApi.DataListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private XfGridPagerAdapter _gridPagerAdapter;
    private GoogleApiClient _client;

    /**
     * Written by onDataChanged and the pull callbacks, and read by the adapter through the
     * listener getters below; they stay 0 or false until the first item is read.
     */
    private int _leftVol;
    private int _rightVol;
    private boolean _mute;
    private boolean _leftAidConnected;
    private boolean _rightAidConnected;

    // Initialization
    //region Initialization logic
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Wear MainActivity OnCreate");

        // The client is only built here; connect() is called in onResume, which runs after
        // onCreate.
        _client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        setContentView(R.layout.activity_main);

        // The activity is passed as the listener, so the fragment the adapter creates is built
        // from this activity's current field values.
        _gridPagerAdapter = new XfGridPagerAdapter(getFragmentManager(), this);
        GridViewPager gridViewPager = findViewById(R.id.main_pager);
        gridViewPager.setAdapter(_gridPagerAdapter);

        // Starts the volume-then-connection fetch chain that ends in getConnectionDataItemValues
        // updating the fragment.
        getValuesAndShowFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");

        // Rebuilds and connects the client if it is null, so every path through onResume leaves a
        // client that is connected or connecting.
        if (_client == null) {
            Log.d(TAG, "Client is null");
            _client = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            _client.connect();
        } else if (!_client.isConnected()) {
            Log.d(TAG, "Client not connected");
            _client.connect();
        } else {
            Log.d(TAG, "Client is connected");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "OnPause");
        // Listeners are removed only while connected, but the shared flag below is cleared on
        // every pause, which lets WearDataService post its notification while this activity is not
        // in front.
        if (_client != null && _client.isConnected()) {
            _client.disconnect();
            Wearable.MessageApi.removeListener(_client, this);
            Wearable.DataApi.removeListener(_client, this);
        }
        SingletonSharedState.getSharedState().setActvityConnected(false);
    }
    //endregion

    //region Private Methods
    void getValuesAndShowFragment() {
        Wearable.NodeApi.getConnectedNodes(_client).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(@NonNull NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        if (getConnectedNodesResult.getNodes().isEmpty()) {
                            return;
                        }
                        Node node = getConnectedNodesResult.getNodes().get(0);
                        String nodeId = node.getId();
                        Uri uri = new Uri.Builder()
                                .scheme("wear")
                                .path(Constants.VOL_PATH)
                                .authority(nodeId)
                                .build();
                        Wearable.DataApi.getDataItem(_client, uri)
                                .setResultCallback(new DataItemResultCallback(DataItemResultCallback.VOLUME));
                    }
                });
    }

    //endregion

    //region Overriding Listener Methods

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "OnMessageRec");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        Log.d(TAG, "OnDataChanged - Begin");
        // freezeIterable copies each event into a list, so the loop works on copies rather than on
        // the live buffer.
        ArrayList<DataEvent> events = FreezableUtils
                .freezeIterable(dataEventBuffer);

        for (DataEvent ev : events) {
            // Only changed items are read; deleted items are skipped and leave the fields as they
            // were.
            if (ev.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = ev.getDataItem();
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);

                DataMap map = dataMapItem.getDataMap();
                // Paths are compared exactly, so an item fills either the volume fields or the
                // connection fields, never both.
                if (Objects.equals(dataItem.getUri().getPath(), Constants.VOL_PATH)) {
                    _leftVol = map.getInt(Constants.VOL_LEFT_VAL);
                    _rightVol = map.getInt(Constants.VOL_RIGHT_VAL);
                    // The mute flag is stored under the same key string as the VOL_MUTE command
                    // value.
                    _mute = map.getBoolean(Constants.VOL_MUTE);
                }

                if (Objects.equals(dataItem.getUri().getPath(), Constants.CONNECTION_PATH)) {
                   _leftAidConnected = map.getBoolean(Constants.LEFT_AID_CONNECTED);
                   _rightAidConnected = map.getBoolean(Constants.RIGHT_AID_CONNECTED);
                }
            }
        }
        // onDataChanged does not touch the fragment itself; the display is refreshed only when
        // this re-fetch reaches getConnectionDataItemValues.
        getValuesAndShowFragment();
        Log.d(TAG, "OnDataChanged - End");
    }

    /**
     * If the item is null the volume fields keep their old values, but the chain still goes on to
     * the connection fetch so the fragment can be updated.
     */
    private void getVolumeDataItemValues(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getDataItem() != null) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
            DataMap dataMap = dataMapItem.getDataMap();
            _leftVol = dataMap.getInt(Constants.VOL_LEFT_VAL);
            _rightVol = dataMap.getInt(Constants.VOL_RIGHT_VAL);
            _mute = dataMap.getBoolean(Constants.VOL_MUTE);

            Log.d(TAG, "Left Vol: " + _leftVol);
        } else {
            Log.d(TAG, "DataItem is null!");
        }

        getConnectionValues();
    }

    /**
     * Same first-node lookup as getValuesAndShowFragment, but for the item at CONNECTION_PATH; an
     * empty node list ends the chain here and the fragment is not updated.
     */
    private void getConnectionValues()
    {
        Wearable.NodeApi.getConnectedNodes(_client).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(@NonNull NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        if (getConnectedNodesResult.getNodes().isEmpty()) {
                            return;
                        }
                        Node node = getConnectedNodesResult.getNodes().get(0);
                        String nodeId = node.getId();
                        Uri uri = new Uri.Builder()
                                .scheme("wear")
                                .path(Constants.CONNECTION_PATH)
                                .authority(nodeId)
                                .build();
                        Wearable.DataApi.getDataItem(_client, uri)
                                .setResultCallback(new DataItemResultCallback(DataItemResultCallback.CONNECTION));
                    }
                });
    }

    /**
     * Last step of the pull chain; a null item leaves the connection fields and the fragment
     * unchanged.
     */
    private void getConnectionDataItemValues(DataApi.DataItemResult dataItemResult)
    {
        if (dataItemResult.getDataItem() != null) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
            DataMap dataMap = dataMapItem.getDataMap();
            boolean leftState, rightState;
            leftState = dataMap.getBoolean(Constants.LEFT_AID_CONNECTED);
            rightState = dataMap.getBoolean(Constants.RIGHT_AID_CONNECTED);
            _leftAidConnected = leftState;
            _rightAidConnected = rightState;
            Log.d(TAG, "Left Connected State: " + leftState);
            Log.d(TAG, "Right Connected State: " + rightState);

            // The fragment is null until the adapter has created it; the values are still kept in
            // the fields, and the adapter reads them when it builds the fragment.
            MainFragment volFragment = _gridPagerAdapter.getVolumeFragment();
            if (volFragment != null) {
                volFragment.updateVolumeValues(_leftVol, _rightVol, _mute, leftState, rightState);
            }
        } else {
            Log.d(TAG, "DataItem is null!");
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "OnConnected");
        // Listeners are registered only once the client is connected, matching their removal in
        // onPause.
        Wearable.MessageApi.addListener(_client, this);
        Wearable.DataApi.addListener(_client, this);
        // WearDataService checks this flag and skips posting its notification while it is true.
        SingletonSharedState.getSharedState().setActvityConnected(true);
        Log.d(TAG, "OnConnected - After adding listeners");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "OnConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "OnConnectionFailed");
    }
    //endregion

    //region Grid View Pager Adapter listener methods
    @Override
    public int getLeftVolume() {
        return _leftVol;
    }

    @Override
    public int getRightVolume() {
        return _rightVol;
    }

    @Override
    public boolean getMuteState() {
        return _mute;
    }

    @Override
    public boolean isLeftAidConnected() {
        return _leftAidConnected;
    }

    @Override
    public boolean isRightAidConnected() {
        return _rightAidConnected;
    }
    //endregion

    //region Private Classes

    /**
     * Class to define the type of data received, Volume or Connection
     * Makes coding cleaner otherwise would have to reuse the onResult callback
     * and write endless if conditions
     */
    private class DataItemResultCallback implements ResultCallback<DataApi.DataItemResult> {
        /**
         * VOLUME leads on to the connection fetch, and CONNECTION ends the chain with the fragment
         * update.
         */
        private static final int VOLUME = 1;
        private static final int CONNECTION = 2;

        private int dataType;

        public DataItemResultCallback(int dataType)
        {
            this.dataType = dataType;
        }

        @Override
        public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
            Log.v(TAG, "MainActivity onResult");
            // On a failed status nothing is read, and for VOLUME the connection fetch never
            // starts, so the fragment keeps its old values.
            if (dataItemResult.getStatus().isSuccess()) {
                if(dataType == VOLUME) {
                    getVolumeDataItemValues(dataItemResult);
                    Log.v(TAG, "data type is volume");
                }
                if(dataType == CONNECTION) {
                    getConnectionDataItemValues(dataItemResult);

                    Log.v(TAG, "data type is connection");
                }
            }

        }
    }
    //endregion
}
