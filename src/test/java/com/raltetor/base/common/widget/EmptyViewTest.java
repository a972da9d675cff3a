/*
 * Tests EmptyView's error states on a view built from the application context: setNetErrorView
 * picks its message by exception type, with timeout and connection failures getting their own
 * texts, and setApiErrorView shows the server's text as given. Each check reads the second-title
 * TextView, which must be visible.
 */
package com.raltetor.base.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/** A list that fails to load tells the user why, in place of the list. */
@RunWith(RobolectricTestRunner.class)
public class EmptyViewTest {

    private String shownReason(EmptyView emptyView) {
        TextView reason = (TextView) emptyView.findViewById(R.id.tv_second_title);
        assertEquals(View.VISIBLE, reason.getVisibility());
        return reason.getText().toString();
    }

    @Test
    public void networkFailuresAreNamed() {
        EmptyView emptyView = new EmptyView(RuntimeEnvironment.getApplication());

        emptyView.setNetErrorView(new SocketTimeoutException());
        assertEquals("数据加载失败\n请稍后重试", shownReason(emptyView));

        emptyView.setNetErrorView(new ConnectException());
        // One view is reused: a second setNetErrorView replaces the first message.
        assertEquals("无法联接到网络\n请检查网络设置", shownReason(emptyView));
    }

    @Test
    public void serverErrorShowsItsDescription() {
        EmptyView emptyView = new EmptyView(RuntimeEnvironment.getApplication());

        emptyView.setApiErrorView("无权查看");

        assertEquals("无权查看", shownReason(emptyView));
        // For a server error the third view is GONE and takes no space under the reason.
        assertEquals(View.GONE, emptyView.findViewById(R.id.tv_third_view).getVisibility());
    }
}
