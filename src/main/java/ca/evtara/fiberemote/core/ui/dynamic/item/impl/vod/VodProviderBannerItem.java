/*
 * Banner item for a VOD provider that exposes a title, an image flow, a marker, an automation id
 * and an optional click callback. The provider counts as available when the user is subscribed or
 * an external subscription exists. Availability picks the replacement for a NONE marker and the
 * background used in the image flow.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.DynamicItemAccessibleDescriptionObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class VodProviderBannerItem extends BaseDynamicItem implements BannerItem {
    /**
     * Shared static observables; every banner reports the same automation id. The two NONE
     * replacements differ only in the Boolean they are built from.
     */
    private final static SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.VOD_PROVIDER);

    private final static SCRATCHObservable<Marker> NONE_MARKER_PROVIDER_AVAILABLE = MarkerFactory.create(SCRATCHStateData.TRUE_OBSERVABLE);
    private final static SCRATCHObservable<Marker> NONE_MARKER_PROVIDER_UNAVAILABLE = MarkerFactory.create(SCRATCHStateData.FALSE_OBSERVABLE);

    private final String title;
    private final boolean isProviderAvailable;
    private final boolean isExternalSubscriptionAvailable;
    private final List<Artwork> allArtworks;
    private final boolean isSubscribed;
    private final SCRATCHObservable<Marker> marker;
    private final Executable.Callback<Cell> executeCallback;
    private final SCRATCHObservable<Boolean> canExecute;

    public VodProviderBannerItem(final String title, SCRATCHObservable<Marker> marker, List<Artwork> allArtworks, boolean isSubscribed, boolean isExternalSubscriptionAvailable, Executable.Callback<Cell> executeCallback) {
        this.title = title;
        // Example: isSubscribed false and isExternalSubscriptionAvailable true gives
        // isProviderAvailable true.
        this.isProviderAvailable = isExternalSubscriptionAvailable || isSubscribed;
        this.isExternalSubscriptionAvailable = isExternalSubscriptionAvailable;
        this.allArtworks = allArtworks;
        this.isSubscribed = isSubscribed;

        // Chosen once at construction, so a later change in availability is not reflected in the
        // marker.
        final SCRATCHObservable<Marker> noneMarker = this.isProviderAvailable ? NONE_MARKER_PROVIDER_AVAILABLE : NONE_MARKER_PROVIDER_UNAVAILABLE;
        // switchMap forwards any marker other than NONE unchanged. When the source emits NONE, it
        // substitutes the availability-based marker, and it switches back as soon as the source
        // emits something else.
        this.marker = marker.switchMap(marker1 -> marker1 != Marker.NONE ? SCRATCHObservables.just(marker1) : noneMarker);
        this.executeCallback = executeCallback;
        // Fixed at construction: false when no callback was given, true otherwise.
        this.canExecute = SCRATCHObservables.just(executeCallback != null ? true : false);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> text() {
        return SCRATCHObservables.just(this.title);
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int widthPixels, int heightPixels) {
        // Creates a fresh cold observable per call, with margins of 25 percent given as the
        // fraction 0.25.
        return new VodProviderBannerImageFlowObservable(title, this.isProviderAvailable, allArtworks, widthPixels, heightPixels, 25.0 / 100.0);
    }

    @Override
    public void execute() {
        // Only meaningful when canExecute emits true; the callback receives this item as its cell.
        Validate.notNull(this.executeCallback).onExecute(this);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return this.canExecute;
    }

    public boolean isExternalSubscriptionAvailable() {
        return isExternalSubscriptionAvailable;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    @Override
    public SCRATCHObservable<Marker> marker() {
        return this.marker;
    }

}
