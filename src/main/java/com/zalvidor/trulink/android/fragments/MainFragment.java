/*
 * Shows the volume state of a left and a right device and sends volume commands from three
 * buttons. newInstance packs the initial values into the arguments Bundle, onCreate copies them
 * into fields, and onCreateView inflates the layout, wires the buttons and a display-only seek
 * bar, then draws the stored values. Later changes arrive through updateVolumeValues, which must
 * run only after onCreateView has set the seek bar and mute button fields.
 */
package com.zalvidor.trulink.android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.zalvidor.kindilink.android.R;
import com.zalvidor.trulink.android.Constants;
import com.zalvidor.trulink.android.UpdateDataMap;

public class MainFragment extends Fragment implements View.OnTouchListener {

    private static final String TAG = MainFragment.class.getSimpleName();
    private static final String LEFT_VOL = "LeftVol";
    private static final String RIGHT_VOL = "RightVol";
    private static final String MUTE = "Mute";
    private static final String LEFT_CONNECTED = "LeftConnected";
    private static final String RIGHT_CONNECTED = "RightConnected";

    private SeekBar _seekbar;
    private ImageButton _muteButton;

    private int _leftVol;
    private int _rightVol;
    private boolean _mute;
    private boolean _isLeftAidConnected;
    private boolean _isRightAidConnected;

    /**
     * The values travel in the arguments Bundle rather than a constructor, so the framework keeps
     * them when it re-creates the fragment.
     */
    public static MainFragment newInstance(int leftVol, int rightVol, boolean mute, boolean isLeftAidConnected,
                                           boolean isRightAidConnected) {
        Bundle args = new Bundle();
        args.putInt(LEFT_VOL, leftVol);
        args.putInt(RIGHT_VOL, rightVol);
        args.putBoolean(MUTE, mute);
        args.putBoolean(LEFT_CONNECTED, isLeftAidConnected);
        args.putBoolean(RIGHT_CONNECTED, isRightAidConnected);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of zero and false.
        if (getArguments() != null) {
            this._leftVol = getArguments().getInt(LEFT_VOL);
            this._rightVol = getArguments().getInt(RIGHT_VOL);
            this._mute = getArguments().getBoolean(MUTE);
            this._isLeftAidConnected = getArguments().getBoolean(LEFT_CONNECTED);
            this._isRightAidConnected = getArguments().getBoolean(RIGHT_CONNECTED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_fragment, container, false);

        ImageButton volUp = root.findViewById(R.id.vol_up);
        volUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a new UpdateDataMap for the host activity and runs it with a
                // command constant. The displayed values change only through updateVolumeValues.
                new UpdateDataMap(getActivity()).execute(Constants.VOL_UP);
            }
        });

        ImageButton volDown = root.findViewById(R.id.vol_down);
        volDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new UpdateDataMap(getActivity()).execute(Constants.VOL_DOWN);
            }
        });

        _muteButton = root.findViewById(R.id.vol_mute);
        _muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new UpdateDataMap(getActivity()).execute(Constants.VOL_MUTE);
            }
        });

        _seekbar = root.findViewById(R.id.vol_seekbar);
        // A transparent thumb and a range of 0 to 250 make the bar read as a fill level rather
        // than a control.
        _seekbar.getThumb().setAlpha(0);
        _seekbar.setMax(250);
        // This fragment's onTouch consumes every touch on the bar.
        _seekbar.setOnTouchListener(this);

        // Draws the values taken from the arguments now that the views exist.
        updateVolumeValues(_leftVol, _rightVol, _mute, _isLeftAidConnected, _isRightAidConnected);

        return root;
    }

    public void updateVolumeValues(int leftVolume, int rightVolume, boolean mute, boolean isLeftAidConnected,
                                   boolean isRightAidConnected) {
        _leftVol = leftVolume;
        _rightVol = rightVolume;
        _mute = mute;
        _isLeftAidConnected = isLeftAidConnected;
        _isRightAidConnected = isRightAidConnected;
        // With both sides connected the progress is the average: left 100 and right 150 give 250 /
        // 2 = 125. With one side or none connected the plain sum is used, so left 100 and right 0
        // give 100.
        int avgFactor = isLeftAidConnected && isRightAidConnected ? 2 : 1;
        Log.d(TAG, "Avg factor: " + avgFactor);
        Log.v(TAG, "Setting seekbar value to" + (_rightVol + _leftVol) / avgFactor);
        Log.v(TAG, "Left volume: " + _leftVol);
        Log.v(TAG, "Right volume: " + _rightVol);
        _seekbar.setProgress((_rightVol + _leftVol) / avgFactor);
        // Mute is shown only by swapping the button image between the selected and normal
        // drawables.
        if (mute) {
            _muteButton.setImageDrawable(getActivity().getDrawable(R.drawable.mute_button_selected));
        } else {
            _muteButton.setImageDrawable(getActivity().getDrawable(R.drawable.mute_button));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "Change in SeekBar.");
        return true;
    }
}
