/*
 * Mutable holder of the per-section seen-steps map, with value equality over that map and a
 * builder that fills one instance; applyDefaults changes nothing and returns the same object.
 */
package ca.evtara.fiberemote.core.onboarding;

import java.util.Map;
import java.util.Set;

public class OnBoardingSeenStepsImpl implements OnBoardingSeenSteps
{

    /**
     * Stored by reference: neither the setter nor the builder copies the map, so later edits by
     * the caller show through.
     */
    Map<OnBoardingSection, Set<OnBoardingStep>> seenStepsMap;

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {return false;}

        final OnBoardingSeenSteps that = (OnBoardingSeenSteps) o;

        // Two instances are equal when both maps are null or the maps are equal; hashCode follows
        // the same rule and uses 0 for a null map.
        if (getSeenStepsMap() != null ? !getSeenStepsMap().equals(that.getSeenStepsMap()) : that.getSeenStepsMap() != null)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return getSeenStepsMap() != null ? getSeenStepsMap().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "OnBoardingSeenSteps{" +
                "seenStepsMap=" + seenStepsMap +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public OnBoardingSeenStepsImpl applyDefaults()
    {
        return this;
    }

    @Override
    public Map<OnBoardingSection, Set<OnBoardingStep>> getSeenStepsMap()
    {
        return seenStepsMap;
    }

    public void setSeenStepsMap(Map<OnBoardingSection, Set<OnBoardingStep>> seenStepsMap)
    {
        this.seenStepsMap = seenStepsMap;
    }

    public static class Builder
    {
        /**
         * Every build() call returns this one instance, so building twice gives the same object
         * and a later seenStepsMap call alters both results.
         */
        private final OnBoardingSeenStepsImpl instance = new OnBoardingSeenStepsImpl();

        public Builder seenStepsMap(Map<OnBoardingSection, Set<OnBoardingStep>> seenStepsMap)
        {
            instance.setSeenStepsMap(seenStepsMap);
            return this;
        }

        public OnBoardingSeenStepsImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
