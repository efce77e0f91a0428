/*
 * Base class for legacy panel mappers. The final apply turns one content state into a page state
 * and leaves panel building to the subclass's abstract apply. The checks run in a fixed order:
 * pending, errors, empty content, then empty panels. Only a non-empty panel list becomes a success
 * page, titled from the section type's localized string and its analytics page name.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.BaseCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public abstract class CardSectionToPanelMapper<T extends CardSection, T_CONTENT> extends BaseCardSectionToPanelMapper {
    protected final SCRATCHStateData<Page> apply(T cardSection, SCRATCHStateData<? extends List<T_CONTENT>> data) {
        // The data is read before the pending and error checks but is used only in the content
        // branches.
        List<T_CONTENT> contentItems = data.getData();

        if (data.isPending()) {
            return SCRATCHStateData.createPending();
        } else if (data.hasErrors()) {
            // Errors are passed on without data, so any partial content is dropped.
            return SCRATCHStateData.createWithErrors(data.getErrors(), null);
        } else if (SCRATCHCollectionUtils.isNullOrEmpty(contentItems)) {
            return getDataNotAvailableErrorPage(cardSection);
        } else {
            List<Panel> panels = apply(contentItems);
            // For example, a subclass that leaves out every item returns zero panels and so
            // produces the error page.
            if (SCRATCHCollectionUtils.isNullOrEmpty(panels)) {
                return getDataNotAvailableErrorPage(cardSection);
            } else {
                CardSection.Type cardSectionType = cardSection.getSectionType();
                return SCRATCHStateData.<Page>createSuccess(new SimplePage(Validate.notNull(cardSectionType.getLocalizedString().get()),
                        Validate.notNull(cardSectionType.getAnalyticsEventPageName()),
                        Collections.unmodifiableList(panels)));
            }
        }
    }

    /**
     * Called only with a non-empty item list; a null or empty return is turned into the
     * data-not-available page.
     */
    protected abstract List<Panel> apply(final List<T_CONTENT> allContentItems);
}
