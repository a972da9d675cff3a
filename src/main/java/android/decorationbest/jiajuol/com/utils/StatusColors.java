/*
 * Maps indexes and status codes to ARGB color ints. getPaletteColor cycles through a fixed
 * eight-color list. getStatusColor joins an alpha prefix with a six-digit hex value per status
 * code, and the solid, mid and light wrappers fix that prefix at three opacities.
 */
package android.decorationbest.jiajuol.com.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class StatusColors {

    /**
     * The list is rebuilt on every call. index must be non-negative, or List.get throws
     * IndexOutOfBoundsException.
     */
    public static int getPaletteColor(int index){
        List<Integer> colors=new ArrayList<>();
        colors.add(Color.parseColor("#579FE9"));
        colors.add(Color.parseColor("#7DB7ED"));
        colors.add(Color.parseColor("#D7674E"));
        colors.add(Color.parseColor("#DE7A4D"));
        colors.add(Color.parseColor("#E89D61"));
        colors.add(Color.parseColor("#E4B449"));
        colors.add(Color.parseColor("#4B9F94"));
        colors.add(Color.parseColor("#5AB3AA"));

        int n=colors.size();
        // Indexes past the last slot wrap modulo n-1, which is 7, not 8. Index 7 returns the
        // eighth color, 8 returns the second, and 14 returns the first.
        if (n-1<index){
            index=index%(n-1);
        }
        return colors.get(index);
    }

    /**
     * prefix must be "#" alone or "#" plus two hex alpha digits, or parseColor throws
     * IllegalArgumentException. Codes not listed fall to the default, the same gray as 40.
     */
    public static int getStatusColor(int statusType, String prefix){
        int color;
        switch (statusType){
            case 1:
                color= Color.parseColor(prefix+"5981E8");
                break;
            case 10:
                color=Color.parseColor(prefix+"B8C800");
                break;
            case 16:
                color=Color.parseColor(prefix+"A4CB29");
                break;
            case 30:
                color=Color.parseColor(prefix+"459B05");
                break;
            case 40:
                color=Color.parseColor(prefix+"999999");
                break;
            case 41:
                color=Color.parseColor(prefix+"AA3D42");
                break;
            case 50:
                color=Color.parseColor(prefix+"45924E");
                break;
            case 100:
                color=Color.parseColor(prefix+"FF0C0C");
                break;
            case 110:
                color=Color.parseColor(prefix+"0488EC");
                break;
            case 111:
                color=Color.parseColor(prefix+"A4CB29");
                break;
            case 112:
                color=Color.parseColor(prefix+"79CF47");
                break;
            case 113:
                color=Color.parseColor(prefix+"C6B713");
                break;
            case 120:
                color=Color.parseColor(prefix+"53A23D");
                break;
            case 130:
                color=Color.parseColor(prefix+"4D564B");
                break;
            case 140:
                color=Color.parseColor(prefix+"666666");
                break;
            case 150:
                color=Color.parseColor(prefix+"AA3D42");
                break;
            default:
                color=Color.parseColor(prefix+"999999");
                break;

        }

        return color;
    }

    public static int getSolidStatusColor(int statusType){
        // An ff alpha is fully opaque, so "#ff5981E8" for code 1.
        return getStatusColor(statusType,"#ff");
    }
    public static int getMidStatusColor(int statusType){
        // 0x4D alpha is 77 of 255, about 30% opacity.
        return getStatusColor(statusType,"#4D");
    }
    public static int getLightStatusColor(int statusType){
        // 0x0D alpha is 13 of 255, about 5% opacity.
        return getStatusColor(statusType,"#0D");
    }
}
