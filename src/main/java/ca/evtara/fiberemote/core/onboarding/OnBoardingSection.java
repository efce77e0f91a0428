/*
 * Enumerates the sections that can show onboarding tips, each with a fixed, ordered list of
 * OnBoardingSectionStep constants and a set of options. stepsFor narrows a section's list to the
 * steps that support the current platform and TV service. includeGlobalSteps reports whether the
 * section carries INCLUDE_GLOBAL_STEPS. getKey returns the constant name, which is the form the
 * seen-steps serializer writes and reads back.
 */
package ca.evtara.fiberemote.core.onboarding;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum OnBoardingSection implements SCRATCHKeyType
{
    /**
     * Constants without arguments get empty step and option lists.
     */
    NONE,
    /**
     * Holds the global steps but does not carry INCLUDE_GLOBAL_STEPS itself.
     */
    GLOBAL_STEPS_SHOWN_FIRST(Arrays.asList(
            OnBoardingSectionStep.WEB_WELCOME,
            OnBoardingSectionStep.NEW_ACCESSIBILITY
    )),
    GLOBAL_STEPS_SHOWN_LAST,
    HOME(Arrays.asList(
            OnBoardingSectionStep.HOME_FILTER_V2,
            OnBoardingSectionStep.PLAY_ON_BUTTON
    ), TiCollectionsUtils.listOf(
            OnBoardingSectionOption.INCLUDE_GLOBAL_STEPS
    )),
    GUIDE(TiCollectionsUtils.listOf(
            OnBoardingSectionStep.GUIDE_JUMP_TO_NOW,
            OnBoardingSectionStep.GUIDE_RESUME_LIVE_TV
    ), TiCollectionsUtils.listOf(
            OnBoardingSectionOption.INCLUDE_GLOBAL_STEPS
    )),
    /**
     * Has no steps of its own but still carries the global-steps option.
     */
    GUIDE_LIST(Collections.<OnBoardingSectionStep>emptyList(), TiCollectionsUtils.listOf(
        OnBoardingSectionOption.INCLUDE_GLOBAL_STEPS
    )),
    SERIES,
    MOVIES,
    RECORDINGS,
    CARD_VOD_ASSET(TiCollectionsUtils.listOf(
            OnBoardingSectionStep.VOD_SHOWCARD_MY_LIST
    )),
    MEDIA_PLAYER
    ;

    private final List<OnBoardingSectionStep> steps;
    private final Set<OnBoardingSectionOption> options;

    private OnBoardingSection()
    {
        this(Collections.<OnBoardingSectionStep>emptyList(), Collections.<OnBoardingSectionOption>emptyList());
    }

    private OnBoardingSection(List<OnBoardingSectionStep> onBoardingStepList)
    {
        this(onBoardingStepList, Collections.<OnBoardingSectionOption>emptyList());
    }

    private OnBoardingSection(List<OnBoardingSectionStep> onBoardingSteps, List<OnBoardingSectionOption> onBoardingSectionOptions)
    {
        steps = Collections.unmodifiableList(onBoardingSteps);
        // Options are copied into a HashSet, so a repeated option collapses to one entry and only
        // membership matters.
        options = Collections.unmodifiableSet(new HashSet<OnBoardingSectionOption>(onBoardingSectionOptions));
    }

    public String getKey()
    {
        return name();
    }

    public boolean includeGlobalSteps()
    {
        return options.contains(OnBoardingSectionOption.INCLUDE_GLOBAL_STEPS);
    }

    /**
     * Keeps the declared order and does not check isEnabled; GUIDE on WEB keeps both steps, while
     * GUIDE on MOBILE keeps only GUIDE_JUMP_TO_NOW because GUIDE_RESUME_LIVE_TV lists WEB alone.
     */
    public List<OnBoardingStep> stepsFor(CorePlatform platform, TvService service)
    {
        List<OnBoardingStep> validSteps = new ArrayList<OnBoardingStep>();

        for (OnBoardingSectionStep step : steps)
        {
            if (step.supports(platform, service))
            {
                validSteps.add(step);
            }
        }

        return Collections.unmodifiableList(validSteps);
    }

    /**
     * Matches by key rather than identity, so any OnBoardingStep whose getKey equals a listed
     * step's key counts.
     */
    public boolean contains(OnBoardingStep step)
    {
        for (OnBoardingStep onBoardingStep : steps)
        {
            if (onBoardingStep.getKey().equals(step.getKey()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the full list, ignoring platform and service.
     */
    public List<OnBoardingSectionStep> steps()
    {
        return steps;
    }
}
