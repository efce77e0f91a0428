/*
 * Maps an image-flow visibility wrapper to an observable source description for accessibility.
 * When the image is visible, the description is built from the provider id list and lookup service
 * fixed at construction. Otherwise the shared empty description is emitted.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class AccessibleDescriptionBasedOnImageFlowVisibility implements SCRATCHFunction<VisibilityDecorator<ImageFlow>, SCRATCHObservable<ContentItemSourceAccessibleDescription>> {
    private final List<String> providerIds;
    private final VodProviderForIdService vodProviderForIdService;

    public AccessibleDescriptionBasedOnImageFlowVisibility(List<String> providerIds, VodProviderForIdService vodProviderForIdService) {
        this.providerIds = providerIds;
        this.vodProviderForIdService = vodProviderForIdService;
    }

    @Override
    public SCRATCHObservable<ContentItemSourceAccessibleDescription> apply(VisibilityDecorator<ImageFlow> imageFlowVisibilityDecorator) {
        // Only VISIBLE builds a provider description; any other visibility yields NONE.
        if (imageFlowVisibilityDecorator.visibility() == Visibility.VISIBLE) {
            return ContentItemSourceAccessibleDescription.createWithProviderIdsList(providerIds, vodProviderForIdService);
        } else {
            return ContentItemSourceAccessibleDescription.NONE;
        }
    }
}
