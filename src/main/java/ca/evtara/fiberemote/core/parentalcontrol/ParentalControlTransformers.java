/*
 * Maps a stream of rated content to a stream of booleans saying whether each item is unlocked, by
 * asking the parental control service of the current service factory. Callers get the transformer
 * through asIsUnlocked, which always returns the one shared instance.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public final class ParentalControlTransformers
{
    public static SCRATCHObservableTransformer<RatedContent, Boolean> asIsUnlocked()
    {
        return RatedContentToIsUnlockedTransformer.sharedInstance();
    }

    /**
     * Holds no fields, so a single instance can be shared by every caller.
     */
    private static final class RatedContentToIsUnlockedTransformer implements SCRATCHObservableTransformer<RatedContent, Boolean>
    {
        private RatedContentToIsUnlockedTransformer()
        {
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<RatedContent> previousObservable)
        {
            return previousObservable.map(new SCRATCHFunction<RatedContent, Boolean>()
            {
                @Override
                public Boolean apply(RatedContent ratedContent)
                {
                    // The service is looked up again for each emitted item, so the answer follows
                    // whatever currentServiceFactory holds when that item arrives.
                    return EnvironmentFactory.currentServiceFactory.provideParentalControlService().isUnlockedFor(ratedContent);
                }
            });
        }

        public static SCRATCHObservableTransformer<RatedContent, Boolean> sharedInstance()
        {
            return sharedInstance;

        }

        private final static RatedContentToIsUnlockedTransformer sharedInstance = new RatedContentToIsUnlockedTransformer();
    }
}
