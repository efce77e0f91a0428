/*
 * Looks up an external app entry by app id; the static find method needs no instance and uses only
 * its two arguments. Each instance keeps the TvAccount state observable given at construction.
 */
package ca.evtara.fiberemote.core.card.buttons.interstitial;

import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class BaseVodInfoWithExternalSubscriptionFinderImpl implements BaseVodInfoWithExternalSubscriptionFinder
{
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount;

    public BaseVodInfoWithExternalSubscriptionFinderImpl(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount)
    {
        this.tvAccount = tvAccount;
    }

    /**
     * Returns empty for a null list or a null or empty expected id; otherwise it returns the first
     * match in list order. For ids [a, b, b] and expected b it returns the first b entry; for
     * expected c, or an empty list, it returns empty.
     */
    public static SCRATCHOptional<ExternalAppId> find(List<ExternalAppId> externalAppIds, String expectedAppId)
    {
        if (externalAppIds == null || SCRATCHStringUtils.isNullOrEmpty(expectedAppId))
        {
            return SCRATCHOptional.empty();
        }
        else
        {
            for (ExternalAppId externalAppId : externalAppIds)
            {
                // Comparison is exact and case-sensitive; a null element or a null app id in the
                // list throws NullPointerException here.
                if (externalAppId.getAppId().equals(expectedAppId))
                {
                    return SCRATCHOptional.ofNullable(externalAppId);
                }
            }
            return SCRATCHOptional.empty();
        }
    }
}
