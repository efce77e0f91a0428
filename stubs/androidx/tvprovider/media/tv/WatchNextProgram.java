// Stand-in for androidx.tvprovider's WatchNextProgram (androidx.tvprovider:tvprovider is served by no
// registry reachable here). A row of the platform TV provider's watch-next table; only the builder
// members the app calls.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;

public final class WatchNextProgram extends BasePreviewProgram {

    private WatchNextProgram(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {

        /**
         * One of the WATCH_NEXT_TYPE_ values of TvContractCompat.WatchNextPrograms.
         */
        public Builder setWatchNextType(int watchNextType) {
            values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(this);
        }
    }
}
