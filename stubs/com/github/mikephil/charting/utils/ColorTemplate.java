// Stand-in for MPAndroidChart 2.x (not served here): the app's own slice palette.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    // Missed, received, dialled, rejected, SMS sent, SMS received.
    public static final int[] ICI_COLORS = {
            0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1
    };
}
