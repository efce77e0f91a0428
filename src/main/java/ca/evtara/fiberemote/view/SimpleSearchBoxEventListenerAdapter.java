/*
 * Implements the search-box listener with empty bodies for the focus and search events, so
 * subclasses need only supply onTextChanged and onClearTextButtonClick.
 */
package ca.evtara.fiberemote.view;

public abstract class SimpleSearchBoxEventListenerAdapter implements SimpleSearchBoxView.SimpleSearchBoxEventListener
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void onSearchBoxFocused()
    {
        //empty method
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSearchPerformed(String searchString)
    {
        //empty method
    }
}
