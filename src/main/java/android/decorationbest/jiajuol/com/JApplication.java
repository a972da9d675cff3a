package android.decorationbest.jiajuol.com;

import android.app.Application;
import android.content.Context;
import android.decorationbest.jiajuol.com.utils.AppConfig;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltetor.base.common.baiduMap.LocationService;

/**
 * The app's Application. At start it fills AppConfig (the backend base URL comes from the
 * app.apiBaseUrl system property or the api_base_url string), sets up Fresco for the
 * SimpleDraweeViews and the universal image loader, and holds the one location service the
 * screens share.
 */
public class JApplication extends Application {
    private static JApplication instance;
    public static Context appContext;

    public LocationService locationService;

    public static JApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        AppConfig.init(appContext);
        Fresco.initialize(appContext);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        locationService = new LocationService(appContext);
    }
}
