/*
 * Grid adapter with exactly one row and one column, whose single page is a MainFragment built from
 * the five values the listener (MainActivity) returns at the moment of creation. Each created
 * fragment is stored in a map under a fixed id, so MainActivity can later fetch it with
 * getVolumeFragment and push new values into it instead of waiting for the adapter to recreate it.
 */
package com.zalvidor.trulink.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.util.Log;

import com.zalvidor.trulink.android.fragments.MainFragment;

import java.util.HashMap;
import java.util.Map;

public class XfGridPagerAdapter extends FragmentGridPagerAdapter {

    private static final String TAG = XfGridPagerAdapter.class.getSimpleName();

    GridPagerAdapterListener _gridPagerAdapterListener;
    Map<Long, Fragment> _fragmentMap = new HashMap<>();

    /**
     * Implemented by MainActivity, so the adapter reads its current volume, mute and connection
     * fields.
     */
    public interface GridPagerAdapterListener{
        int getLeftVolume();
        int getRightVolume();
        boolean getMuteState();
        boolean isLeftAidConnected();
        boolean isRightAidConnected();
    }

    public XfGridPagerAdapter(FragmentManager fm, GridPagerAdapterListener gridPagerAdapterListener) {
        super(fm);
        _gridPagerAdapterListener = gridPagerAdapterListener;
    }

    @Override
    public Fragment getFragment(int row, int col) {
        // The key comes from getVolumeFragmentId rather than from row and col, so each new
        // fragment replaces the previous map entry.
        long volumeFragmentId = getVolumeFragmentId();
        Log.d(TAG, "GetFragment ID: " + getVolumeFragmentId());
        MainFragment fragment = MainFragment.newInstance(
                _gridPagerAdapterListener.getLeftVolume(),
                _gridPagerAdapterListener.getRightVolume(),
                _gridPagerAdapterListener.getMuteState(),
                _gridPagerAdapterListener.isLeftAidConnected(),
                _gridPagerAdapterListener.isRightAidConnected()
                );
        _fragmentMap.put(volumeFragmentId, fragment);
        return fragment;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int rowNum) {
            return 1;
    }

    /**
     * Returns null until getFragment has run at least once.
     */
    public MainFragment getVolumeFragment() {
		long volumeId = getVolumeFragmentId();
		if (_fragmentMap.containsKey(volumeId)) {
			return (MainFragment) _fragmentMap.get(volumeId);
		} else {
			return null;
		}
	}

	/**
	 * Fixed coordinates (1, 1) give one constant key, used both when storing in getFragment and
	 * when reading here, so the two lookups always match.
	 */
	private long getVolumeFragmentId() {
		return getFragmentId(1, 1);
	}
}
