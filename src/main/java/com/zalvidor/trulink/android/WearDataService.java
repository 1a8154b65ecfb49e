/*
 * Background listener service that posts or cancels an ongoing watch notification which opens
 * MainActivity. Messages whose path equals SERVICE_STOP_MSG always cancel it, while
 * SERVICE_START_MSG posts it only when the shared flag says MainActivity's client is not
 * connected; any other path is ignored. The service's own client is connected in onCreate and
 * disconnected in onDestroy, and its connection callbacks only log.
 */
package com.zalvidor.trulink.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.zalvidor.kindilink.android.R;

public class WearDataService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {
    private GoogleApiClient _googleApiClient;

    private static final String TAG = WearDataService.class.getSimpleName();

    /**
     * The same id is used by notify and cancel, so a stop removes the notification a start posted,
     * and a second start replaces it instead of adding another.
     */
    private static final int NOTIFICATION_ID = 900;
    private static final int PENDING_INTENT_ID = 100;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        _googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        _googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "WearService is being destroyed!");
        _googleApiClient.disconnect();

    }

    void stopNotification()
    {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancel(NOTIFICATION_ID);
    }

    void StartNotification()
    {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // With FLAG_UPDATE_CURRENT, a PendingIntent that already exists for this request code is
        // reused and updated rather than duplicated.
        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(this, PENDING_INTENT_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the user from swiping the notification away, so only a stop message
        // removes it; the PendingIntent becomes the wearable display intent, which shows
        // MainActivity.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setContentText(getResources().getString(R.string.app_name))
                        .setSmallIcon(android.support.wearable.R.drawable.ic_full_sad)
                        .setOngoing(true)
                        .extend(new NotificationCompat.WearableExtender()
                                .setDisplayIntent(notificationPendingIntent)
                                .setHintHideIcon(true)
                                .setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.background)));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Log.d(TAG, "On Message Rcd");
        String receivedMsgPath = messageEvent.getPath();
        // The stop path is checked first and needs no flag, whereas start also needs
        // isActivityConnected() to be false, so a start that arrives while MainActivity is
        // connected is dropped.
        if (receivedMsgPath.equals(Constants.SERVICE_STOP_MSG)) {
            Log.d(TAG, "Stop notification msg received");
            stopNotification();
        } else if(!SingletonSharedState.getSharedState().isActivityConnected() &&
               receivedMsgPath.equals(Constants.SERVICE_START_MSG))
            {
                Log.d(TAG, "Starting service using message.");
                StartNotification();
            }
        }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        Log.d(TAG, "onDataChanged");
    }

    //Callback when google API Client is connected
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "OnConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection Suspended");
    }
}
