/*
 * Decides which onboarding step a section should show next and records steps as seen. Settled,
 * non-null session configurations are combined with the seen-steps state, which is reloaded
 * through the serializer on every preference change. The pair only flows while personalized
 * recommendations do not require opt-in configuration. Each section query maps that pair through
 * NextStepMapper, which tries the global-first steps, then the section's own steps, then the
 * global-last steps. Marking a step seen loads, updates and saves the state through the same
 * serializer; when that serializer stores in preferences, the save feeds the observable again.
 */
package ca.evtara.fiberemote.core.onboarding.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenSteps;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.special.PlayOnButtonOnBoardingStep;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnBoardingManagerImpl implements OnBoardingManager
{
    private final OnBoardingSeenStepsSerializer seenStepsSerializer;
    /**
     * Built once in the constructor and shared by every section query, each of which maps it on
     * its own.
     */
    private final SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SessionConfiguration, OnBoardingSeenSteps>> sessionConfigurationAndSeenSteps;
    private final CorePlatform currentPlatform;


    public OnBoardingManagerImpl(final ApplicationPreferences applicationPreferences,
                                 PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService,
                                 SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> onSessionConfigurationStateChanged,
                                 OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer,
                                 CorePlatform currentPlatform)
    {
        this.seenStepsSerializer = onBoardingSeenStepsSerializer;
        this.currentPlatform = currentPlatform;
        // Pending states and null data are dropped, so NextStepMapper always receives a present
        // configuration to read the master TV account from.
        SCRATCHObservable<SessionConfiguration> sessionConfiguration = onSessionConfigurationStateChanged
                                                                               .filter(new StateNotPendingAndSessionNotNull())
                                                                               .map(SCRATCHMappers.<SessionConfiguration>getData());
        // A change to any preference, not only the seen-steps key, reloads the whole state;
        // distinctUntilChanged keeps an unchanged reload from emitting again.
        SCRATCHObservable<OnBoardingSeenSteps> seenSteps = applicationPreferences
                                                                   .onPreferenceChanged()
                                                                   .map(new PreferencesChangedToSeenStepsMapper(onBoardingSeenStepsSerializer))
                                                                   .distinctUntilChanged();
        // onlyWhen with isFalse lets pairs through only while requiresOptInConfiguration currently
        // emits false.
        this.sessionConfigurationAndSeenSteps = new SCRATCHObservableCombinePair<SessionConfiguration, OnBoardingSeenSteps>(sessionConfiguration, seenSteps)
                                                        .compose(SCRATCHTransformers.onlyWhen(personalizedRecommendationsSettingsService.requiresOptInConfiguration(), SCRATCHFilters.isFalse()));
    }

    @Override
    public SCRATCHObservable<OnBoardingStep> onBoardingStepForSection(final OnBoardingSection onBoardingSection, final OnBoardingStep... stepsToExclude)
    {
        // Each call builds its own mapper with that call's section and exclusions;
        // distinctUntilChanged stops the same next step from being emitted twice in a row.
        return sessionConfigurationAndSeenSteps.map(new NextStepMapper(onBoardingSection, currentPlatform, nullSafeSteps(stepsToExclude)))
                       .distinctUntilChanged();
    }

    @Override
    public void stepHasBeenDisplayed(final OnBoardingStep onBoardingStep, OnBoardingSection onBoardingSection, OnBoardingStep... seenSteps)
    {
        // A step shown outside its own section is filed under the global section that holds it, so
        // NextStepMapper finds it seen where it looks for it.
        final OnBoardingSection mappingForSeenSteps = actualOnBoardingSection(onBoardingStep, onBoardingSection);

        // A fresh state is read from the serializer rather than the last observed value, so the
        // update starts from what is stored now.
        OnBoardingSeenSteps onBoardingSeenSteps = seenStepsSerializer.loadOnBoardingState();

        Set<OnBoardingStep> onBoardingSteps = onBoardingSeenSteps.getSeenStepsMap().get(mappingForSeenSteps);
        // A section with no entry yet gets a new set put into the map returned by getSeenStepsMap,
        // so the added step is saved together with the rest of the state.
        if (onBoardingSteps == null)
        {
            onBoardingSteps = new HashSet<OnBoardingStep>();
            onBoardingSeenSteps.getSeenStepsMap().put(mappingForSeenSteps, onBoardingSteps);
        }

        // Adding a step that is already seen leaves the set unchanged, but the state is still
        // saved.
        onBoardingSteps.add(onBoardingStep);

        seenStepsSerializer.saveOnBoardingState(onBoardingSeenSteps);
    }

    /**
     * Example: a step that is not in the given section but is in GLOBAL_STEPS_SHOWN_FIRST maps to
     * that section. A step in neither falls back to GLOBAL_STEPS_SHOWN_LAST without checking
     * whether that section contains it.
     */
    private static OnBoardingSection actualOnBoardingSection(final OnBoardingStep onBoardingStep, final OnBoardingSection onBoardingSection)
    {
        OnBoardingSection mappingForSeenSteps = onBoardingSection;
        if (!onBoardingSection.contains(onBoardingStep))
        {
            if (OnBoardingSection.GLOBAL_STEPS_SHOWN_FIRST.contains(onBoardingStep))
            {
                mappingForSeenSteps = OnBoardingSection.GLOBAL_STEPS_SHOWN_FIRST;
            }
            else
            {
                mappingForSeenSteps = OnBoardingSection.GLOBAL_STEPS_SHOWN_LAST;
            }
        }
        return mappingForSeenSteps;
    }

    private static class StateNotPendingAndSessionNotNull implements SCRATCHFilter<SCRATCHStateData<SessionConfiguration>>
    {
        @Override
        public boolean passesFilter(SCRATCHStateData<SessionConfiguration> input)
        {
            // isPending is checked first, so a pending state is dropped even when it already
            // carries data.
            return !input.isPending() && input.getData() != null;
        }
    }

    private static class PreferencesChangedToSeenStepsMapper implements SCRATCHFunction<ApplicationPreferences, OnBoardingSeenSteps>
    {
        private final OnBoardingSeenStepsSerializer seenStepsSerializer;

        PreferencesChangedToSeenStepsMapper(final OnBoardingSeenStepsSerializer seenStepsSerializer)
        {
            this.seenStepsSerializer = seenStepsSerializer;
        }

        @Override
        public OnBoardingSeenSteps apply(final ApplicationPreferences input)
        {
            // The changed preferences passed in are not read; the serializer is the only source of
            // the state.
            return seenStepsSerializer.loadOnBoardingState();
        }
    }

    /**
     * Keeps one query's section, platform and exclusions fixed and turns each session and
     * seen-steps pair into one next step, or NO_STEP when nothing remains.
     */
    private static class NextStepMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SessionConfiguration, OnBoardingSeenSteps>, OnBoardingStep>
    {
        private final OnBoardingSection onBoardingSection;
        private final CorePlatform platform;

        private final List<OnBoardingStep> stepsToExclude;

        NextStepMapper(OnBoardingSection onBoardingSection, final CorePlatform platform, final List<OnBoardingStep> stepsToExclude)
        {
            this.onBoardingSection = onBoardingSection;
            this.platform = platform;
            this.stepsToExclude = stepsToExclude;
        }

        @Override
        public OnBoardingStep apply(final SCRATCHObservableCombinePair.PairValue<SessionConfiguration, OnBoardingSeenSteps> input)
        {
            final SessionConfiguration sessionConfiguration = input.first();
            final OnBoardingSeenSteps onBoardingSeenSteps = input.second();

            // The step is chosen first and wrapped afterwards, so the seen and exclusion checks
            // compare the plain step constants.
            final OnBoardingStep nextOnBoardingStep = nextOnBoardingStep(onBoardingSeenSteps, sessionConfiguration);

            return wrapSpecialSteps(nextOnBoardingStep, sessionConfiguration);
        }

        private OnBoardingStep nextOnBoardingStep(final OnBoardingSeenSteps onBoardingSeenSteps, final SessionConfiguration sessionConfiguration)
        {
            // The master account's TV service, together with the platform, decides which steps
            // each section lists.
            final TvService tvService = sessionConfiguration.getMasterTvAccount().getTvService();

            // Global-first steps take precedence over the section's own steps, but only for
            // sections that include global steps.
            if (this.onBoardingSection.includeGlobalSteps())
            {
                OnBoardingStep step = getStepForGlobalSectionShownFirst(onBoardingSeenSteps, sessionConfiguration, tvService);

                if (step != null)
                {
                    return step;
                }
            }

            OnBoardingSection onBoardingSection = this.onBoardingSection;

            final List<OnBoardingStep> steps = onBoardingSection.stepsFor(platform, tvService);
            // nullSafe turns a missing map entry into an empty set, so a section with no record
            // yet offers its first allowed step.
            final Set<OnBoardingStep> seenSteps = SCRATCHCollectionUtils.nullSafe(onBoardingSeenSteps.getSeenStepsMap().get(onBoardingSection));
            for (final OnBoardingStep step : steps)
            {
                // A step is chosen only if it is unseen, not excluded by the caller and enabled by
                // the session; candidates are tried in stepsFor order.
                if (!seenSteps.contains(step) && !stepsToExclude.contains(step) && isStepAllowedByFeatures(step, sessionConfiguration))
                {
                    return step;
                }
            }

            // Example: if a section's steps A and B are both seen, a section that includes global
            // steps falls through to the first unseen global-last step, and any other section gets
            // NO_STEP.
            return this.onBoardingSection.includeGlobalSteps() ? getStepForGlobalSectionShownLast(onBoardingSeenSteps, tvService) : OnBoardingSectionStep.NO_STEP;
        }

        /**
         * Returns null rather than NO_STEP when every global-first step is seen or disabled, which
         * tells the caller to go on to the section's own steps.
         */
        private OnBoardingStep getStepForGlobalSectionShownFirst(final OnBoardingSeenSteps onBoardingSeenSteps, final SessionConfiguration sessionConfiguration, final TvService tvService)
        {
            final OnBoardingSection globalSectionShownFirst = OnBoardingSection.GLOBAL_STEPS_SHOWN_FIRST;
            final List<OnBoardingStep> globalStepsShownFirst = globalSectionShownFirst.stepsFor(platform, tvService);
            final Set<OnBoardingStep> seenGlobalSteps = SCRATCHCollectionUtils.nullSafe(onBoardingSeenSteps.getSeenStepsMap().get(globalSectionShownFirst));
            for (final OnBoardingStep step : globalStepsShownFirst)
            {
                // The caller's exclusion list is not consulted for global-first steps.
                if (!seenGlobalSteps.contains(step) && isStepAllowedByFeatures(step, sessionConfiguration))
                {
                    return step;
                }
            }
            return null;
        }

        private boolean isStepAllowedByFeatures(OnBoardingStep step, SessionConfiguration sessionConfiguration)
        {
            return step.isEnabled(sessionConfiguration);
        }

        /**
         * Unlike the global-first search, this one checks neither session enablement nor
         * exclusions, so the first unseen global-last step is returned.
         */
        private OnBoardingStep getStepForGlobalSectionShownLast(final OnBoardingSeenSteps onBoardingSeenSteps, final TvService tvService)
        {
            final OnBoardingSection globalSectionShownLast = OnBoardingSection.GLOBAL_STEPS_SHOWN_LAST;
            final List<OnBoardingStep> globalStepsShownLast = globalSectionShownLast.stepsFor(platform, tvService);
            final Set<OnBoardingStep> seenGlobalSteps = SCRATCHCollectionUtils.nullSafe(onBoardingSeenSteps.getSeenStepsMap().get(globalSectionShownLast));
            for (final OnBoardingStep step : globalStepsShownLast)
            {
                if (!seenGlobalSteps.contains(step))
                {
                    return step;
                }
            }
            return OnBoardingSectionStep.NO_STEP;
        }

        /**
         * The comparison is by identity: only the PLAY_ON_BUTTON constant is replaced, by a
         * PlayOnButtonOnBoardingStep that carries the session configuration as its
         * FeaturesConfiguration.
         */
        private OnBoardingStep wrapSpecialSteps(final OnBoardingStep nextStep, final FeaturesConfiguration sessionFeatures)
        {
            if (nextStep == OnBoardingSectionStep.PLAY_ON_BUTTON)
            {
                return wrapPlayOnButtonStep(nextStep, sessionFeatures);
            }
            else
            {
                return nextStep;
            }
        }

        private OnBoardingStep wrapPlayOnButtonStep(OnBoardingStep nextStep, FeaturesConfiguration featureSession)
        {
            return new PlayOnButtonOnBoardingStep(nextStep, featureSession);
        }
    }

    /**
     * Wraps the varargs array as a list for the mapper's contains checks; an empty array gives an
     * empty list, which excludes nothing.
     */
    private List<OnBoardingStep> nullSafeSteps(final OnBoardingStep[] onBoardingSteps)
    {
        return SCRATCHCollectionUtils.createListWithoutNullElements(Arrays.asList(onBoardingSteps));
    }

}
