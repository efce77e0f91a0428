// Stand-in for androidx.tvprovider's PreviewProgram (androidx.tvprovider:tvprovider is served by no
// registry reachable here). A row of the platform TV provider's preview program table; only the
// builder members the app calls.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;

public final class PreviewProgram extends BasePreviewProgram {

    private PreviewProgram(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {

        /**
         * The id of the channel row the program is shown in.
         */
        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        /**
         * Programs of higher weight are shown first.
         */
        public Builder setWeight(int weight) {
            values.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
