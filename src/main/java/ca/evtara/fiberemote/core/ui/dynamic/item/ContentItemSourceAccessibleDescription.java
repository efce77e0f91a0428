/*
 * Builds descriptions for accessibility that name where a content item comes from, either a VOD
 * provider or an EPG channel. Factories turn a provider name stream, a provider id list, or
 * channel or provider state data into a one-value observable holding an instance. That instance's
 * description is the localized source mask filled with the current name, or empty when the name is
 * null or empty. NONE wraps an instance whose description is always empty. The accessible value of
 * every instance is an empty string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.accessibility.element.AccessibleMapper;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class ContentItemSourceAccessibleDescription implements Accessible {
    
    /**
     * This shared stream is returned whenever no single source applies; its description is always
     * the empty string.
     */
    public static SCRATCHObservable<ContentItemSourceAccessibleDescription> NONE = SCRATCHObservables.just(new ContentItemSourceAccessibleDescription());

    private final SCRATCHObservable<String> accessibleDescription;

    public static SCRATCHObservable<ContentItemSourceAccessibleDescription> createWithProviderName(SCRATCHObservable<String> providerName) {
        return SCRATCHObservables.just(new ContentItemSourceAccessibleDescription(providerName));
    }

    public static SCRATCHObservable<ContentItemSourceAccessibleDescription> createWithProviderIdsList(List<String> providerIds, VodProviderForIdService vodProviderForIdService) {
        // Only a list holding exactly one id produces a provider description. An empty list, or
        // one such as ["a", "b"], falls back to NONE.
        if (providerIds.size() == 1) {
            return createWithVodProviderStateData(vodProviderForIdService.vodProviderForId(providerIds.get(0), null));
        } else {
            return NONE;
        }
    }

    public static SCRATCHObservable<ContentItemSourceAccessibleDescription> createWithEpgChannelStateData(SCRATCHObservable<SCRATCHStateData<EpgChannel>> stateDataObservable) {
        // The channel state data is switch-mapped through AccessibleMapper into a stream of its
        // accessible description, which is then used as the provider name.
        return createWithProviderName(stateDataObservable.switchMap(AccessibleMapper.<EpgChannel>stateDataAsAccessibleDescription()));
    }

    public static SCRATCHObservable<ContentItemSourceAccessibleDescription> createWithVodProviderStateData(SCRATCHObservable<SCRATCHStateData<VodProvider>> stateDataObservable) {
        return createWithProviderName(stateDataObservable.switchMap(AccessibleMapper.<VodProvider>stateDataAsAccessibleDescription()));
    }

    private ContentItemSourceAccessibleDescription() {
        this.accessibleDescription = SCRATCHObservables.justEmptyString();
    }

    private ContentItemSourceAccessibleDescription(SCRATCHObservable<String> providerName) {
        // Each emitted name is mapped as it arrives, so the description follows the provider name
        // whenever the name changes.
        this.accessibleDescription = providerName.map(new ProviderNameToDescriptionMapper());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    private static class ProviderNameToDescriptionMapper implements SCRATCHFunction<String, String> {
        @Override
        public String apply(String providerName) {
            String result = "";
            // A null or empty name gives an empty description rather than the mask with a blank
            // name inside.
            if (!StringUtils.isNullOrEmpty(providerName)) {
                result = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(providerName);
            }
            return result;
        }
    }
}
