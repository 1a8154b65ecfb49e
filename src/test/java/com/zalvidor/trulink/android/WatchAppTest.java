/*
 * Robolectric tests of the watch app on the in-memory Wearable data layer. Before each test a
 * phone node is connected and the shared activity-connected flag cleared; volume and connection
 * DataMaps are then put under VOL_PATH and CONNECTION_PATH, and MainActivity's seekbar progress
 * and mute drawable are checked. Further tests send taps as messages to every connected node,
 * follow the flag through resume and pause, and check WearDataService's ongoing notification on
 * start and stop messages.
 */
package com.zalvidor.trulink.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.zalvidor.kindilink.android.R;
import com.zalvidor.trulink.android.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchAppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared first so the flag set by one test does not carry into the notification and
        // lifecycle tests.
        SingletonSharedState.getSharedState().setActvityConnected(false);
        Wearable.connectNode(app, "phone");
    }

    /**
     * Put as node phone; an activity already running picks the change up, as
     * aDataChangeFromThePhoneUpdatesTheScreen shows.
     */
    private void phoneVolume(int left, int right, boolean mute) {
        DataMap volume = new DataMap();
        volume.putInt(Constants.VOL_LEFT_VAL, left);
        volume.putInt(Constants.VOL_RIGHT_VAL, right);
        volume.putBoolean(Constants.VOL_MUTE, mute);
        Wearable.putDataMap(app, "phone", Constants.VOL_PATH, volume);
    }

    private void phoneConnection(boolean left, boolean right) {
        DataMap connection = new DataMap();
        connection.putBoolean(Constants.LEFT_AID_CONNECTED, left);
        connection.putBoolean(Constants.RIGHT_AID_CONNECTED, right);
        Wearable.putDataMap(app, "phone", Constants.CONNECTION_PATH, connection);
    }

    private static int progress(MainActivity activity) {
        return ((SeekBar) activity.findViewById(R.id.vol_seekbar)).getProgress();
    }

    private static int muteDrawable(MainActivity activity) {
        ImageButton mute = activity.findViewById(R.id.vol_mute);
        return shadowOf(mute.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheVolumePageInThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_pager) instanceof MainFragment);
        for (int id : new int[]{R.id.vol_up, R.id.vol_down, R.id.vol_mute}) {
            assertTrue(activity.findViewById(id) instanceof ImageButton);
        }
        assertEquals(250, ((SeekBar) activity.findViewById(R.id.vol_seekbar)).getMax());
    }

    @Test
    public void showsTheAverageAndMuteWhenBothAidsAreConnected() {
        phoneVolume(120, 101, true);
        phoneConnection(true, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Both aids connected: the average (120 + 101) / 2 is 221 / 2, which integer division
        // truncates to 110.
        assertEquals(110, progress(activity));
        assertEquals(R.drawable.mute_button_selected, muteDrawable(activity));
    }

    @Test
    public void showsTheSumUnmutedWhenOneAidIsConnected() {
        phoneVolume(0, 90, false);
        phoneConnection(false, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Only the right aid connected: the values are summed, 0 + 90 = 90.
        assertEquals(90, progress(activity));
        assertEquals(R.drawable.mute_button, muteDrawable(activity));
    }

    @Test
    public void skipsAMissingDataItem() {
        phoneVolume(80, 80, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no connection item the volume item is not shown either: progress stays 0 and the
        // mute button keeps its unmuted drawable although mute is true.
        assertEquals(0, progress(activity));
        assertEquals(R.drawable.mute_button, muteDrawable(activity));
    }

    @Test
    public void startsAndTakesDataChangesWithNoPhoneConnected() {
        Wearable.disconnectNode(app, "phone");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        phoneVolume(30, 30, true);

        // The activity starts without a node and takes the later item; with no connection item the
        // bar stays at 0.
        assertEquals(0, progress(activity));
    }

    @Test
    public void eachTapSendsItsRequestToEveryConnectedNode() {
        Wearable.connectNode(app, "tablet");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs AsyncTasks inline so each tap's send finishes before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        activity.findViewById(R.id.vol_up).performClick();
        activity.findViewById(R.id.vol_down).performClick();
        activity.findViewById(R.id.vol_mute).performClick();

        for (String node : new String[]{"phone", "tablet"}) {
            List<String> sent = new ArrayList<>();
            for (MessageEvent message : Wearable.getMessagesSentTo(app, node)) {
                assertEquals(Constants.VOL_PATH, message.getPath());
                // Each payload is a serialized DataMap whose VOL string names the tap; both nodes
                // get all three in tap order.
                sent.add(DataMap.fromByteArray(message.getData()).getString(Constants.VOL));
            }
            assertEquals(List.of("up", "down", "mute"), sent);
        }
    }

    @Test
    public void aDataChangeFromThePhoneUpdatesTheScreen() {
        phoneVolume(10, 10, false);
        phoneConnection(true, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        phoneVolume(200, 100, true);

        // The update after start is applied: (200 + 100) / 2 = 150.
        assertEquals(150, progress(activity));
        assertEquals(R.drawable.mute_button_selected, muteDrawable(activity));
    }

    @Test
    public void connectsOnResumeAndDisconnectsOnPause() {
        phoneConnection(true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() ends in resume, which sets the shared flag.
        assertTrue(SingletonSharedState.getSharedState().isActivityConnected());

        controller.pause();
        assertFalse(SingletonSharedState.getSharedState().isActivityConnected());
        phoneVolume(40, 40, false);
        controller.resume();
        // A change put while paused is not picked up on resume, so the bar still shows 0; changes
        // after resume do arrive, as (60 + 60) / 2 = 60 shows.
        assertEquals(0, progress(controller.get()));

        phoneVolume(60, 60, false);
        assertEquals(60, progress(controller.get()));
    }

    @Test
    public void serviceShowsTheNotificationUntilStopped() {
        WearDataService service = Robolectric.setupService(WearDataService.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        service.onMessageReceived(new MessageEvent(Constants.SERVICE_START_MSG, null));

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The ongoing flag keeps the user from dismissing the notification.
        assertNotEquals(0, shown.get(0).flags & Notification.FLAG_ONGOING_EVENT);
        // The notification's wearable display intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(new NotificationCompat.WearableExtender(shown.get(0))
                .getDisplayIntent()).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new MessageEvent(Constants.SERVICE_STOP_MSG, null));

        // The stop message cancels the notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void serviceShowsNoNotificationWhileTheActivityIsConnected() {
        // With the activity marked connected, the start message shows nothing.
        SingletonSharedState.getSharedState().setActvityConnected(true);
        WearDataService service = Robolectric.setupService(WearDataService.class);

        service.onMessageReceived(new MessageEvent(Constants.SERVICE_START_MSG, null));

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
