/*
 * Builds the per-type filters used to pick universal program content by program id, language and,
 * optionally, provider id. Construction turns a null provider id into an empty string and creates
 * the VOD asset, asset action, VOD series, live series and schedule filters from the same values.
 * The as... methods derive new filters that drop the program id or add the provider id, and they
 * reuse the filters that depend only on language. Equality and hashing use only the program id,
 * language, title and provider id, never the sub-filters.
 */
package ca.evtara.fiberemote.core.universal.impl;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class UniversalFilterImpl implements UniversalFilter {

    private final UniversalAssetId programId;
    private final String language;
    private final String title;
    /**
     * Never null, because the private constructor stores an empty string when it is given null, so
     * getProviderId can be compared without a null check.
     */
    private final String providerId;

    private final VodAssetFilter vodAssetFilter;
    private final AssetActionFilter assetActionFilter;
    private final VodSeriesInfoFilter vodSeriesInfoFilter;
    private final LiveSeriesInfoFilter liveSeriesInfoFilter;
    private final UniversalProgramScheduleFilter universalProgramScheduleFilter;

    /**
     * These public constructors build the VOD and asset action filters from the program id and
     * language only. The provider id given here is recorded for equality but does not restrict any
     * sub-filter until asFilterUsingProviderId or asFilterUsingProgramIdAndProviderId is called.
     */
    public UniversalFilterImpl(UniversalAssetId programId, String language, String title, String providerId) {
        this(programId, language, title, providerId,
                new VodAssetFilter(programId, language),
                new AssetActionFilter(programId, language),
                new VodSeriesInfoFilter(language),
                new LiveSeriesInfoFilter(language),
                new UniversalProgramScheduleFilter(language)
        );
    }

    /**
     * Create a filter without program id, language or title
     */
    public UniversalFilterImpl() {
        // NO_UNIVERSAL_ID turns off program id matching in the VOD filter, and the empty language
        // lets the VOD and VOD series filters accept any language.
        this(UniversalAssetId.NO_UNIVERSAL_ID, "", "", null);
    }

    public UniversalFilterImpl(String language, String title) {
        this(UniversalAssetId.NO_UNIVERSAL_ID, language, title, null);
    }

    public UniversalFilterImpl(UniversalAssetId programId, String language, String title) {
        this(programId, language, title, null);
    }

    /**
     * Construct a new UniversalFilterImpl with the parameters
     *
     * @param programId         the program id
     * @param language          the program received language
     * @param title             the expected program title
     * @param providerId        (optional) the providerId of the program, null is accepted as well
     * @param vodAssetFilter    a Vod asset filter
     * @param assetActionFilter an asset action filter
     */
    private UniversalFilterImpl(UniversalAssetId programId, String language, String title, String providerId, VodAssetFilter vodAssetFilter, AssetActionFilter assetActionFilter, VodSeriesInfoFilter vodSeriesInfoFilter, LiveSeriesInfoFilter liveSeriesInfoFilter, UniversalProgramScheduleFilter universalProgramScheduleFilter) {
        this.programId = programId;
        this.language = language;
        this.title = title;
        this.providerId = providerId == null ? "" : providerId;
        this.vodAssetFilter = vodAssetFilter;
        this.assetActionFilter = assetActionFilter;
        this.vodSeriesInfoFilter = vodSeriesInfoFilter;
        this.liveSeriesInfoFilter = liveSeriesInfoFilter;
        this.universalProgramScheduleFilter = universalProgramScheduleFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so another UniversalFilter implementation is never equal to
        // this one even with the same four values. Sub-filters are not compared, so
        // asLanguageOnlyFilter and asFilterUsingProviderId on the same instance give equal results
        // that still filter VOD assets differently when the provider id is non-empty.
        if (o == null || getClass() != o.getClass()) return false;

        UniversalFilter that = (UniversalFilter) o;

        if (!getProgramId().equals(that.getProgramId())) return false;
        if (!getLanguage().equals(that.getLanguage())) return false;
        if (!getTitle().equals(that.getTitle())) return false;
        return getProviderId().equals(that.getProviderId());

    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal filters hash alike.
        int result = getProgramId().hashCode();
        result = 31 * result + getLanguage().hashCode();
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + getProviderId().hashCode();
        return result;
    }

    /**
     * Drops the program id so VOD assets and asset actions are matched on language alone. The
     * provider id stays in the value fields, but the new VOD and asset action filters receive
     * none. The language-only series and schedule filters are shared with this instance.
     */
    public UniversalFilter asLanguageOnlyFilter() {
        return new UniversalFilterImpl(
                UniversalAssetId.NO_UNIVERSAL_ID,
                this.language,
                this.title,
                this.providerId,
                new VodAssetFilter(UniversalAssetId.NO_UNIVERSAL_ID, this.language),
                new AssetActionFilter(UniversalAssetId.NO_UNIVERSAL_ID, this.language),
                this.vodSeriesInfoFilter,
                this.liveSeriesInfoFilter,
                this.universalProgramScheduleFilter
        );
    }

    @Override
    public UniversalFilter asFilterUsingProviderId() {
        return new UniversalFilterImpl(
                UniversalAssetId.NO_UNIVERSAL_ID,
                this.language,
                this.title,
                this.providerId,
                new VodAssetFilter(UniversalAssetId.NO_UNIVERSAL_ID, this.language, this.providerId),
                new AssetActionFilter(UniversalAssetId.NO_UNIVERSAL_ID, this.language, this.providerId),
                new VodSeriesInfoFilter(this.language, this.providerId),
                this.liveSeriesInfoFilter,
                this.universalProgramScheduleFilter
        );
    }

    @Override
    public UniversalFilter asFilterUsingProgramIdAndProviderId() {
        return new UniversalFilterImpl(
                this.programId,
                this.language,
                this.title,
                this.providerId,
                new VodAssetFilter(this.programId, this.language, this.providerId),
                new AssetActionFilter(this.programId, this.language, this.providerId),
                new VodSeriesInfoFilter(this.language, this.providerId),
                this.liveSeriesInfoFilter,
                this.universalProgramScheduleFilter
        );
    }

    @Override
    public Filter<AssetAction> getAssetActionFilter() {
        return assetActionFilter;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public Filter<LiveSeriesInfo> getLiveSeriesInfoFilter() {
        return liveSeriesInfoFilter;
    }

    @Override
    public UniversalAssetId getProgramId() {
        return programId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Filter<UniversalProgramSchedule> getUniversalProgramScheduleFilter() {
        return universalProgramScheduleFilter;
    }

    @Override
    public Filter<VodAsset> getVodAssetFilter() {
        return vodAssetFilter;
    }

    @Override
    public Filter<VodSeriesInfo> getVodSeriesInfoFilter() {
        return vodSeriesInfoFilter;
    }

    static private class VodAssetFilter implements Filter<VodAsset> {

        private final UniversalAssetId programId;
        private final String language;
        private final String providerId;
        /**
         * True unless the program id is NO_UNIVERSAL_ID, and fixed at construction.
         */
        private final boolean shouldFilterWithProgramId;

        public VodAssetFilter(UniversalAssetId programId, String language, String providerId) {
            this.programId = programId;
            this.language = language;
            this.providerId = providerId;
            this.shouldFilterWithProgramId = !programId.equals(UniversalAssetId.NO_UNIVERSAL_ID);
        }

        public VodAssetFilter(UniversalAssetId programId, String language) {
            this(programId, language, null);
        }

        /**
         * The final ternary parses as (shouldContinue && provider non-empty) ? provider equality :
         * shouldContinue, so the provider check acts as a further AND. For example, with program
         * id P1 matching and provider X wanted, an asset from provider Y gives false; with an
         * empty provider the first result stands.
         */
        @Override
        public boolean passesFilter(VodAsset vodAsset) {
            UniversalAssetId universalAssetId = vodAsset.getProgramId();

            //If we should filter with the universalId we should not check the language
            boolean shouldContinue;
            // A program id match replaces the language check only when both this filter and the
            // asset have a program id. An asset with a null program id falls back to the language
            // check.
            if (universalAssetId != null && this.shouldFilterWithProgramId) {
                shouldContinue = universalAssetId.equals(this.programId);
            } else {
                // An empty filter language is a wildcard; otherwise the asset's language must be
                // equal, so a filter for "fr" rejects an asset in "en".
                shouldContinue = language.isEmpty() || vodAsset.getLanguage().equals(language);
            }

            //if we should filter providerId, continue to filter providerId
            // otherwise, use result from programId and language filtering
            return shouldContinue && SCRATCHStringUtils.isNotEmpty(providerId) ? vodAsset.getProviderId().equals(providerId) : shouldContinue;
        }
    }

    static private class AssetActionFilter implements Filter<AssetAction> {

        private final VodAssetFilter vodAssetFilter;
        private final LiveAssetFilter liveAssetFilter;

        public AssetActionFilter(UniversalAssetId programId, String language, String providerId) {
            vodAssetFilter = new VodAssetFilter(programId, language, providerId);
            liveAssetFilter = new LiveAssetFilter(language);
        }

        public AssetActionFilter(UniversalAssetId programId, String language) {
            this(programId, language, null);
        }

        @Override
        public boolean passesFilter(AssetAction assetAction) {
            Playable playable = assetAction.playable();
            // A null playable fails both instanceof checks and is rejected, as is any playable
            // that is neither a VOD asset nor a channel.
            if (playable instanceof VodAsset) {
                return vodAssetFilter.passesFilter((VodAsset) playable);
            }

            if (playable instanceof EpgChannel) {
                // Channels are judged by language only; the program id and provider id do not
                // apply to them.
                return liveAssetFilter.passesFilter((EpgChannel) playable);
            }

            return false;
        }
    }

    static private class LiveAssetFilter implements Filter<EpgChannel> {

        private final String language;

        public LiveAssetFilter(String language) {
            this.language = language;
        }

        @Override
        public boolean passesFilter(EpgChannel epgChannel) {
            // Unlike the VOD filters, an empty language is not a wildcard here: the channel's
            // language collection must contain the exact string.
            return epgChannel.getLanguages().contains(language);
        }
    }

    private static class VodSeriesInfoFilter implements Filter<VodSeriesInfo> {

        private final String language;
        private final String providerId;

        public VodSeriesInfoFilter(String language, String providerId) {
            this.language = language;
            this.providerId = providerId;
        }

        public VodSeriesInfoFilter(String language) {
            this(language, null);
        }

        @Override
        public boolean passesFilter(VodSeriesInfo seriesInfo) {
            // The same language rule as VodAssetFilter, without any program id step.
            boolean shouldContinue = language.isEmpty() || seriesInfo.getLanguage().equals(language);
            // Parsed as (shouldContinue && provider non-empty) ? provider equality :
            // shouldContinue, so a language mismatch returns false before the provider is read.
            return shouldContinue && SCRATCHStringUtils.isNotEmpty(providerId) ? seriesInfo.getProviderId().equals(providerId) : shouldContinue;
        }
    }

    private static class LiveSeriesInfoFilter implements Filter<LiveSeriesInfo> {

        private final String language;

        public LiveSeriesInfoFilter(String language) {
            this.language = language;
        }

        @Override
        public boolean passesFilter(LiveSeriesInfo seriesInfo) {
            // Exact equality with no empty-language wildcard, unlike VodSeriesInfoFilter.
            return seriesInfo.getLanguage().equals(language);
        }
    }

    private static class UniversalProgramScheduleFilter implements Filter<UniversalProgramSchedule> {

        private final String language;

        public UniversalProgramScheduleFilter(String language) {
            this.language = language;
        }

        @Override
        public boolean passesFilter(UniversalProgramSchedule schedule) {
            // Exact language equality with no wildcard, like LiveSeriesInfoFilter.
            return schedule.getLanguage().equals(language);
        }
    }
}
