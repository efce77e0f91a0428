/*
 * Builds the TV settings screen for personalized recommendations on top of a shared
 * recommendations controller passed in as the delegate. When attached, it first attaches the
 * delegate and ties that attachment to the subscription manager. It then copies the delegate's
 * description label text into this screen's hint message whenever that text changes. Last, it
 * publishes exactly one settings group that holds a single switch setting built from the
 * delegate's switch.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaSwitch;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;
import java.util.List;

public class TvPersonalizedRecommendationsSettingsControllerImpl extends TvSettingsControllerImpl implements Serializable
{
    /**
     * Supplies the switch, the description text and its own attach lifecycle; it is only used from
     * doAttach onward.
     */
    private final PersonalizedRecommendationsSettingsController delegate;

    public TvPersonalizedRecommendationsSettingsControllerImpl(PersonalizedRecommendationsSettingsController delegate, NavigationService navigationService)
    {
        super(TvSettingsSection.PERSONALIZED_RECOMMENDATIONS,
                CoreLocalizedStrings.SETTINGS_PERSONALIZED_RECOMMENDATIONS_TITLE.get(),
                TvSettingsController.Artwork.PERSONALIZED_RECOMMENDATIONS,
                navigationService);
        this.delegate = delegate;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager scratchSubscriptionManager)
    {
        // The base attach runs first so the superclass work in doAttach is done before this class
        // adds its subscriptions and settings groups.
        super.doAttach(scratchSubscriptionManager);

        // The delegate's attach result goes into the same manager, so the delegate stays attached
        // only as long as this controller's subscriptions do.
        scratchSubscriptionManager.add(delegate.attach());
        // The controller is passed as the subscription target and reached through the lambda's
        // second parameter instead of being captured, so every description text the delegate emits
        // becomes the hint message.
        delegate.descriptionLabel().text().subscribe(scratchSubscriptionManager, this, (hintMessage, controller) -> controller.setHintMessage(hintMessage));

        // The groups are rebuilt on each attach, after the delegate is attached, so the switch is
        // read from a delegate that is already attached.
        setSettingsGroups(createTvSettingsGroups());
    }

    private List<TvSettingsGroup> createTvSettingsGroups()
    {
        TvSettingsGroupImpl settingsGroup = new TvSettingsGroupImpl();
        settingsGroup.setSettings(createTvSettings());
        return TiCollectionsUtils.listOf(settingsGroup);
    }

    private List<TvSetting> createTvSettings()
    {
        MetaSwitch personalizedRecommendationsOption = delegate.useRecommendationsSwitch();
        // The explicit type argument makes the result a List<TvSetting> rather than a list of the
        // concrete switch setting type.
        return TiCollectionsUtils.<TvSetting> listOf(new TvSettingFromMetaSwitch(personalizedRecommendationsOption));
    }
}
