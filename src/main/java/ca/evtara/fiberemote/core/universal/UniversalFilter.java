/*
 * Describes a Serializable filter over a universal card's content. It hands out typed Filter
 * objects for program schedules, VOD series info, live series info, asset actions and VOD assets.
 * It also exposes the language, provider id, program id and title it selects on.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.io.Serializable;

public interface UniversalFilter extends Serializable {
    Filter<UniversalProgramSchedule> getUniversalProgramScheduleFilter();

    Filter<VodSeriesInfo> getVodSeriesInfoFilter();

    Filter<LiveSeriesInfo> getLiveSeriesInfoFilter();

    Filter<AssetAction> getAssetActionFilter();

    Filter<VodAsset> getVodAssetFilter();

    String getLanguage();

    String getProviderId();

    UniversalAssetId getProgramId();

    /**
     * These two methods return derived filters, keyed on provider id alone or on program id and
     * provider id together.
     */
    UniversalFilter asFilterUsingProviderId();

    UniversalFilter asFilterUsingProgramIdAndProviderId();

    String getTitle();
}
