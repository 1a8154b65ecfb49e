// Stand-in for the Wearable support library (not served): only the members this project calls.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
    final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** One id per cell. */
    public long getFragmentId(int row, int column) {
        return ((long) row << 32) | column;
    }
}
