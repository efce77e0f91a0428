package ca.evtara.fiberemote.internal.listener;

/**
 * Receives the clicks on the header buttons and title.
 */
public interface BaseHeaderListener
{
    void onBackClick();

    void onTitleClick();

    void onFilterClick();

    void onSearchClick();

    void onSettingsClick();

    void onCloseClick();
}
