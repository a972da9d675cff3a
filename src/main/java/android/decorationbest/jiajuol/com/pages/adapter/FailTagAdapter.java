package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;

/**
 * Suggested reasons for giving a clue up, shown as tags the way FollowTagAdapter shows
 * follow-up texts.
 */
public class FailTagAdapter extends FollowTagAdapter {

    public FailTagAdapter(Context context) {
        super(context);
    }
}
