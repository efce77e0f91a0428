/*
 * Supplies the placeholder shown before any search text is entered: a search image, a localized
 * title and a description that depends on the current platform. Only one instance exists, reached
 * through sharedInstance(), and readResolve returns that same instance after deserialization.
 */
package ca.evtara.fiberemote.core.search.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class NoSearchTermsYetEmptyPagePlaceholder extends GenericEmptyPagePlaceholder {

    private static final NoSearchTermsYetEmptyPagePlaceholder sharedInstance = new NoSearchTermsYetEmptyPagePlaceholder();

    private NoSearchTermsYetEmptyPagePlaceholder() {
    }

    @Override
    public PagePlaceholder.Image getImage() {
        return PagePlaceholder.Image.SEARCH;
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.SEARCH_RESULTS_NEW_SEARCH_TITLE.get();
    }

    @Override
    public String getDescription() {
        // The platform is read on each call, so the description follows whatever CorePlatform
        // reports at that moment.
        switch (CorePlatform.getCurrentPlatform()) {
            case MOBILE:
                // Only MOBILE gets this solution text; WEB and TV fall through to the variant
                // whose key name says it avoids mentioning a search key.
                return CoreLocalizedStrings.SEARCH_RESULTS_NEW_SEARCH_SOLUTION.get();
            case WEB:
            case TV:
                return CoreLocalizedStrings.SEARCH_RESULTS_NEW_SEARCH_SOLUTION_NO_SEARCH_KEY.get();
            default:
                // Any platform value not listed above fails loudly instead of returning a null
                // description, so a new platform must be added to this switch.
                throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
        }
    }

    /**
     * Keeps the singleton on deserialization.
     * 
     * @return The shared instance.
     */
    @SuppressWarnings("unused")
    private Object readResolve() {
        return sharedInstance;
    }

    /**
     * @return the shared instance of NoSearchTermsYetEmptyPagePlaceholder
     */
    public static EmptyPagePlaceholder sharedInstance() {
        return sharedInstance;
    }

}
