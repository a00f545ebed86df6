/*
 * Sorts plans by start time, earliest first, using Long.compare.
 */
package app.dates;

import app.model2.Plan;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemSorter {
    /**
     * Sorts in place by start time.
     */
    public static void sortByTime(List<Plan> plans) {
        // Collections.sort is stable, so plans with equal start times keep their current order.
        Collections.sort(plans, new Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
    }
}
