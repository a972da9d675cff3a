package android.decorationbest.jiajuol.com.pages.views.wj;

/**
 * Reports a pick (or a confirm) and a cancel (or a reset) from the WJ filter bar, dialog and popup.
 */
public interface WJOnSelectListener {
    void onSelectItem(int position);

    void onCancelItem(int position);
}
