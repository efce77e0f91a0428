/*
 * Tests whether a channel carries a chosen language. Each LanguageFilter constant holds several
 * accepted spellings, and the outer filter passes it the channel's language set; the check
 * succeeds on the first spelling found.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class EpgChannelLanguageFilter implements Filter<EpgChannel> {

    public enum LanguageFilter implements Filter<Set<String>> {
        /**
         * Both a short code and a full name are listed, so FRENCH passes a channel whose set holds
         * either "fr" or "French". A set holding only "FR" fails, since contains needs an equal
         * string.
         */
        ENGLISH("en", "English"), FRENCH("fr", "French");

        private final Collection<String> names;

        private LanguageFilter(String... names) {
            this.names = Arrays.asList(names);
        }

        @Override
        public boolean passesFilter(Set<String> channelLanguages) {
            for (String name : names) {
                if (channelLanguages.contains(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final LanguageFilter filter;

    public EpgChannelLanguageFilter(LanguageFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean passesFilter(EpgChannel epgChannel) {
        return filter.passesFilter(SCRATCHCollectionUtils.nullSafe(epgChannel.getLanguages()));
    }
}
