/*
 * Immutable holder for an error message that has already been resolved: a title, a description and
 * a separate text for accessibility services, each returned exactly as it was given to the
 * constructor.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorMessage;

public class PlaybackErrorMessageImpl implements PlaybackErrorMessage
{
    private final String title;
    private final String description;
    private final String accessibilityDescription;

    /**
     * No argument is checked, so a null passed in is stored and later returned as null.
     */
    public PlaybackErrorMessageImpl(String title, String description, String accessibilityDescription)
    {
        this.title = title;
        this.description = description;
        this.accessibilityDescription = accessibilityDescription;
    }

    @Override
    public String getAccessibilityDescription()
    {
        return this.accessibilityDescription;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }
}
