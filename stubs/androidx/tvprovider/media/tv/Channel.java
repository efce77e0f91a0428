// Stand-in for androidx.tvprovider's Channel (androidx.tvprovider:tvprovider is served by no registry
// reachable here). Only the members the app calls: a builder of the TV provider's channel row, written
// with the platform's android.media.tv.TvContract column names, and the row id read from a cursor.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.provider.BaseColumns;

public final class Channel {
    private final ContentValues values;

    private Channel(ContentValues values) {
        this.values = values;
    }

    /**
     * @return the row id, or -1 when the row had no "_id" column
     */
    public long getId() {
        Long id = values.getAsLong(BaseColumns._ID);
        return id == null ? -1 : id;
    }

    /**
     * @return only the values that were set, so an update changes only those columns
     */
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues(values);
        result.remove(BaseColumns._ID);
        return result;
    }

    /**
     * Reads the row's id from the cursor's current row.
     */
    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        int index = cursor.getColumnIndex(BaseColumns._ID);
        if (index >= 0 && !cursor.isNull(index)) {
            values.put(BaseColumns._ID, cursor.getLong(index));
        }
        return new Channel(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        /**
         * The intent the home screen starts when the channel's app link is chosen.
         */
        public Builder setAppLinkIntent(Intent intent) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
