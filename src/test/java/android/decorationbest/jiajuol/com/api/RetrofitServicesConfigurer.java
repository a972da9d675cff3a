package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.net.IntegratedServiceApi;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Test helper (a Robolectric plugin, named in META-INF/services): Robolectric instruments every
 * class under "android.", the app's too, and gives instrumented interfaces a marker interface,
 * which Retrofit refuses in a service interface. The app's Retrofit services stay uninstrumented.
 */
public class RetrofitServicesConfigurer extends AndroidConfigurer {

    public RetrofitServicesConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotInstrumentClass(ApiService.class.getName());
        builder.doNotInstrumentClass(UserApi.class.getName());
        builder.doNotInstrumentClass(FeedbackApi.class.getName());
        builder.doNotInstrumentClass(IntegratedServiceApi.class.getName());
    }
}
