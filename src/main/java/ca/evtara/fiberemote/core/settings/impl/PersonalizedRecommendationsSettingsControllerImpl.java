/*
 * Builds the personalized-recommendations settings screen: a switch reflecting the service's
 * opt-in state plus a description label, published as one subsection. Nothing is published or
 * wired until attach. doAttach sets the service step to configuration, registers a reset to DONE
 * with the subscription manager, emits the subsection list and subscribes to switch changes.
 * Turning the switch on calls optIn. Turning it off calls optOut and, once that succeeds,
 * refreshes the switch from the service.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.ExternalDataSourceMetaSwitchImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collections;
import java.util.List;

public class PersonalizedRecommendationsSettingsControllerImpl extends BaseControllerImpl implements PersonalizedRecommendationsSettingsController
{

    /**
     * Starts as an empty list, so anyone subscribing before attach sees no subsections. Each
     * attach emits a fresh list.
     */
    private final SCRATCHBehaviorSubject<List<SettingsSubsection>> subsections = SCRATCHObservables.behaviorSubject(Collections.<SettingsSubsection> emptyList());

    private final PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService;

    private final ExternalDataSourceMetaSwitchImpl useRecommendations;
    private final MetaLabel description;

    public PersonalizedRecommendationsSettingsControllerImpl(PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService)
    {
        this.personalizedRecommendationsSettingsService = personalizedRecommendationsSettingsService;
        useRecommendations = createUseRecommendationsSwitch();
        description = createDescriptionLabel();
    }

    private ExternalDataSourceMetaSwitchImpl createUseRecommendationsSwitch()
    {
        // The switch reads on for every state except OPT_OUT, and it shows true before the service
        // emits anything.
        SCRATCHObservable<Boolean> isOpt = personalizedRecommendationsSettingsService.state()
                .map(SCRATCHMappers.isNotEqualTo(PersonalizedRecommendationsOptInState.OPT_OUT))
                .defaultValueOnSubscription(Boolean.TRUE);
        return new ExternalDataSourceMetaSwitchImpl(isOpt)
                .setText(CoreLocalizedStrings.SETTINGS_PERSONALIZED_RECOMMENDATIONS_USE_RECOMMENDATIONS_SWITCH.get());
    }

    private MetaLabel createDescriptionLabel()
    {
        return MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_PERSONALIZED_RECOMMENDATIONS_DESCRIPTION.get()))
                .build();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager scratchSubscriptionManager)
    {
        // The base attach handling runs first, before this controller adds its own steps and
        // subscriptions.
        super.doAttach(scratchSubscriptionManager);

        bindPersonalizedRecommendationsSteps(scratchSubscriptionManager);

        // Each attach builds a new list, but it holds the same switch and label instances as
        // before.
        subsections.notifyEvent(createSettingsSubsections());

        // The lambdas below capture these local copies.
        final PersonalizedRecommendationsSettingsService service = this.personalizedRecommendationsSettingsService;
        final ExternalDataSourceMetaSwitchImpl recommendationsSwitch = useRecommendations;

        // Registered on the manager, so the listener stops when its subscriptions are cancelled.
        recommendationsSwitch.onChangedEvent().subscribe(scratchSubscriptionManager, isOn -> {
            if (isOn)
            {
                service.optIn();
            }
            else
            {
                // Only opt-out waits for success and then refreshes the switch. The result of
                // opt-in is not awaited.
                service.optOut().onSuccess(item -> recommendationsSwitch.refreshState());
            }
        });
    }

    private void bindPersonalizedRecommendationsSteps(SCRATCHSubscriptionManager scratchSubscriptionManager)
    {
        final PersonalizedRecommendationsSettingsService service = this.personalizedRecommendationsSettingsService;

        // Called on each attach. The cancellable below sets the step back to DONE when this
        // manager's subscriptions are cancelled.
        service.setStep(PersonalizedRecommendationsSettingsService.Step.SETTING_CONFIGURATION);

        // Back to DONE once the subscriptions are cancelled
        scratchSubscriptionManager.add(() -> service.setStep(PersonalizedRecommendationsSettingsService.Step.DONE));
    }

    private List<SettingsSubsection> createSettingsSubsections()
    {
        SettingsSubsectionImpl item = new SettingsSubsectionImpl();
        // Using the accessors places the same switch and label instances into the list, with the
        // switch shown above the description.
        item.setItems(TiCollectionsUtils.listOf(new MetaView[]{useRecommendationsSwitch(), descriptionLabel()}));
        return TiCollectionsUtils.listOf(new SettingsSubsection[]{item});
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_PERSONALIZED_RECOMMENDATIONS_TITLE.get();
    }

    @Override
    public MetaLabel descriptionLabel()
    {
        return description;
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        return subsections;
    }

    @Override
    public MetaSwitch useRecommendationsSwitch()
    {
        return useRecommendations;
    }

}
