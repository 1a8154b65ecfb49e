/*
 * Prints the watch app's start screen for a phone reporting left volume 120, right 100, muted and
 * both aids connected. The data items are put on the phone node before MainActivity is built, so
 * they are there when it starts; the output gives the seekbar's progress and max and the resource
 * name of the mute button's drawable.
 */
package com.zalvidor.trulink.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.zalvidor.kindilink.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: plays the paired phone, launches the watch app as Android would and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchAppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Wearable.connectNode(app, "phone");
        DataMap volume = new DataMap();
        volume.putInt(Constants.VOL_LEFT_VAL, 120);
        volume.putInt(Constants.VOL_RIGHT_VAL, 100);
        volume.putBoolean(Constants.VOL_MUTE, true);
        Wearable.putDataMap(app, "phone", Constants.VOL_PATH, volume);
        DataMap connection = new DataMap();
        connection.putBoolean(Constants.LEFT_AID_CONNECTED, true);
        connection.putBoolean(Constants.RIGHT_AID_CONNECTED, true);
        Wearable.putDataMap(app, "phone", Constants.CONNECTION_PATH, connection);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SeekBar bar = activity.findViewById(R.id.vol_seekbar);
        ImageButton mute = activity.findViewById(R.id.vol_mute);
        System.out.println("phone: left 120, right 100, muted, both aids connected");
        // By the averaging rule WatchAppTest checks for two connected aids, (120 + 100) / 2 gives
        // 110, so this should print 110 of 250.
        System.out.println("volume bar: " + bar.getProgress() + " of " + bar.getMax());
        System.out.println("mute button: "
                + app.getResources().getResourceEntryName(shadowOf(mute.getDrawable()).getCreatedFromResId()));
    }
}
