package android.decorationbest.jiajuol.com;

/**
 * Test helper: Robolectric starts this class (Test + the manifest's Application name) in place of
 * JApplication. Robolectric leaves applicationInfo.nativeLibraryDir unset, and Fresco's SoLoader
 * needs a folder there, so it points it at the temp folder before JApplication sets up.
 */
public class TestJApplication extends JApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
