package ca.evtara.fiberemote.core.settings.mobile.repository;

import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;
import java.util.Set;

/**
 * Both streams carry state data rather than bare values, so a subscriber receives wrapped results
 * and never raw sets or lists.
 */
public interface MobileSettingsRepository {
    /**
     * Note: result can be empty if the user has not ordered any of the known features
     */
    SCRATCHObservable<SCRATCHStateData<Set<SettingsSection>>> availableSettingSections();

    /**
     * Groups are derived from the available sections. A group that ends up with no settings is
     * omitted, so this list may be empty.
     */
    SCRATCHObservable<SCRATCHStateData<List<MobileSettingsGroup>>> settingsGroups();
}
