/*
 * A NavigationService that also tracks the current Activity and a current SectionLoader. The
 * activity is set and then removed by passing in the same instance.
 */
package ca.evtara.fiberemote;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.main.SectionLoader;

public interface NavigationServiceProxy extends NavigationService {

    void setCurrentActivity(Activity activity);

    void removeCurrentActivity(Activity activity);

    /**
     * Marked non-null, so implementations must return a loader even though the setter accepts
     * null.
     */
    @Deprecated
    @NonNull
    SectionLoader getCurrentSectionLoader();

    @Deprecated
    void setCurrentSectionLoader(@Nullable SectionLoader currentSectionLoader);
}
