// Stand-in for the Wearable support library (not served): only the members this project calls.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows the adapter's page at row 0, column 0 inside itself; no paging. */
public class GridViewPager extends FrameLayout {
    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        adapter.fragmentManager.beginTransaction().add(getId(), adapter.getFragment(0, 0)).commit();
    }
}
