package ca.evtara.fiberemote.core.settings.tv;

import java.io.Serializable;
import java.util.List;

/**
 * A titled, serializable group of setting rows with footer and hint text.
 */
public interface TvSettingsGroup extends Serializable
{
    String getTitle();
    String getFooterText();
    String getHintMessage();
    List<TvSetting> getSettings();
}
