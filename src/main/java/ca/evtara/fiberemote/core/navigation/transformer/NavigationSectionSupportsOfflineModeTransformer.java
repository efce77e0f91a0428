/*
 * Maps a stream of navigation sections to whether each supports offline mode, emitting only when
 * that answer changes.
 */
package ca.evtara.fiberemote.core.navigation.transformer;

import ca.evtara.fiberemote.core.navigation.NavigationSection;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public class NavigationSectionSupportsOfflineModeTransformer implements SCRATCHObservableTransformer<NavigationSection, Boolean> {
    @Override
    public SCRATCHObservable<Boolean> apply(SCRATCHObservable<NavigationSection> input) {
        // With distinctUntilChanged, moving between two offline-capable sections emits nothing
        // new.
        return input.map(new Mapper()).distinctUntilChanged();
    }

    private static class Mapper implements SCRATCHFunction<NavigationSection, Boolean> {
        @Override
        public Boolean apply(NavigationSection navigationSection) {
            return navigationSection.supportsOfflineMode();
        }
    }
}
