package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

/**
 * Callers get a plain PagePlaceholder, which AdapterFromPagePlaceholder can wrap as an
 * EmptyPagePlaceholder.
 */
public interface EmptyPagePlaceholderProvider
{
    /**
     * Returns the placeholder to show when the page is empty.
     */
    PagePlaceholder getEmptyPagePlaceholder();
}
