/*
 * Listener reporting a child click with its group position, child position and view.
 */
package android.decorationbest.jiajuol.com.callback;

import android.view.View;

public interface OnChildPhotoClickListener {
    void onClick(int groupPosition, int childPosition, View childView);
}
