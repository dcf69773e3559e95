/* Stand-in for MPAndroidChart (served by no registry here): only the members the app calls. */
package com.github.mikephil.charting.components;

public class LimitLine {
    /**
     * Limit and settings are dropped, unlike MPAndroidChart.
     */
    public LimitLine(float limit) {
    }

    public void setLabel(String label) {
    }

    public void setLineColor(int color) {
    }

    public void setTextColor(int color) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
