// Stand-in for androidx.tvprovider's BasePreviewProgram (androidx.tvprovider:tvprovider is served by no
// registry reachable here). Only the builder setters the app's tv/channels items call; they fill the
// row with the platform's android.media.tv.TvContract column names, and toContentValues gives the row
// to insert or update through the ContentResolver.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

public abstract class BasePreviewProgram {
    /**
     * Not a platform constant; the TV provider's preview and watch-next tables have this column.
     */
    static final String COLUMN_LOGO_CONTENT_DESCRIPTION = "logo_content_description";

    private final ContentValues values;

    protected BasePreviewProgram(Builder<?> builder) {
        this.values = new ContentValues(builder.values);
    }

    /**
     * @return the values that were set, as columns of the row
     */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public abstract static class Builder<T extends Builder<T>> {
        final ContentValues values = new ContentValues();

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setInternalProviderId(String internalProviderId) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return self();
        }

        public T setInternalProviderFlag1(long flag) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG1, flag);
            return self();
        }

        public T setContentId(String contentId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return self();
        }

        /**
         * One of the TYPE_ values of TvContractCompat.PreviewProgramColumns.
         */
        public T setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return self();
        }

        public T setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return self();
        }

        public T setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return self();
        }

        public T setEpisodeTitle(String episodeTitle) {
            values.put(TvContract.PreviewPrograms.COLUMN_EPISODE_TITLE, episodeTitle);
            return self();
        }

        public T setSeasonNumber(int seasonNumber) {
            values.put(TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, String.valueOf(seasonNumber));
            return self();
        }

        public T setEpisodeNumber(int episodeNumber) {
            values.put(TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, String.valueOf(episodeNumber));
            return self();
        }

        public T setPosterArtUri(Uri posterArtUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri == null ? null : posterArtUri.toString());
            return self();
        }

        /**
         * One of the ASPECT_RATIO_ values of TvContractCompat.PreviewProgramColumns.
         */
        public T setPosterArtAspectRatio(int ratio) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return self();
        }

        public T setLogoUri(Uri logoUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_LOGO_URI, logoUri == null ? null : logoUri.toString());
            return self();
        }

        public T setLogoContentDescription(String description) {
            values.put(COLUMN_LOGO_CONTENT_DESCRIPTION, description);
            return self();
        }

        /**
         * The intent the home screen starts when the program is chosen.
         */
        public T setIntent(Intent intent) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return self();
        }

        public T setIntentUri(Uri intentUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intentUri == null ? null : intentUri.toString());
            return self();
        }

        public T setLive(boolean live) {
            values.put(TvContract.PreviewPrograms.COLUMN_LIVE, live ? 1 : 0);
            return self();
        }

        /**
         * A transient program is not kept when the system's data is backed up or restored.
         */
        public T setTransient(boolean isTransient) {
            values.put(TvContract.PreviewPrograms.COLUMN_TRANSIENT, isTransient ? 1 : 0);
            return self();
        }

        public T setStartTimeUtcMillis(long startTimeUtcMillis) {
            values.put(TvContract.PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, startTimeUtcMillis);
            return self();
        }

        public T setEndTimeUtcMillis(long endTimeUtcMillis) {
            values.put(TvContract.PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, endTimeUtcMillis);
            return self();
        }

        public T setDurationMillis(int durationMillis) {
            values.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return self();
        }

        public T setLastPlaybackPositionMillis(int positionMillis) {
            values.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, positionMillis);
            return self();
        }
    }
}
