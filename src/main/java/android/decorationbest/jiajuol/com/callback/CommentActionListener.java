/*
 * Callback interface with two methods: replying to a child item addressed by group and child
 * position, and a footer click that passes a type, two views and a comment id.
 */
package android.decorationbest.jiajuol.com.callback;

import android.widget.ImageView;
import android.widget.TextView;

public interface CommentActionListener {
    void replyItem(int groupPosition, int childPosition);

    void clickFooterView(int type, TextView view, ImageView imageView, int commentId);
}
