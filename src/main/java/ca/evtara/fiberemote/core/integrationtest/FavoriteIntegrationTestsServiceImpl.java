/*
 * Keeps favorite test ids in a behavior subject backed by one preference string, with the ids
 * joined by "|". The constructor loads that string. Each add or remove builds a new set from the
 * current one, pushes it to subscribers, then writes the whole set back. The favorite suite name
 * skips the subject: it is written straight to its own preference and read back as that
 * preference's observable.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FavoriteIntegrationTestsServiceImpl implements FavoriteIntegrationTestsService
{

    /**
     * Starts as an empty set so subscribers always have a value; the constructor immediately
     * replaces it with the loaded ids.
     */
    private final SCRATCHBehaviorSubject<Set<String>> favoriteTestIds = SCRATCHObservables.behaviorSubject(Collections.<String>emptySet());
    private final ApplicationPreferences applicationPreferences;

    public FavoriteIntegrationTestsServiceImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
        loadFavoriteTestIds();
    }

    private void loadFavoriteTestIds()
    {
        // nullSafe guards the split against a preference that was never written. A stored "a|b"
        // becomes the set {a, b}, and a repeated id collapses into one entry.
        String serializedTestIds = StringUtils.nullSafe(applicationPreferences.getString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAVORITE_TEST_IDS));
        favoriteTestIds.notifyEvent(TiCollectionsUtils.copyOfSet(StringUtils.split(serializedTestIds, "|")));
    }

    private SCRATCHPromise<Boolean> saveFavoriteTestIds()
    {
        // Joins the current set with "|", the same separator used when loading, so a saved value
        // splits back into the same ids.
        Set<String> copy = TiCollectionsUtils.copyOfSet(favoriteTestIds.getLastResult());
        applicationPreferences.putString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAVORITE_TEST_IDS, StringUtils.joinStrings(copy, "|"));
        // Resolves with true right after putString; the promise carries no result from the write
        // itself.
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> addToFavorites(final String testId)
    {
        // Reads the current set as a one-shot promise, then copies it, so the set already given to
        // subscribers is never mutated. Adding an id that is already present leaves the contents
        // as they were but still notifies and saves.
        return favoriteTestIds.convert(SCRATCHPromise.<Set<String>>fromFirst()).onSuccessReturn(new SCRATCHFunction<Set<String>, SCRATCHPromise<Boolean>>()
        {
            @Override
            public SCRATCHPromise<Boolean> apply(Set<String> oldSetOfTestIds)
            {
                Set<String> newSetOfTestIds = new HashSet<String>(oldSetOfTestIds);
                newSetOfTestIds.add(testId);

                favoriteTestIds.notifyEvent(newSetOfTestIds);
                return saveFavoriteTestIds();
            }
        });
    }

    @Override
    public SCRATCHPromise<Boolean> removeFromFavorites(final String testId)
    {
        return favoriteTestIds.convert(SCRATCHPromise.<Set<String>>fromFirst()).onSuccessReturn(new SCRATCHFunction<Set<String>, SCRATCHPromise<Boolean>>()
        {
            @Override
            public SCRATCHPromise<Boolean> apply(Set<String> oldSetOfTestIds)
            {
                // Same copy-then-notify pattern as addToFavorites. Removing an id that is absent
                // leaves the contents as they were but still notifies and saves.
                Set<String> newSetOfTestIds = new HashSet<String>(oldSetOfTestIds);
                newSetOfTestIds.remove(testId);

                favoriteTestIds.notifyEvent(newSetOfTestIds);
                return saveFavoriteTestIds();
            }
        });
    }

    @Override
    public SCRATCHObservable<Boolean> isTestIdInFavorites(final String testId)
    {
        // Derived from the subject, so the answer is recomputed every time the favorite set
        // changes.
        return favoriteTestIds.map(new SCRATCHFunction<Set<String>, Boolean>()
        {
            @Override
            public Boolean apply(Set<String> testIds)
            {
                return testIds.contains(testId);
            }
        });
    }

    @Override
    public SCRATCHObservable<String> favoriteTestSuiteName()
    {
        // The suite name lives only in preferences, not in the subject, so it is read as the
        // preference's own observable.
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAVORITE_TEST_SUITE_NAME);
    }

    @Override
    public void setSuiteAsFavorite(String suiteName)
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAVORITE_TEST_SUITE_NAME, suiteName);
    }

    @Override
    public SCRATCHObservable<Set<String>> favoriteTestIds()
    {
        return favoriteTestIds;
    }

}
