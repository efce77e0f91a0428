/*
 * Wraps a BaseContentItem and adds multi-selection on top of it. Almost every Cell and ContentItem
 * call is forwarded to the delegate. The delegate is attached and detached together with this
 * wrapper. The selection-mode observable drives two things: whether execute() toggles the shared
 * selected flag or runs the delegate's action, and which marker the item shows. In enabled mode
 * the marker reflects the selected flag; otherwise it is the delegate's own marker.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectableContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class BaseSelectableContentItem extends BaseDynamicItem implements SelectableContentItem
{
    /**
     * Owned by this wrapper's lifecycle: attached in doAttach and detached in doDetach.
     */
    private final BaseContentItem delegate;
    /**
     * Until attach, marker() returns this constant NONE marker. doAttach replaces it with the
     * selection-driven observable.
     */
    private SCRATCHObservable<Marker> marker = SCRATCHObservables.just(Marker.NONE);
    private final SCRATCHObservable<SelectionService.SelectionMode> selectionModeObservable;

    /**
     * Supplied by the caller, so other code holding the same subject sees every toggle. It is
     * returned as-is by isSelected().
     */
    private final SCRATCHBehaviorSubject<Boolean> isSelectedBehaviorSubject;

    /**
     * Updated by IsSelectableConsumer on each selection-mode event. It is false before attach, so
     * execute() goes to the delegate until the mode first reports ENABLED.
     */
    private boolean isSelectable = false;

    public BaseSelectableContentItem(BaseContentItem delegate, SCRATCHObservable<SelectionService.SelectionMode> selectionModeObservable, SCRATCHBehaviorSubject<Boolean> isSelectedBehaviorSubject)
    {
        this.delegate = delegate;
        this.selectionModeObservable = selectionModeObservable;
        this.isSelectedBehaviorSubject = isSelectedBehaviorSubject;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The delegate must be attached before delegate.marker() is read on the next lines. Its
        // accessor requires the attached or attaching state and would otherwise fail.
        delegate.attach();
        // Passes this item as the owner argument, so the consumer can set isSelectable without
        // holding a reference of its own. The subscription is tied to subscriptionManager.
        selectionModeObservable.subscribe(subscriptionManager, this, new IsSelectableConsumer());
        // switchMap swaps the marker source on every mode change. Only the observable for the
        // latest mode is followed.
        marker = selectionModeObservable.switchMap(new MarkerMapper(isSelectedBehaviorSubject, delegate.marker()));
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        // The delegate is detached after this wrapper, which reverses the attach order.
        delegate.detach();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }

    @Override
    public SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription()
    {
        return delegate.sourceAccessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return delegate.automationId();
    }

    @Override
    public SCRATCHObservable<List<CellText>> lines()
    {
        // The forwarding accessors inherit the delegate's rule: they fail if the delegate is not
        // attached.
        return delegate.lines();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress()
    {
        return delegate.progress();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button()
    {
        return delegate.button();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress()
    {
        return delegate.buttonProgress();
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int width, int height)
    {
        return delegate.imageFlow(width, height);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height)
    {
        return delegate.channelLogoImageFlow(width, height);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> badgeImageFlow(int width, int height)
    {
        return delegate.badgeImageFlow(width, height);
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        return delegate.executeActionForKeyboardShortcut(keyboardShortcut);
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Forwarded even in selection mode. The answer describes the delegate's callback, not the
        // toggle.
        return delegate.canExecute();
    }

    @Override
    public void execute()
    {
        // In selection mode, pressing the item flips its selection state and does not run the
        // delegate's action (or its analytics logging).
        if (isSelectable)
        {
            // Writes the inverse of the last emitted value. For example, a last value of true
            // emits false, and subscribers such as the marker mapping then show UNSELECTED.
            isSelectedBehaviorSubject.notifyEvent(!isSelectedBehaviorSubject.getLastResult());
        }
        else
        {
            delegate.execute();
        }
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int width, int height, boolean b)
    {
        // These legacy Cell methods forward to the delegate, so they return only if the delegate's
        // class overrides the throwing BaseDynamicItem versions.
        return delegate.artworkInfo(width, height, b);
    }

    @Override
    public String getTitle()
    {
        return delegate.getTitle();
    }

    @Override
    public CellText getTitleText()
    {
        return delegate.getTitleText();
    }

    @Override
    public String getTargetRoute()
    {
        return delegate.getTargetRoute();
    }

    @Override
    public String getArtworkUrlForSize(int width, int height)
    {
        return delegate.getArtworkUrlForSize(width, height);
    }

    @Override
    public ArtworkType getArtworkTypeForUrl(String artworkUrl)
    {
        return delegate.getArtworkTypeForUrl(artworkUrl);
    }

    @Override
    public boolean showGrayscaleArtwork()
    {
        return delegate.showGrayscaleArtwork();
    }

    @Override
    public boolean isPrimaryArtworkLoaded()
    {
        return delegate.isPrimaryArtworkLoaded();
    }

    @Override
    public SCRATCHObservable<Boolean> isSelected()
    {
        return isSelectedBehaviorSubject;
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        // Returns the NONE constant before attach. After attach, it returns the switchMap
        // observable built in doAttach.
        return marker;
    }

    /**
     * Maps each selection mode to the marker observable for that mode. It is used with switchMap,
     * so the previous source is dropped when the mode changes.
     */
    private static class MarkerMapper implements SCRATCHFunction<SelectionService.SelectionMode, SCRATCHObservable<Marker>>
    {

        private final SCRATCHObservable<Boolean> isSelectedObservable;
        private final SCRATCHObservable<Marker> marker;

        public MarkerMapper(SCRATCHObservable<Boolean> isSelectedObservable, SCRATCHObservable<Marker> marker)
        {
            this.isSelectedObservable = isSelectedObservable;
            this.marker = marker;
        }

        @Override
        public SCRATCHObservable<Marker> apply(SelectionService.SelectionMode selectionMode)
        {
            switch (selectionMode)
            {
                case ENABLED:
                    // Each selected-flag value becomes SELECTED or UNSELECTED, so the delegate's
                    // own marker is hidden while selection is enabled.
                    return isSelectedObservable.map(new SelectableMarkerMapper());
                case DISABLED:
                    // With selection disabled, the delegate's marker passes through unchanged.
                    return marker;
                default:
                    // Any other mode value fails loudly instead of silently choosing a marker.
                    throw new UnexpectedEnumValueException(selectionMode);
            }
        }

        private static class SelectableMarkerMapper implements SCRATCHFunction<Boolean, Marker>
        {
            @Override
            public Marker apply(Boolean isSelected)
            {
                // Unboxes the Boolean, so true gives SELECTED and false gives UNSELECTED.
                if (isSelected)
                {
                    return Marker.SELECTED;
                }
                else
                {
                    return Marker.UNSELECTED;
                }
            }
        }
    }

    private static class IsSelectableConsumer implements SCRATCHConsumer2<SelectionService.SelectionMode, BaseSelectableContentItem>
    {
        @Override
        public void accept(SelectionService.SelectionMode value, BaseSelectableContentItem owner)
        {
            // Only ENABLED makes the item selectable. Any other mode turns selection handling off
            // for execute().
            owner.isSelectable = value == SelectionService.SelectionMode.ENABLED;
        }
    }
}
