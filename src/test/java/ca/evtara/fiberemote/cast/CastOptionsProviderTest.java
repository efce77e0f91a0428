/*
 * Finds the Cast options provider class that the app's manifest meta-data names, builds it by
 * reflection as the Cast framework would, and checks the options it returns. The receiver
 * application id is read from the default shared preferences each time getCastOptions is called,
 * and a value under the override key takes precedence over the base key once it is present. The
 * media options must name CastMediaIntentReceiver as the class that handles media intents.
 */
package ca.evtara.fiberemote.cast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the Cast framework's options provider, named in the manifest, takes the receiver id from the settings. */
@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {
    @Test
    public void receiverIdComesFromSettingsAndOverrideWins() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // This meta-data key is the one the Cast framework reads to locate its provider, so the
        // test also covers the manifest wiring; a missing entry gives null and the reflective load
        // fails.
        String providerName = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // The provider needs a public no-argument constructor, since it is created here the same
        // way the framework creates it.
        OptionsProvider provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();

        // commit() writes synchronously, so the value is already stored when getCastOptions reads
        // the preferences on the next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chromecast.app.id", "A1B2C3D4").commit();
        CastOptions options = provider.getCastOptions(context);
        assertEquals("A1B2C3D4", options.getReceiverApplicationId());
        assertEquals(CastMediaIntentReceiver.class.getName(),
                options.getCastMediaOptions().getMediaIntentReceiverClassName());

        // The base key still holds A1B2C3D4, so the expected FFEE0011 shows that the override is
        // read first when both keys are set.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chromecast.app.id.override", "FFEE0011").commit();
        assertEquals("FFEE0011", provider.getCastOptions(context).getReceiverApplicationId());
    }
}
