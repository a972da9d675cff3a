package android.decorationbest.jiajuol.com;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Test helper: Robolectric starts this class (Test + the manifest's Application name) in place of
 * JApplication. Robolectric leaves applicationInfo.nativeLibraryDir unset, and Fresco's SoLoader
 * needs a folder there, so it points it at the temp folder before JApplication sets up.
 * Requests meant for Schedulers.io() run on the calling thread, so every answer is posted to the
 * main looper within its own test: none arrives late in the next test's freshly set-up looper.
 */
public class TestJApplication extends JApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        super.onCreate();
    }
}
