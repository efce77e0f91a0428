/*
 * Describes one row of a TV settings page: observable title, subtitle, icons, hint and color,
 * along with the executable, accessible and automation-testable behavior it inherits.
 */
package ca.evtara.fiberemote.core.settings.tv;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TvSetting extends AutomationTestable, Accessible, Executable
{
    /**
     * Icons for a row's leading icon and its accessory slot; TvSettingImpl stores NONE when given
     * null.
     */
    enum Image
    {
        NONE,
        RIGHT_ARROW,
        SELECTED,
        CHECKMARK_CHECKED,
        CHECKMARK_UNCHECKED,
        DELETE,
        LOADING,
        WARNING,
        ERROR,
        SUCCESS,
        OS_SETTINGS,
        OS_ADVANCED_SETTINGS,
        VOLUME_CONTROL,
        UNIVERSAL_REMOTE_SETUP,
        MERLIN_REMOTE_SETUP,
        SELECT_TV_ACCOUNT,
        TV_ACCOUNT,
        SELECT_RECEIVER,
        MANAGE_DEVICES,
        STREAMING,
        PICTURE_IN_PICTURE,
        CRAVE,
        PLAYER_CONTROLS,
        GUIDE_FILTERS,
        AVAILABILITY_FILTERS,
        MANAGE_FAVORITES,
        PERSONALIZED_RECOMMENDATIONS,
        LOCK_PURCHASES,
        CANADIAN_CLASSIFICATIONS,
        PARENTAL_ADVISORIES,
        SET_PIN,
        CLOSED_CAPTIONING_OFF,
        CLOSED_CAPTIONING_ON,
        DESCRIPTIVE_VIDEO_OFF,
        DESCRIPTIVE_VIDEO_ON,
        GUIDE_FORMAT,
        SURROUND_SOUND_ON,
        SURROUND_SOUND_OFF,
        CLEAR_HISTORY,
        LEGAL_PRIVACY,
        GET_HELP,
        DIAGNOSTIC,
        LICENSES,
        LOG_OUT,
    }

    /**
     * Row color scheme; TvSettingImpl stores DEFAULT when given null.
     */
    enum Color
    {
        DEFAULT,
        OS_SETTINGS
    }

    SCRATCHObservable<String> title();
    SCRATCHObservable<String> subtitle();
    SCRATCHObservable<Image> icon();
    SCRATCHObservable<Image> accessoryIcon();
    SCRATCHObservable<String> hintMessage();
    SCRATCHObservable<Color> color();
}
