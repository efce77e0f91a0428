/*
 * Contract for sources of platform app items: observable full and featured lists, a cancelable
 * refresh of the list, and creation of cell decorators for featured apps.
 */
package ca.evtara.fiberemote.core.platformapps;

import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface PlatformAppsProvider {
    SCRATCHObservable<List<PlatformAppItem>> platformApps();

    SCRATCHObservable<List<PlatformAppItem>> featuredApps();

    /**
     * Returns a handle the caller can use to cancel the refresh this call started.
     */
    SCRATCHCancelable refreshAppsList();

    CellDecorator<FeaturedApp> createCellDecorator(String titleLabel, String accessibilityIdentifier);
}
