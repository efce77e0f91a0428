/*
 * Sends analytics events with a map of parameters to Firebase Analytics. The FirebaseAnalytics
 * instance is created lazily on the first logEvent. Before logging, each parameter map is
 * converted into a Bundle according to each value's type.
 */
package ca.evtara.fiberemote.movetoscratch;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AndroidFirebaseAnalyticsAdapter implements SCRATCHFirebaseAnalyticsAdapter
{
    private final LazyInitReference<FirebaseAnalytics> firebaseAnalytics;

    public AndroidFirebaseAnalyticsAdapter(final Context context)
    {
        // The context is held by the lambda until the first event is logged.
        this.firebaseAnalytics = new LazyInitReference<>(() -> FirebaseAnalytics.getInstance(context));
    }

    @Override
    public void logEvent(String event, Map<String, Object> parameters)
    {
        Bundle bundle = newEventParametersBundle(parameters);
        firebaseAnalytics.get().logEvent(event, bundle);
    }

    @NonNull
    private static Bundle newEventParametersBundle(Map<String, Object> parameters)
    {
        // The Bundle's capacity is set to the number of parameters.
        Bundle bundle = new Bundle(parameters.size());
        for (Map.Entry<String, Object> entry : parameters.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Double is tested before the general Number branch, so doubles keep their fraction;
            // other numbers such as Float become longs, so 2.7f is logged as 2.
            if (value instanceof String)
            {
                bundle.putString(key, (String) value);
            }
            else if (value instanceof Double)
            {
                bundle.putDouble(key, (Double) value);
            }
            else if (value instanceof Integer)
            {
                bundle.putInt(key, (Integer) value);
            }
            else if (value instanceof Number)
            {
                bundle.putLong(key, ((Number) value).longValue());
            }
            else
            {
                // Any other object is logged as its toString text.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
