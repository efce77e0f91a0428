/*
 * A mutable settings group whose fluent setters return this. Each field stays null until its
 * setter is called.
 */
package ca.evtara.fiberemote.core.settings.tv.impl;

import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;

import java.util.List;

public class TvSettingsGroupImpl implements TvSettingsGroup
{
    private String title;
    private List<TvSetting> settings;
    private String footerText;
    private String hintMessage;

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getFooterText()
    {
        return footerText;
    }

    @Override
    public String getHintMessage()
    {
        return hintMessage;
    }

    @Override
    public List<TvSetting> getSettings()
    {
        // Returns the list passed to setSettings, or null if setSettings was never called.
        return settings;
    }

    public TvSettingsGroupImpl setFooterText(String footerText)
    {
        this.footerText = footerText;
        return this;
    }

    public TvSettingsGroupImpl setHintMessage(String hintMessage)
    {
        this.hintMessage = hintMessage;
        return this;
    }

    public TvSettingsGroupImpl setSettings(List<TvSetting> settings)
    {
        // Stores the caller's list reference; the caller still holds the same list.
        this.settings = settings;
        return this;
    }

    public TvSettingsGroupImpl setTitle(String title)
    {
        this.title = title;
        return this;
    }
}
