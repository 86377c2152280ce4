// Stand-in for the Android support library's LinearLayoutManager: only the members this app calls
// (the RecyclerView stand-in already lays its items out in a column).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    /**
     * Does nothing here; in the support library this manager measures and places the
     * RecyclerView's items.
     */
    public LinearLayoutManager(Context context) {
    }
}
