/*
 * Base for card sections whose sub-sections list items keyed by playables. It marks each item
 * matching the currently emitted playable as highlighted and records the highlighted sub-section
 * and item index. The highlight subscription is recreated on attach and on every non-empty
 * setSubSections, each time replacing the previous token, and it is canceled on detach. An empty
 * sub-section list is replaced by a no-result layout. Item selections reach the section's Callback
 * through ItemCallback, which holds it in a SCRATCHWeakReference and skips the call once get()
 * returns null.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.DataNotAvailableTextSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.DynamicCardSubSectionWithItemsImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SeparatorSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForPlayable;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.DynamicCardSectionImpl;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicCardSectionForPlayable extends DynamicCardSectionImpl {
    /**
     * Created once in the constructor and handed to subclasses through
     * dynamicCardSubSectionItemForPlayableCallback.
     */
    private final ItemCallback itemCallback;
    protected final SCRATCHObservable<Playable> playable;

    /**
     * Holds the active highlight subscription, or null when none is active.
     */
    private transient SCRATCHObservableToken isPlayableHighlightedToken;

    public DynamicCardSectionForPlayable(DynamicCardSection.DynamicType dynamicType,
                                         SCRATCHObservable<Playable> playable,
                                         Callback callback) {
        super(dynamicType);
        this.playable = playable;
        this.itemCallback = new ItemCallback(callback);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Uses whatever sub-section list the base holds at attach time; a null or empty list
        // leaves no highlight subscription.
        attachIsPlayableHighlighted(subSections.getLastResult());
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        detachIsPlayableHighlighted();
    }

    @Override
    public void setSubSections(List<DynamicCardSubSection> subSections) {
        super.setSubSections(subSections);
        // An empty list triggers setNoResult, which calls this method again with the three-element
        // no-result list, so the second call takes the first branch and the recursion stops there.
        if (subSections.size() > 0) {
            attachIsPlayableHighlighted(subSections);
        } else {
            setNoResult();
        }
    }

    private void attachIsPlayableHighlighted(List<DynamicCardSubSection> subSections) {
        // The previous subscription is canceled first so only one PlayableCallback writes
        // highlight state; without this, an older callback would keep updating a replaced list.
        detachIsPlayableHighlighted();
        if (subSections != null && !subSections.isEmpty()) {
            this.isPlayableHighlightedToken = playable.subscribe(new PlayableCallback(this, subSections));
        }
    }

    private void detachIsPlayableHighlighted() {
        // Reads the field once, then nulls it after cancel so a repeated detach does nothing.
        SCRATCHCancelable token = this.isPlayableHighlightedToken;
        if (token != null) {
            token.cancel();
            this.isPlayableHighlightedToken = null;
        }
    }

    /**
     * An empty item list yields an empty sub-section list rather than an untitled sub-section with
     * no items.
     */
    protected List<DynamicCardSubSection> createSingleDynamicCardSubSectionWithItems(List<DynamicCardSubSectionItem> items) {
        List<DynamicCardSubSection> tileSubSectionList = new ArrayList<>();
        if (items.size() > 0) {
            tileSubSectionList.add(createDynamicCardSubSectionWithItems(items, null));
        }
        return tileSubSectionList;
    }

    /**
     * The title may be null, as passed by createSingleDynamicCardSubSectionWithItems.
     */
    protected DynamicCardSubSectionWithItemsImpl createDynamicCardSubSectionWithItems(List<DynamicCardSubSectionItem> subSectionItems, String title) {
        DynamicCardSubSectionWithItemsImpl dynamicCardSubSectionWithCallableItems = new DynamicCardSubSectionWithItemsImpl();
        dynamicCardSubSectionWithCallableItems.setItems(subSectionItems);
        dynamicCardSubSectionWithCallableItems.setTitle(title);
        return dynamicCardSubSectionWithCallableItems;
    }

    /**
     * Builds a fresh list on each call, laid out as a large separator, a localized not-available
     * text, then a medium separator.
     */
    protected List<DynamicCardSubSection> getNoResultSections() {
        List<DynamicCardSubSection> noResultSubSections = new ArrayList<>();
        noResultSubSections.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.LARGE));
        noResultSubSections.add(new DataNotAvailableTextSubSectionImpl(
                CoreLocalizedStrings.DYNAMIC_CARD_SECTION_NO_DATA_ON_DEMAND.get()));
        noResultSubSections.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.MEDIUM));
        return noResultSubSections;
    }

    protected void setNoResult() {
        setSubSections(getNoResultSections());
    }

    protected DynamicCardSubSectionItemForPlayable.Callback dynamicCardSubSectionItemForPlayableCallback() {
        return itemCallback;
    }

    /**
     * Bound to one specific sub-section list; a new list gets a new callback through
     * attachIsPlayableHighlighted.
     */
    private static class PlayableCallback extends SCRATCHObservable.CallbackWithWeakParent<Playable, DynamicCardSectionForPlayable> {
        private final List<DynamicCardSubSection> subSections;

        private PlayableCallback(DynamicCardSectionForPlayable parent, List<DynamicCardSubSection> subSections) {
            super(parent);
            this.subSections = subSections;
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, Playable playable, DynamicCardSectionForPlayable parent) {
            // The first pass sets every item's flag and remembers the last match. If two items
            // match, the later one's indices win. Both indices stay -1 when nothing matches.
            int sectionIndex = 0;
            int highlightedSectionIndex = -1;
            int selectedItemIndex = -1;
            for (DynamicCardSubSection subSection : subSections) {
                if (subSection instanceof DynamicCardSubSectionWithItemsImpl) {
                    DynamicCardSubSectionWithItemsImpl subSectionWithItems = (DynamicCardSubSectionWithItemsImpl) subSection;
                    int itemIndex = 0;
                    for (DynamicCardSubSectionItem item : subSectionWithItems.getItems()) {
                        if (item instanceof DynamicCardSubSectionItemImpl) {
                            DynamicCardSubSectionItemImpl menuItem = (DynamicCardSubSectionItemImpl) item;
                            boolean isPlayableHighlighted = isPlayableHighlighted(playable, menuItem);
                            menuItem.setIsHighlighted(isPlayableHighlighted);
                            if (isPlayableHighlighted) {
                                highlightedSectionIndex = sectionIndex;
                                selectedItemIndex = itemIndex;
                            }
                        }
                        // Counts every item, not only DynamicCardSubSectionItemImpl ones, so the
                        // index matches the item's position in getItems.
                        itemIndex++;
                    }
                }
                // Counts every sub-section, separators included, so highlightedSectionIndex is a
                // position in the full list.
                sectionIndex++;
            }
            parent.setHighlightedSubSectionIndex(highlightedSectionIndex);

            // The second pass runs after the section index is known, so every item-bearing
            // sub-section can be given either the selected index or -1.
            sectionIndex = 0;
            for (DynamicCardSubSection subSection : subSections) {
                if (subSection instanceof DynamicCardSubSectionWithItemsImpl) {
                    DynamicCardSubSectionWithItemsImpl subSectionWithItems = (DynamicCardSubSectionWithItemsImpl) subSection;
                    // only the highlighted section keeps its selected item index
                    int highlightedSelectedItemIndex = sectionIndex == highlightedSectionIndex ? selectedItemIndex : -1;
                    subSectionWithItems.setHighlightedItemIndex(highlightedSelectedItemIndex);
                }
                sectionIndex++;
            }
        }

        /**
         * A null playable highlights nothing. Playable keys match on service access id and
         * playback session type, so two distinct objects for the same content match. Any other key
         * falls back to equals.
         */
        private boolean isPlayableHighlighted(Playable playable, DynamicCardSubSectionItemImpl menuItem) {
            if (playable == null) {
                return false;
            }
            Object menuItemKey = menuItem.getKey();
            if (menuItemKey instanceof Playable) {
                Playable menuItemPlayable = (Playable) menuItemKey;
                return menuItemPlayable.getServiceAccessId().equals(playable.getServiceAccessId()) &&
                       menuItemPlayable.getPlaybackSessionType().equals(playable.getPlaybackSessionType());
            }
            return menuItemKey.equals(playable);
        }
    }

    /**
     * Forwards item selections to the section's Callback while get() on the weak reference still
     * returns it, and otherwise drops them.
     */
    private static class ItemCallback implements DynamicCardSubSectionItemForPlayable.Callback {
        private final SCRATCHWeakReference<DynamicCardSectionForPlayable.Callback> callback;

        private ItemCallback(Callback callback) {
            this.callback = new SCRATCHWeakReference<>(callback);
        }

        @Override
        public void onPlayableSelected(Playable playable) {
            Callback callback = this.callback.get();
            if (callback != null) {
                callback.onPlayableSelected(playable);
            }
        }
    }

    public interface Callback {
        void onPlayableSelected(Playable playable);
    }
}
