/*
 * Chooses the presenter for each page item by its type. The constructor creates one promotional,
 * one placeholder and one loading presenter, all sharing the same subscription manager and
 * browse-menu transition stream. getPresenter returns the same instance for every item of a type.
 */
package ca.evtara.fiberemote.tv.dynamic;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PagePresenterSelector extends PresenterSelector
{
    private final PromotionalPagePresenter promotionalPagePresenter;
    private final PagePlaceholderPresenter pagePlaceholderPresenter;
    private final LoadingPagePresenter loadingPagePresenter;

    public PagePresenterSelector(final SCRATCHSubscriptionManager subscriptionManager, final SCRATCHObservable<BrowseMenuTransition> browseMenuTransition) {
        promotionalPagePresenter = new PromotionalPagePresenter(subscriptionManager, browseMenuTransition);
        pagePlaceholderPresenter = new PagePlaceholderPresenter(subscriptionManager, browseMenuTransition);
        loadingPagePresenter = new LoadingPagePresenter(subscriptionManager, browseMenuTransition);
    }

    @Override
    public Presenter getPresenter(final Object item) {
        // The checks run in order, and the first matching type wins.
        if (item instanceof PromotionalPage) {
            return promotionalPagePresenter;
        } else if (item instanceof PagePlaceholder) {
            return pagePlaceholderPresenter;
        } else if (item instanceof LoadingPageRow) {
            return loadingPagePresenter;
        } else {
            // Any other item type is a hard failure. A null item gets a NullPointerException from
            // getClass instead.
            throw new RuntimeException("No presenter for " + item.getClass().getSimpleName());
        }
    }
}
