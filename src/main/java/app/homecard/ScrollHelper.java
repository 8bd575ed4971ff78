package app.homecard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter positions that a list shows on screen.
 */
public class ScrollHelper {

    public static List<Integer> getVisiblePositions(Context context, RecyclerView list) {
        List<Integer> positions = new ArrayList<>();
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = layoutManager.findFirstVisibleItemPosition(); i >= 0 && i <= last; i++) {
            positions.add(i);
        }
        return positions;
    }
}
