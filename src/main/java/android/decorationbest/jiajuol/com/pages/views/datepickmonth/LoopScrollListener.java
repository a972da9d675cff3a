/*
 * Callback that receives the index of the item a looping scroll selects.
 */
package android.decorationbest.jiajuol.com.pages.views.datepickmonth;

public interface LoopScrollListener {
    void onItemSelect(int item);
}
