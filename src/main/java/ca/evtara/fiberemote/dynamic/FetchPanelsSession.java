/*
 * Streams panels from a paged source to listeners, requesting one page at a time. start subscribes
 * once to the pager observable. When a pager replaces one already in use, an invalidation event is
 * sent first. The session then walks the pages: each page's panels are emitted one by one with a
 * false flag, and the next page is requested until none remain or a page fails. At the end, a null
 * panel with a true flag marks completion, and a visibility check decides whether to clear the
 * placeholder or show the pager's empty-page placeholder. cancel releases the session's
 * subscription manager, which holds the pager subscription and the visibility subscription.
 */
package ca.evtara.fiberemote.dynamic;

import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholderProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsVisibilityUtil;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FetchPanelsSession implements Serializable, SCRATCHCancelable {
    private final SCRATCHObservable<Pager<Panel>> panelsPagerObservable;
    private final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailable;
    private final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholder;
    private final SCRATCHEvent<SCRATCHNoContent> pageInvalidate;
    /**
     * Set from the current pager when that pager also provides an empty-page placeholder,
     * otherwise null; it is read only when the walk ends.
     */
    private transient EmptyPagePlaceholderProvider emptyPagePlaceholderProvider;
    /**
     * Guards start so the pager observable is subscribed to at most once.
     */
    private final AtomicBoolean isStarted = new AtomicBoolean();
    /**
     * The current visibility subscription; it is replaced at each end of a walk, so only the
     * latest panel list decides the placeholder.
     */
    private SCRATCHCancelable hasVisiblePanelToken;
    private transient SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public FetchPanelsSession(final SCRATCHObservable<Pager<Panel>> panelsPagerObservable,
                              final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailable,
                              final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholder,
                              final SCRATCHEvent<SCRATCHNoContent> pageInvalidate) {
        this.panelsPagerObservable = Validate.notNull(panelsPagerObservable);
        this.newPanelAvailable = newPanelAvailable;
        this.showPagePlaceholder = showPagePlaceholder;
        this.pageInvalidate = pageInvalidate;
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    public FetchPanelsSession start() {
        // compareAndSet makes a second start throw, including when two threads race to start at
        // once.
        if (!isStarted.compareAndSet(false, true)) {
            throw new RuntimeException("Can only start once");
        }
        panelsPagerObservable.subscribeWithChildSubscriptionManager(subscriptionManager, new SCRATCHConsumer2<Pager<Panel>, SCRATCHSubscriptionManager>() {
            // Null until the first pager arrives, so a non-null value here means a previous pager
            // was in use and listeners must be told to invalidate.
            Pager.PageDataIterator<Panel> currentPageDataIterator;
            @Override
            public void accept(Pager<Panel> panelPager, SCRATCHSubscriptionManager subscriptionManager) {
                // A fresh list per pager, so visibility at the end is judged only from this
                // pager's panels.
                final List<Panel> newPanels = new ArrayList<>();

                if (currentPageDataIterator != null) {
                    notifyPageInvalidate();
                }

                updateEmptyPagePlaceholderProviderFromPager(panelPager);
                currentPageDataIterator = panelPager.pageDataIterator();
                // Tying the iterator to the per-pager child manager lets it be released with that
                // pager's other subscriptions.
                subscriptionManager.add(currentPageDataIterator);

                if (currentPageDataIterator.hasNext()) {
                    // The listener is subscribed before next() is called, so the first page's data
                    // cannot arrive before anyone is listening.
                    currentPageDataIterator.onNextPageReceived()
                            .subscribe(subscriptionManager, onNewPanelsAvailable(newPanels));
                    currentPageDataIterator.next();
                } else {
                    // A pager with no pages ends at once: the completion pair is sent and
                    // visibility is checked on an empty list.
                    notifyNoMorePanels(newPanels);
                }
            }
        });
        return this;
    }

    private SCRATCHConsumer<Pager.PageData<Panel>> onNewPanelsAvailable(final List<Panel> newPanels) {
        return new SCRATCHConsumer<Pager.PageData<Panel>>() {
            @Override
            public void accept(final Pager.PageData<Panel> onNextPagePanelsData) {
                // Each page carries the iterator used to request the page after it.
                final Pager.PageDataIterator<Panel> onNextPageDataIterator = onNextPagePanelsData.pageDataIterator();

                // A failed page ends the walk with what was gathered so far; for example, page 1
                // with 3 panels followed by a failing page 2 emits those 3, then completes with a
                // list of 3.
                if (onNextPagePanelsData.isSuccess()) {
                    processNewPanelList(newPanels, onNextPagePanelsData.getItems());
                    if (onNextPageDataIterator.hasNext()) {
                        onNextPageDataIterator.next();
                    } else {
                        notifyNoMorePanels(newPanels);
                    }
                } else {
                    notifyNoMorePanels(newPanels);
                }
            }
        };
    }

    private void updateEmptyPagePlaceholderProviderFromPager(Pager<Panel> panelPager) {
        if (panelPager instanceof EmptyPagePlaceholderProvider) {
            emptyPagePlaceholderProvider = (EmptyPagePlaceholderProvider) panelPager;
        } else {
            emptyPagePlaceholderProvider = null;
        }
    }

    private void processNewPanelList(List<Panel> allPanels, final List<? extends Panel> newPanelList) {
        final int newPanelCount = newPanelList.size();
        // Panels are appended and announced in page order, each one as soon as it is added,
        // without waiting for the rest of the page.
        for (int cursorPanel = 0; cursorPanel < newPanelCount; cursorPanel++) {
            allPanels.add(newPanelList.get(cursorPanel));
            notifyNewSinglePanelAvailable(newPanelList.get(cursorPanel));
        }
    }

    private void notifyNoMorePanels(final List<Panel> newPanels) {
        // The previous visibility check is cancelled, so an earlier panel list can no longer drive
        // the placeholder.
        SCRATCHCancelableUtil.safeCancel(hasVisiblePanelToken);
        // A null panel with true is the end-of-panels marker that listeners receive after the last
        // real panel.
        newPanelAvailable.notifyEvent(new SCRATCHPair<Panel, Boolean>(null, true));

        hasVisiblePanelToken = PanelsVisibilityUtil.createHasVisiblePanelsObservable(newPanels)
                .subscribe(new SCRATCHObservableCallback<Boolean>() {
                    @Override
                    public void onEvent(final SCRATCHObservableToken booleanSCRATCHObservableToken, Boolean hasVisiblePanel) {
                        // Visible panels send an empty optional, which clears the placeholder;
                        // when no panel is visible and there is no provider, nothing is sent.
                        if (hasVisiblePanel) {
                            showPagePlaceholder.notifyEvent(SCRATCHOptional.<PagePlaceholder>empty());
                        } else if (emptyPagePlaceholderProvider != null) {
                            final PagePlaceholder pagePlaceHolder = emptyPagePlaceholderProvider.getEmptyPagePlaceholder();
                            showPagePlaceholder.notifyEvent(SCRATCHOptional.ofNullable(pagePlaceHolder));
                        }
                    }
                });
        // Added to the manager, so cancel also stops the visibility check.
        subscriptionManager.add(hasVisiblePanelToken);
    }

    private void notifyNewSinglePanelAvailable(Panel panel) {
        newPanelAvailable.notifyEvent(new SCRATCHPair<Panel, Boolean>(panel, false));
    }

    private void notifyPageInvalidate() {
        pageInvalidate.notifyEvent(SCRATCHNoContent.sharedInstance());
    }
}
