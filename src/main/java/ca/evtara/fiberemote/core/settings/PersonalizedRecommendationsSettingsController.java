/*
 * Serializable settings section controller that exposes a description label and a switch for
 * recommendations.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

import java.io.Serializable;

public interface PersonalizedRecommendationsSettingsController extends SettingsSectionController, Serializable
{
    MetaLabel descriptionLabel();

    MetaSwitch useRecommendationsSwitch();
}
