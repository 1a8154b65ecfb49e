/*
 * Background task that sends one volume command, params[0], as a message on VOL_PATH to every
 * connected node. It builds its own client, blocks the worker thread up to 500 ms while it
 * connects, wraps the command in a DataMap under the VOL key and serializes it to bytes. It then
 * asks for the connected nodes, and the SendMessageResultCallback sends the bytes to each node
 * once that list arrives. doInBackground always returns true.
 */
package com.zalvidor.trulink.android;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class UpdateDataMap extends AsyncTask<String, Integer, Boolean> {
    private Context context;

    public UpdateDataMap(Context context) {
        this.context = context;
    }

    private static final String TAG = UpdateDataMap.class.getSimpleName();

    @Override
    protected Boolean doInBackground(String... params) {
        Log.d(TAG, "UpdateDataMap");

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        googleApiClient.blockingConnect(500, TimeUnit.MILLISECONDS);
        DataMap datamap = new DataMap();
        // params[0] is expected to be one of VOL_UP, VOL_DOWN or VOL_MUTE; calling execute() with
        // no arguments throws ArrayIndexOutOfBoundsException here.
        datamap.putString(Constants.VOL, params[0]);

        SendMessageToDevice(Constants.VOL_PATH, datamap.toByteArray(), googleApiClient);

        return true;
    }

    private void SendMessageToDevice(String path, byte[] data, GoogleApiClient googleApiClient) {

    Log.d(TAG, "SendMessageToDevice");
        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                .setResultCallback(new SendMessageResultCallback(path, data, googleApiClient));
    }

    /**
     * Keeps the path, payload and client so the messages can be sent after the asynchronous node
     * lookup finishes.
     */
    private class SendMessageResultCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
        GoogleApiClient googleApiClient;
        String path;
        byte[] data;

        public SendMessageResultCallback(String path, byte[] data, GoogleApiClient googleApiClient) {
            this.googleApiClient = googleApiClient;
            this.path = path;
            this.data = data;
        }

        @Override
        public void onResult(@NonNull NodeApi.GetConnectedNodesResult result) {
            // One message per connected node; an empty node list sends nothing.
            for (Node n : result.getNodes()) {
                Wearable.MessageApi.sendMessage(googleApiClient, n.getId(), path, data);
            }
            if(path.equals("abc"))
            {
                //Disconnect the google api client in case it is connected
                if(googleApiClient.isConnected())
                {
                    googleApiClient.disconnect();
                }
            }
        }
    }
}
