/*
 * Helpers for Robolectric tests that drive the app's screens and wait for their asynchronous
 * results. Each waiting method hands a polling condition to AppSession.idleUntil. Each poll
 * advances the main looper and checks one thing: the view tree, the toast shadow or the activity's
 * finishing state. The method then asserts, so a wait that ends empty fails with a message.
 * withText is the depth-first search that await and the tests build on, and row lifts a found view
 * up to its list item so a test can click the whole row.
 */
package android.decorationbest.jiajuol.com.pages;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the book and contact job tests: waiting for what a screen shows. */
public class Screens {
    /** Opens the screen the app started last (passing over the system's permission requests). */
    public static Activity openNext() throws Exception {
        // Started intents with no component, such as the permission requests in the doc comment,
        // are popped and skipped until one names a screen class.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return AppSession.open(next);
    }

    /** Waits (past the lists' half-second first load) until the screen shows the text. */
    public static View await(Activity screen, String text) throws InterruptedException {
        // Searching from the decor view with id 0 matches the text in any TextView of the
        // activity's window.
        return await(screen.getWindow().getDecorView(), 0, text);
    }

    /** Waits until a view (of this id, unless 0) under the root shows the text. */
    public static View await(final View screen, final int id, final String text) throws InterruptedException {
        // A one-element array lets the anonymous condition hand its find back out.
        final View[] found = new View[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll moves the main looper 100 ms on, so a post delayed by half a second
                // runs after about five polls.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                found[0] = withText(screen, id, text);
                return found[0] != null;
            }
        });
        // The sought text is the failure message, so a wait that found nothing names what was
        // missing.
        assertNotNull(text, found[0]);
        return found[0];
    }

    /** The list row holding a view. */
    public static View row(View view) {
        // Climbs until the parent is the RecyclerView, so the view returned is the list's direct
        // child, the whole row; the view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static View withText(View view, String text) {
        return withText(view, 0, text);
    }

    public static View withText(View view, int id, String text) {
        // Only the whole text matches exactly, and id 0 means any id; "-40" does not match a view
        // showing "-40.00".
        if (view instanceof TextView && (id == 0 || view.getId() == id) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String awaitToast() throws InterruptedException {
        final String[] text = new String[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The latest toast may come from an earlier step, so callers reset ShadowToast
                // before the action whose toast they await.
                text[0] = ShadowToast.getLatestToast() == null ? null
                        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
                return text[0] != null;
            }
        });
        return text[0];
    }

    public static void awaitFinish(final Activity screen) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        // The message is used only if the screen is not finishing: the latest toast's text, or
        // "finished" when there is none, so a failure shows what the app last reported.
        assertTrue(ShadowToast.getLatestToast() == null ? "finished"
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString(), screen.isFinishing());
    }

    /** A finger drags over a view from one height to another and lets go (a refresh layout: down refreshes, up loads more). */
    public static void drag(View layout, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the layout's onTouchEvent with x fixed at 100 and 50 ms between
        // steps; drag(refresh, 0, 800) pulls downward by 800 pixels.
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
