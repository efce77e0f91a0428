/*
 * Keeps each account's favorites as a single preference string of the form "<ISO-8601 save
 * time>;<id>,<id>,", written in one call and parsed separately by the two load methods. Saving
 * always stamps the current time from the date provider.
 */
package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoriteImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class ChannelFavoriteStorageImpl implements ChannelFavoriteStorage
{
    private final DateFormatter dateFormatter;
    private final DateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;

    public ChannelFavoriteStorageImpl(DateFormatter dateFormatter, DateProvider dateProvider, ApplicationPreferences applicationPreferences)
    {
        this.dateFormatter = dateFormatter;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void saveChannelFavorites(String tvAccountId, List<ChannelFavorite> channelFavorites)
    {
        StringApplicationPreferenceKeyImpl prefKey = channelFavoritesPrefKey(tvAccountId);
        // The save time always comes from the clock, not from the data, so every save resets the
        // cache age.
        String nowDateString = dateFormatter.formatIso8601Date(dateProvider.now());
        StringBuilder builder = new StringBuilder();
        builder.append(nowDateString);
        builder.append(";");
        // Each id is followed by a comma, leaving a trailing one; favorites A and B give
        // "<now>;A,B,".
        for (ChannelFavorite channelFavorite : channelFavorites)
        {
            builder.append(channelFavorite.getChannelId());
            builder.append(",");
        }
        applicationPreferences.putString(prefKey, builder.toString());
    }

    @Override
    public List<ChannelFavorite> loadChannelFavorites(String tvAccountId)
    {
        String dataInCache = applicationPreferences.getString(channelFavoritesPrefKey(tvAccountId));
        // data null = no data in cache
        List<ChannelFavorite> channelFavorites = new ArrayList<>();
        if (dataInCache != null)
        {
            channelFavorites = parseCacheDataToFavoriteChannelCollection(dataInCache);
        }
        return channelFavorites;
    }

    @Override
    public KompatInstant loadLastSaveFavoritesDate(String tvAccountId)
    {
        // Reads the same entry as loadChannelFavorites and returns null when it is absent, which
        // the background refresh treats as having no cache.
        String dataInCache = applicationPreferences.getString(channelFavoritesPrefKey(tvAccountId));
        KompatInstant lastSaveDateToCache = null;
        if (dataInCache != null)
        {
            lastSaveDateToCache = parseCacheDataToDate(dataInCache);
        }
        return lastSaveDateToCache;
    }

    private StringApplicationPreferenceKeyImpl channelFavoritesPrefKey(String tvAccountId)
    {
        // Each account gets its own entry, named by the fixed prefix, a dot and the account id.
        return new StringApplicationPreferenceKeyImpl("settings.channel.favorites".concat(".").concat(tvAccountId), null);
    }

    private List<ChannelFavorite> parseCacheDataToFavoriteChannelCollection(String dataInCache)
    {
        List<ChannelFavorite> channelFavorites = new ArrayList<ChannelFavorite>();
        // For "<now>;A,B," this gives ["<now>", "A,B,"]; an empty saved list, "<now>;", gives just
        // ["<now>"].
        String[] splitData = dataInCache.split(";");
        // A single part means no ids were saved, so the result stays empty.
        if (splitData.length > 1)
        {
            String channelsIdSplit = splitData[1];
            // Java's split drops trailing empty strings, so the final comma in "A,B," adds no
            // empty id.
            for (String channelId : channelsIdSplit.split(","))
            {
                // Skips empty pieces, such as the one a doubled comma would produce.
                if (StringUtils.isNotEmpty(channelId))
                {
                    ChannelFavorite channelFavorite = new ChannelFavoriteImpl.Builder().channelId(channelId).build();
                    channelFavorites.add(channelFavorite);
                }
            }
        }
        return channelFavorites;
    }

    private KompatInstant parseCacheDataToDate(String dataInCache)
    {
        // An entry that starts with ';' or is empty gives an empty first part here.
        String cacheDate = dataInCache.split(";")[0];
        if (StringUtils.isNotEmpty(cacheDate))
        {
            return dateFormatter.parseIso8601Date(cacheDate);
        }
        else
        {
            // With no readable date part, the current time is used, so the entry counts as just
            // saved rather than absent.
            return dateProvider.now();
        }
    }
}
