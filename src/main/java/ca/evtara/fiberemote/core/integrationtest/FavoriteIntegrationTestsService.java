/*
 * Contract for one favorite suite name and a set of favorite test ids. Both are exposed as
 * observables. Adding or removing an id returns a promise of a boolean.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Set;

public interface FavoriteIntegrationTestsService
{
    SCRATCHObservable<String> favoriteTestSuiteName();

    void setSuiteAsFavorite(String suiteName);

    SCRATCHObservable<Set<String>> favoriteTestIds();

    SCRATCHPromise<Boolean> addToFavorites(String testId);

    SCRATCHPromise<Boolean> removeFromFavorites(String testId);

    SCRATCHObservable<Boolean> isTestIdInFavorites(String testId);

}
