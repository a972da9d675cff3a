package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;

/**
 * Single-choice tags of the payment direction (type id to label); works as SexSingleSelectAdapter.
 */
public class PayTypeSelectAdapter extends SexSingleSelectAdapter {

    public PayTypeSelectAdapter(Context context) {
        super(context);
    }
}
