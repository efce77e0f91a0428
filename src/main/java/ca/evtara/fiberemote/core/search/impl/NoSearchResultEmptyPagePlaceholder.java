/*
 * Supplies the placeholder shown when a search finds nothing: a fixed no-result image and a
 * localized title, with other content left to GenericEmptyPagePlaceholder. Only one instance
 * exists, reached through sharedInstance(), and readResolve returns that same instance after
 * deserialization.
 */
package ca.evtara.fiberemote.core.search.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;

public final class NoSearchResultEmptyPagePlaceholder extends GenericEmptyPagePlaceholder {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance
     * built in code.
     */
    private static final NoSearchResultEmptyPagePlaceholder sharedInstance = new NoSearchResultEmptyPagePlaceholder();

    private NoSearchResultEmptyPagePlaceholder() {
    }

    @Override
    public PagePlaceholder.Image getImage() {
        return PagePlaceholder.Image.NO_SEARCH_RESULT;
    }

    @Override
    public String getTitle() {
        // The localized string is fetched on each call rather than stored in the instance.
        return CoreLocalizedStrings.SEARCH_NO_RESULT_TITLE.get();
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
     * @return the shared instance of NoSearchResultEmptyPagePlaceholder
     */
    public static EmptyPagePlaceholder sharedInstance() {
        return sharedInstance;
    }

}
