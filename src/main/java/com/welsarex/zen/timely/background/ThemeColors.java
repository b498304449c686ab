/*
 * Static table of four-color ARGB palettes, with lookups by index or at random and a debug dump of
 * the table as hex. PrintColorView also draws it as a grid.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Color;
import android.util.Log;

import java.util.Random;

public class ThemeColors {

    /**
     * 33 rows of four colors, given as signed ARGB ints, Color.rgb values or parsed hex strings.
     * The last four rows repeat rows 2, 12, 10 and 11.
     */
    public static int[][] colors = {
            {-16775654, -16775654, -16776063, -16750635},
            {-16771268, -16771268, -16753811, -16736105},
            {-12057856, -12057856, -7137280, -2259200},
            {-16701440, -16701440, -16753135, -16021760},
            {-15269885, -15269885, -12713984, -8450304},
            {-16770552, -16770552, -16756123, -16773324},
            {-16756647, -16756647, -16753074, -16750572},
            {-16753025, -16753025, -16772261, -16776416},
            {-16774823, -16774823, -16751281, -3306240},
            {Color.rgb(40, 0, 56), Color.rgb(40, 0, 56), Color.rgb(95, 0, 84), Color.rgb(142, 0, 57)},
            {-12648411, -12648411, -5832580, -14155726},
            {-4300800, -4300800, -7929764, -15400933},
            {-13893516, -13893516, -6684553, -9109475},
            {-6091008, -6091008, -33764, -10813365},
            {-16646136, -16646136, -16748377, -13893563},
            {-11663872, -11663872, -5934336, -16750485},
            {-16775935, -16775935, -6511872, -16772855},
            {-16775911, -16775911, -16768181, -16754577},
            {-16515063, -16515063, -16746417, -16772541},
            {-14942208, -14942208, -8716262, -14614519},
            {-8034048, -8034048, -8257536, -13893603},
            {Color.parseColor("#f62692"), Color.parseColor("#f8505f"), Color.parseColor("#fbf9fa"), Color.parseColor("#041674")},
            {Color.parseColor("#15233e"), Color.parseColor("#2a5e92"), Color.parseColor("#f1f3fa"), Color.parseColor("#b9256a")},
            {Color.parseColor("#edef9c"), Color.parseColor("#f1e2f4"), Color.parseColor("#dd5733"), Color.parseColor("#3914a3")},
            {Color.parseColor("#fbdd9a"), Color.parseColor("#c8fc34"), Color.parseColor("#4576fb"), Color.parseColor("#fd7295")},
            {Color.parseColor("#143668"), Color.parseColor("#66799c"), Color.parseColor("#feeba7"), Color.parseColor("#2562a5")},
            {Color.parseColor("#fddf75"), Color.parseColor("#e2343e"), Color.parseColor("#fa9cb0"), Color.parseColor("#24a1a1")},
            {Color.parseColor("#7450dc"), Color.parseColor("#211a80"), Color.parseColor("#fd6dd7"), Color.parseColor("#6b61e6")},
            {Color.parseColor("#a3dcef"), Color.parseColor("#a3dcef"), Color.parseColor("#0e338d"), Color.parseColor("#9d77d7")},
            {-12057856, -12057856, -7137280, -2259200},
            {-13893516, -13893516, -6684553, -9109475},
            {-12648411, -12648411, -5832580, -14155726},
            {-4300800, -4300800, -7929764, -15400933},
    };

    public static void printColorsHex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            sb.append(i + "   ");
            for (int j = 0; j < colors[i].length; j++) {
                // Masking drops the alpha, and %06X pads to six uppercase hex digits. Each line
                // holds the row index and three spaces, then each color followed by a comma.
                sb.append(String.format("#%06X", (0xFFFFFF & colors[i][j])));
                sb.append(",");
            }
            sb.append("\n");
        }
        Log.d("@@@", "printColorsHex: \n" + sb.toString());
    }

    public static int[] getThemeColor(int index) {
        // Index 0, negative indices and indices that are too large all give row 0; for example, 33
        // or -1. The row array itself is returned, so writing into it changes the table.
        if (index <= 0 || index >= colors.length) {
            return colors[0];
        }
        return colors[index];
    }

    public static int[] getRandomThemeColor() {
        // The pick is uniform over all rows, so the four repeated palettes come up twice as often
        // as the others. A new Random is made on each call.
        return colors[new Random().nextInt(colors.length)];
    }

}
