/*
 * Click callback addressed by group and child position, plus the clicked view.
 */
package android.decorationbest.jiajuol.com.callback;

import android.view.View;

public interface PositionClickListener {
    void onClick(int groupPosition, int childPosition, View view);
}
