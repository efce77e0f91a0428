/*
 * Tests whether a channel belongs to one chosen genre. The outer filter hands the channel's genre
 * collection to a GenreFilter constant, which looks for its own label in that collection.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collection;

public class EpgChannelGenreFilter implements Filter<EpgChannel> {

    public enum GenreFilter implements Filter<Collection<String>> {
        /**
         * Each label is matched with contains, so it must equal a genre entry exactly: VOD passes
         * only for "Pay-per-view and On Demand", not for "VOD".
         */
        ENTERTAINMENT("Entertainment"), INTERNATIONAL("International"), SPORTS("Sports"), LIFESTYLE("Lifestyle"), FAMILY("Family"), NEWS("News"), MOVIES("Movies"), AUDIO("Audio"), EDUCATION("Education"), MUSIC("Music"), RADIO(
                "Radio"), VOD("Pay-per-view and On Demand");

        private final String genre;

        private GenreFilter(String genre) {
            this.genre = genre;
        }

        @Override
        public boolean passesFilter(Collection<String> genres) {
            return genres.contains(genre);
        }

    }

    private final GenreFilter filter;

    public EpgChannelGenreFilter(GenreFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        return filter.passesFilter(SCRATCHCollectionUtils.nullSafe(item.getGenres()));
    }
}
