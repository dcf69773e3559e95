/* Stand-in for MPAndroidChart (served by no registry here): only the members the app calls. */
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter {
    /**
     * Labels are dropped, unlike MPAndroidChart.
     */
    public IndexAxisValueFormatter(Collection<String> values) {
    }
}
