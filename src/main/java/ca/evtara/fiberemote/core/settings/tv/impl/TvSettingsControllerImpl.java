/*
 * Abstract base for settings page controllers. It holds the section, title and artwork fixed at
 * construction and publishes the setting groups and hint message through behavior subjects.
 * Subclasses supply rows by calling setSettingsGroups, and the navigation service is kept for
 * their use.
 */
package ca.evtara.fiberemote.core.settings.tv.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.List;

public abstract class TvSettingsControllerImpl extends BaseControllerImpl implements TvSettingsController
{
    /**
     * Starts with an empty list so subscribers get a list before a subclass supplies groups.
     */
    private final SCRATCHBehaviorSubject<List<TvSettingsGroup>> settingsGroups = SCRATCHObservables.behaviorSubject(Collections.<TvSettingsGroup>emptyList());
    /**
     * No initial value; it gets one only when setHintMessage is called.
     */
    private final SCRATCHBehaviorSubject<String> hintMessage = SCRATCHObservables.behaviorSubject();

    private final TvSettingsSection section;
    private final String title;
    private final Artwork artwork;
    /**
     * Protected so subclasses can navigate from their rows.
     */
    protected final NavigationService navigationService;

    public TvSettingsControllerImpl(TvSettingsSection section, String title, Artwork artwork, NavigationService navigationService)
    {
        this.section = section;
        this.title = title;
        this.artwork = artwork;
        this.navigationService = navigationService;
    }

    protected void setSettingsGroups(List<TvSettingsGroup> settingsGroups)
    {
        // Publishes the given list as the whole new content, replacing the previous groups.
        this.settingsGroups.notifyEvent(settingsGroups);
    }

    public void setHintMessage(String hintMessage)
    {
        // The value is published unchanged, so null is not replaced by a default.
        this.hintMessage.notifyEvent(hintMessage);
    }

    @Override
    public Artwork getLocalArtwork()
    {
        return artwork;
    }

    @Override
    public TvSettingsSection getSection()
    {
        return section;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public SCRATCHObservable<String> hintMessage()
    {
        return hintMessage;
    }

    @Override
    public SCRATCHObservable<List<TvSettingsGroup>> settingsGroups()
    {
        return settingsGroups;
    }
}
