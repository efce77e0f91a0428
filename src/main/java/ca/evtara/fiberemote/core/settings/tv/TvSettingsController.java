/*
 * Describes a settings page controller. It exposes the page's section and local artwork, an
 * observable hint message, and an observable list of groups that hold the rows to show.
 */
package ca.evtara.fiberemote.core.settings.tv;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface TvSettingsController extends BaseController, Serializable
{
    /**
     * Picture for the page, returned by getLocalArtwork.
     */
    enum Artwork
    {
        DEFAULT,
        TV_ACCOUNT,
        SELECT_RECEIVER,
        MANAGE_DEVICES,
        STREAMING,
        GUIDE_FILTERS,
        GUIDE_FORMAT,
        CANADIAN_CLASSIFICATIONS,
        PARENTAL_ADVISORIES,
        PERSONALIZED_RECOMMENDATIONS,
        DIAGNOSTIC,
        LICENCES,
        PICTURE_IN_PICTURE,
        PLAYER_CONTROLS,
        CRAVE,
        LOCK_PURCHASES
    }

    enum TvAppAction
    {
        CRAVE
    }

    Artwork getLocalArtwork();
    TvSettingsSection getSection();
    SCRATCHObservable<String> hintMessage();
    SCRATCHObservable<List<TvSettingsGroup>> settingsGroups();
}
