/*
 * Maps integers to colours: getPieColor picks from a fixed eight-colour palette, and
 * getStatusColor maps a status code to an RGB value joined with a caller-supplied alpha prefix.
 * The three getColorForStatus wrappers differ only in that alpha, so one status keeps the same hue
 * at full, faint and very faint opacity.
 */
package android.decorationbest.jiajuol.com.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorUtil {


    /**
     * The palette list is rebuilt on each call. Indices 0 to 7 select directly; any larger i
     * computes 7 % i, which equals 7 for every i of 8 or more, so all such slices get the last
     * colour.
     */
    public static int getPieColor(int i) {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#579FE9"));
        colors.add(Color.parseColor("#7DB7ED"));
        colors.add(Color.parseColor("#D7674E"));
        colors.add(Color.parseColor("#DE7A4D"));
        colors.add(Color.parseColor("#E89D61"));
        colors.add(Color.parseColor("#E4B449"));
        colors.add(Color.parseColor("#4B9F94"));
        colors.add(Color.parseColor("#5AB3AA"));

        if (colors.size() - 1 >= i) {
            return colors.get(i);
        } else {
            return colors.get((colors.size() - 1) % i);
        }
    }

    public static int getColorForStatus(int status) {
        // The "#ff" prefix gives a fully opaque ARGB string, such as "#ff5981E8" for status 1.
        return getStatusColor(status,"#ff");
    }

    public static int getColorForStatusDetailLine(int status) {
        // Alpha 0x4D is 77 of 255, about 30 percent opacity.
        return getStatusColor(status,"#4D");
    }

    public static int getColorForStatusDetailBg(int status) {
        // Alpha 0x0D is 13 of 255, about 5 percent opacity.
        return getStatusColor(status,"#0D");
    }


    // status is a follow-up state code; transparency is the "#AA" alpha prefix
    public static int getStatusColor(int status, String transparency) {
        int color;
        // The prefix must be "#" plus two hex digits so that concatenation forms the eight-digit
        // #AARRGGBB form Color.parseColor accepts. Codes 41 and 150 share a colour, as do 16 and
        // 111, and any unlisted code falls back to the same grey as 40.
        switch (status) {
            case 1:
                color = Color.parseColor(transparency + "5981E8");
                break;
            case 10:
                color = Color.parseColor(transparency + "B8C800");
                break;
            case 16:
                color = Color.parseColor(transparency + "A4CB29");
                break;
            case 30:
                color = Color.parseColor(transparency + "459B05");
                break;
            case 40:
                color = Color.parseColor(transparency + "999999");
                break;
            case 41:
                color = Color.parseColor(transparency + "AA3D42");
                break;
            case 50:
                color = Color.parseColor(transparency + "45924E");
                break;
            case 100:
                color = Color.parseColor(transparency + "FF0C0C");
                break;
            case 110:
                color = Color.parseColor(transparency + "0488EC");
                break;
            case 111:
                color = Color.parseColor(transparency + "A4CB29");
                break;
            case 112:
                color = Color.parseColor(transparency + "79CF47");
                break;
            case 113:
                color = Color.parseColor(transparency + "C6B713");
                break;
            case 120:
                color = Color.parseColor(transparency + "53A23D");
                break;
            case 130:
                color = Color.parseColor(transparency + "4D564B");
                break;
            case 140:
                color = Color.parseColor(transparency + "666666");
                break;
            case 150:
                color = Color.parseColor(transparency + "AA3D42");
                break;
            default:
                color = Color.parseColor(transparency + "999999");
                break;
        }
        return color;
    }


}
