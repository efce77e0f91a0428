/*
 * Holds the set of chosen channel filters for the guide and turns that choice into one channel
 * filter. Instances come only from createFromPersistedString, which parses the names and then runs
 * fitToSession to match the session's features. Callers then edit the set, and set the favorites
 * and the purchasable supplier ids. createFilter builds a new filter from all of this state, and
 * persistFiltersToString writes the set back out. The public instance methods are synchronized on
 * the factory and share one EnumSet, so both iteration order and the persisted order follow the
 * enum's declaration order.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.filters.availability.VodStoreFilterAwareCurrentlyPlayableOnDeviceFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelBestQualityFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelFormatFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelGenreFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelLanguageFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelOnScreenPurchaseFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelSubscribedFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgFavoriteChannelsFilter;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The channel filters chosen for the guide, and the channel filter they make.
 * <p>
 * Filters of one category (format, genre, language) widen each other: a channel passes when it
 * passes any of them. Filters without category, and the categories among themselves, narrow: a
 * channel must pass all of them. The availability choice (device only) applies on top. With no
 * filter chosen every channel passes.
 * <p>
 * The chosen filters persist as their names separated by commas, in declaration order, e.g.
 * "SUBSCRIBED,FORMAT_HD,GENRE_NEWS". Unknown names are skipped when read back.
 */
public class ChannelFilterFactory
{
    /**
     * Used for both split and join; names are trimmed when read, so "SUBSCRIBED, FORMAT_HD" reads
     * the same as "SUBSCRIBED,FORMAT_HD".
     */
    private static final String SEPARATOR = ",";

    /**
     * Constants are persisted and read back by name, so renaming one makes old strings skip it.
     * Reordering changes the order of persisted strings and of the sub-filters in the built
     * filter.
     */
    public enum Filters
    {
        /**
         * Category NONE, so this filter is ANDed with every other chosen filter and does not widen
         * any group.
         */
        SUBSCRIBED(FilterCategory.NONE, CoreLocalizedStrings.EPG_FILTER_SUBSCRIBED),
        /**
         * Subscribed channels, and the channels that can be bought on screen. On its own, without
         * the factory that knows those channels, it is the subscribed filter.
         */
        SUBSCRIBED_AND_MOST_POPULAR(FilterCategory.NONE, CoreLocalizedStrings.EPG_FILTER_SUBSCRIBED_AND_MOST_POPULAR),
        /**
         * Favorite channels. On its own, without the factory that knows the favorites, it passes
         * no channel.
         */
        FAVORITES(FilterCategory.NONE, CoreLocalizedStrings.EPG_FILTER_FAVORITES),
        /**
         * Category NONE even though it concerns quality, so it narrows alongside the format OR
         * group instead of joining it; fitToSession drops it together with the formats.
         */
        BEST_QUALITY(FilterCategory.NONE, CoreLocalizedStrings.EPG_FILTER_BEST_QUALITY),
        /**
         * The four FORMAT constants form one OR group. For example, choosing FORMAT_HD and
         * FORMAT_SD passes a channel that is either HD or SD.
         */
        FORMAT_UHD(FilterCategory.FORMAT, CoreLocalizedStrings.EPG_FILTER_UHD),
        FORMAT_HD(FilterCategory.FORMAT, CoreLocalizedStrings.EPG_FILTER_HD),
        FORMAT_SD(FilterCategory.FORMAT, CoreLocalizedStrings.EPG_FILTER_SD),
        FORMAT_AUDIO(FilterCategory.FORMAT, CoreLocalizedStrings.EPG_FILTER_AUDIO),
        /**
         * The two languages form one OR group, which is ANDed with the format and genre groups.
         */
        LANGUAGE_ENGLISH(FilterCategory.LANGUAGE, CoreLocalizedStrings.EPG_FILTER_ENGLISH),
        LANGUAGE_FRENCH(FilterCategory.LANGUAGE, CoreLocalizedStrings.EPG_FILTER_FRENCH),
        /**
         * Every GENRE constant joins one OR group in createFilter.
         */
        GENRE_AUDIO(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_AUDIO),
        GENRE_EDUCATION(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_EDUCATION),
        GENRE_ENTERTAINMENT(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_ENTERTAINMENT),
        GENRE_FAMILY(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_FAMILY),
        GENRE_INTERNATIONAL(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_INTERNATIONAL),
        GENRE_LIFESTYLE(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_LIFESTYLE),
        GENRE_MOVIES(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_MOVIES),
        GENRE_MUSIC(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_MUSIC),
        GENRE_NEWS(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_NEWS),
        GENRE_RADIO(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_RADIO),
        GENRE_SPORTS(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_SPORTS),
        GENRE_VOD(FilterCategory.GENRE, CoreLocalizedStrings.EPG_FILTER_GENRE_VOD);

        private final FilterCategory category;
        private final LocalizedString label;

        Filters(FilterCategory category, LocalizedString label)
        {
            this.category = category;
            this.label = label;
        }

        /**
         * Resolved from the localized string on each call, so it follows the current locale.
         */
        public String getLabel()
        {
            return label.get();
        }

        /**
         * Returns the same text as getLabel.
         */
        public String getAccessibleDescription()
        {
            return label.get();
        }

        /**
         * Builds the filter that needs no factory state; createChannelFilter uses it for every
         * constant except FAVORITES and SUBSCRIBED_AND_MOST_POPULAR. A new instance is made on
         * each call, except for the shared subscribed filter.
         */
        public Filter<EpgChannel> getFilter()
        {
            switch (this)
            {
                case SUBSCRIBED:
                // Falls through to SUBSCRIBED because the purchasable channel ids are known only
                // to the factory.
                case SUBSCRIBED_AND_MOST_POPULAR:
                    return EpgChannelSubscribedFilter.sharedInstance();
                case FAVORITES:
                    // Built with NO_FAVORITES.
                    return new EpgFavoriteChannelsFilter(FavoriteChannelCollection.NO_FAVORITES);
                case BEST_QUALITY:
                    return new EpgChannelBestQualityFilter();
                case FORMAT_UHD:
                    return new EpgChannelFormatFilter(EpgChannelFormat.UHD);
                case FORMAT_HD:
                    return new EpgChannelFormatFilter(EpgChannelFormat.HD);
                case FORMAT_SD:
                    return new EpgChannelFormatFilter(EpgChannelFormat.SD);
                case FORMAT_AUDIO:
                    return new EpgChannelFormatFilter(EpgChannelFormat.AUDIO);
                case LANGUAGE_ENGLISH:
                    return new EpgChannelLanguageFilter(EpgChannelLanguageFilter.LanguageFilter.ENGLISH);
                case LANGUAGE_FRENCH:
                    return new EpgChannelLanguageFilter(EpgChannelLanguageFilter.LanguageFilter.FRENCH);
                case GENRE_AUDIO:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.AUDIO);
                case GENRE_EDUCATION:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.EDUCATION);
                case GENRE_ENTERTAINMENT:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.ENTERTAINMENT);
                case GENRE_FAMILY:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.FAMILY);
                case GENRE_INTERNATIONAL:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.INTERNATIONAL);
                case GENRE_LIFESTYLE:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.LIFESTYLE);
                case GENRE_MOVIES:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.MOVIES);
                case GENRE_MUSIC:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.MUSIC);
                case GENRE_NEWS:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.NEWS);
                case GENRE_RADIO:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.RADIO);
                case GENRE_SPORTS:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.SPORTS);
                case GENRE_VOD:
                    return new EpgChannelGenreFilter(EpgChannelGenreFilter.GenreFilter.VOD);
                default:
                    // Reached when a constant has no case above; createFilter would then throw for
                    // that choice, so a new constant needs a case here or in createChannelFilter.
                    throw new IllegalStateException("No channel filter for " + this);
            }
        }

        /**
         * Package-private, read by createFilter to choose between the AND list and a category
         * group.
         */
        FilterCategory getCategory()
        {
            return category;
        }
    }

    /**
     * An EnumSet ignores duplicates and iterates in declaration order; getFilters hands out this
     * very set.
     */
    private final Set<Filters> filters = EnumSet.noneOf(Filters.class);
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Never null; the setter replaces null with NO_FAVORITES.
     */
    private FavoriteChannelCollection favoriteChannels = FavoriteChannelCollection.NO_FAVORITES;
    /**
     * Holds the factory's own copy, taken by the setter, so later changes to the caller's set are
     * not seen.
     */
    private Set<String> channelSupplierIdsWithOnScreenPurchaseOffers = Collections.emptySet();

    /**
     * Either service may be null; createFilter then leaves out the device availability filter.
     */
    private ChannelFilterFactory(VodStoreFilterAvailability vodStoreFilterAvailability, PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    /**
     * Reads the filters from their persisted string; a null string gives the default filters of
     * the session. The filters are then fitted to what the session offers: without
     * SUBSCRIBED_FILTERING the subscribed filters are dropped, with ON_SCREEN_PURCHASE the
     * subscribed filter includes the channels that can be bought (and the other way round), and
     * without QUALITY_FILTERING the quality filters are dropped.
     */
    public static ChannelFilterFactory createFromPersistedString(String persistedString,
                                                                 SessionConfiguration sessionConfiguration,
                                                                 VodStoreFilterAvailability vodStoreFilterAvailability,
                                                                 PlaybackAvailabilityService playbackAvailabilityService)
    {
        ChannelFilterFactory factory = new ChannelFilterFactory(vodStoreFilterAvailability, playbackAvailabilityService);
        // Only null selects the defaults. An empty persisted string means the user chose no
        // filters: "".split(",") gives one empty name, which is unknown and skipped.
        String filtersString = persistedString != null
                ? persistedString
                : getDefaultFilterString(sessionConfiguration, vodStoreFilterAvailability, playbackAvailabilityService);
        // Example: "SUBSCRIBED, FORMAT_HD,FOO" adds SUBSCRIBED and FORMAT_HD, and skips FOO.
        for (String name : filtersString.split(SEPARATOR))
        {
            // Names must match exactly, including case, so "format_hd" is skipped.
            Filters filter = filterForName(name.trim());
            if (filter != null)
            {
                factory.filters.add(filter);
            }
        }
        // Runs after parsing, so a string saved under other session features is brought in line
        // with this session.
        factory.fitToSession(sessionConfiguration);
        return factory;
    }

    /**
     * With DEFAULT_FILTERS, the guide starts on the subscribed channels (when subscribed filtering
     * is offered) in their best quality (when quality filtering is offered). Otherwise it starts
     * without filters, which is the empty string.
     */
    public static String getDefaultFilterString(SessionConfiguration sessionConfiguration,
                                                VodStoreFilterAvailability vodStoreFilterAvailability,
                                                PlaybackAvailabilityService playbackAvailabilityService)
    {
        // A temporary factory, used only to reuse fitToSession and persistFiltersToString; its
        // services are never used.
        ChannelFilterFactory factory = new ChannelFilterFactory(vodStoreFilterAvailability, playbackAvailabilityService);
        if (sessionConfiguration.isFeatureEnabled(Feature.DEFAULT_FILTERS))
        {
            factory.filters.add(Filters.SUBSCRIBED);
            factory.filters.add(Filters.BEST_QUALITY);
        }
        // Example: with DEFAULT_FILTERS, SUBSCRIBED_FILTERING and ON_SCREEN_PURCHASE on and
        // QUALITY_FILTERING off, the result is "SUBSCRIBED_AND_MOST_POPULAR".
        factory.fitToSession(sessionConfiguration);
        return factory.persistFiltersToString();
    }

    /**
     * Returns null for a blank or unknown name, where Enum.valueOf would throw.
     */
    private static Filters filterForName(String name)
    {
        for (Filters filter : Filters.values())
        {
            if (filter.name().equals(name))
            {
                return filter;
            }
        }
        return null;
    }

    private void fitToSession(SessionConfiguration sessionConfiguration)
    {
        // The non-short-circuit | makes both removals run. With ||, a set holding both constants
        // would keep SUBSCRIBED_AND_MOST_POPULAR after SUBSCRIBED was removed.
        boolean hadSubscribedFilter = filters.remove(Filters.SUBSCRIBED) | filters.remove(Filters.SUBSCRIBED_AND_MOST_POPULAR);
        if (hadSubscribedFilter && sessionConfiguration.isFeatureEnabled(Feature.SUBSCRIBED_FILTERING))
        {
            // Keeps exactly one subscribed variant. For example, a persisted SUBSCRIBED becomes
            // SUBSCRIBED_AND_MOST_POPULAR when ON_SCREEN_PURCHASE is on.
            filters.add(sessionConfiguration.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE) ? Filters.SUBSCRIBED_AND_MOST_POPULAR : Filters.SUBSCRIBED);
        }
        if (!sessionConfiguration.isFeatureEnabled(Feature.QUALITY_FILTERING))
        {
            // Removes BEST_QUALITY and every FORMAT constant, but no language or genre filter.
            filters.removeAll(EnumSet.of(Filters.BEST_QUALITY, Filters.FORMAT_UHD, Filters.FORMAT_HD, Filters.FORMAT_SD, Filters.FORMAT_AUDIO));
        }
    }

    /**
     * The chosen filters, in declaration order. This is the live set: changing it changes the
     * factory.
     */
    public synchronized Set<Filters> getFilters()
    {
        return filters;
    }

    public synchronized boolean containsFilter(Filters filter)
    {
        return filters.contains(filter);
    }

    /**
     * Does not run fitToSession, so this can add a filter the session does not offer; adding a
     * filter already present does nothing.
     */
    public synchronized void addFilter(Filters filter)
    {
        filters.add(filter);
    }

    public synchronized void removeFilter(Filters filter)
    {
        filters.remove(filter);
    }

    public synchronized void setFavoriteChannels(FavoriteChannelCollection favoriteChannels)
    {
        // Stores the reference; createFilter takes its copy only when it builds the filter.
        this.favoriteChannels = favoriteChannels != null ? favoriteChannels : FavoriteChannelCollection.NO_FAVORITES;
    }

    public synchronized void setChannelSupplierIdsWithOnScreenPurchaseOffers(Set<String> channelSupplierIds)
    {
        // Copies at set time, so the caller may reuse or change its set afterwards.
        this.channelSupplierIdsWithOnScreenPurchaseOffers = channelSupplierIds != null
                ? new HashSet<String>(channelSupplierIds)
                : Collections.<String>emptySet();
    }

    /**
     * Builds the filter of the current choice. It holds copies of the favorites and of the
     * purchasable channels, so later changes to the factory do not change it.
     */
    public synchronized Filter<EpgChannel> createFilter()
    {
        // Example: SUBSCRIBED, FORMAT_HD, FORMAT_SD and GENRE_NEWS give AND(subscribed, OR(HD,
        // SD), OR(news)), plus the device filter when both services are present.
        AndFilter<EpgChannel> filter = new AndFilter<EpgChannel>();
        // An OR group is made only when a category's first chosen filter is seen, so a category
        // with no chosen filter adds nothing to the AND.
        Map<FilterCategory, OrFilter<EpgChannel>> filtersByCategory = new EnumMap<FilterCategory, OrFilter<EpgChannel>>(FilterCategory.class);
        for (Filters chosenFilter : filters)
        {
            Filter<EpgChannel> channelFilter = createChannelFilter(chosenFilter);
            if (chosenFilter.getCategory() == FilterCategory.NONE)
            {
                filter.addSubFilter(channelFilter);
            }
            else
            {
                OrFilter<EpgChannel> categoryFilter = filtersByCategory.get(chosenFilter.getCategory());
                if (categoryFilter == null)
                {
                    categoryFilter = new OrFilter<EpgChannel>();
                    filtersByCategory.put(chosenFilter.getCategory(), categoryFilter);
                    // The group is added to the AND as soon as it is created, and later members of
                    // the same category fill that same object; its place in the AND is set by its
                    // first member's declaration order.
                    filter.addSubFilter(categoryFilter);
                }
                categoryFilter.addSubFilter(channelFilter);
            }
        }
        // Both services are needed to build this filter; if either is null the filter is left out.
        if (vodStoreFilterAvailability != null && playbackAvailabilityService != null)
        {
            filter.addSubFilter(new VodStoreFilterAwareCurrentlyPlayableOnDeviceFilter<EpgChannel>(playbackAvailabilityService, vodStoreFilterAvailability));
        }
        return filter;
    }

    /**
     * Handles the two constants that depend on factory state. Each copies that state, so the
     * filter it returns does not change when the setters are called later.
     */
    private Filter<EpgChannel> createChannelFilter(Filters filter)
    {
        switch (filter)
        {
            case FAVORITES:
                return new EpgFavoriteChannelsFilter(FavoriteChannelCollection.createFrom(favoriteChannels));
            case SUBSCRIBED_AND_MOST_POPULAR:
                // Passes a channel that is subscribed, or whose supplier id is in the purchasable
                // set; with an empty set it acts as the subscribed filter.
                return OrFilter.newWithFilters(EpgChannelSubscribedFilter.sharedInstance(),
                                               new EpgChannelOnScreenPurchaseFilter(new HashSet<String>(channelSupplierIdsWithOnScreenPurchaseOffers)));
            default:
                return filter.getFilter();
        }
    }

    public synchronized String persistFiltersToString()
    {
        StringBuilder builder = new StringBuilder();
        for (Filters filter : filters)
        {
            // Puts a separator only between names, so there is no trailing comma; an empty set
            // gives "", which reads back as no filters.
            if (builder.length() > 0)
            {
                builder.append(SEPARATOR);
            }
            builder.append(filter.name());
        }
        return builder.toString();
    }
}
