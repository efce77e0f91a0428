/*
 * Each index test builds a fresh index with the shared JavaStringSanitizer, adds titles keyed to a
 * document, and queries by prefix, comparing as sets where order is not at stake. The order test
 * sorts proxy items that carry only season and episode numbers. The last test checks that
 * pendingList() hands out a new list on each call.
 */
package ca.evtara.fiberemote.core.search.indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.evtara.fiberemote.core.search.comparator.LatestEpisodeFirstProgramSearchResultItemComparator;
import ca.evtara.fiberemote.core.search.indexer.impl.StartsWithStringSearchIndex;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.util.JavaStringSanitizer;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Search matching (word prefixes, all words, accents), the newest-episode-first order of results and the pending page list. */
public class SearchIndexAndOrderTest
{
    @Test
    public void matchesEveryWordByPrefixIgnoringAccentsAndCase()
    {
        StartsWithStringSearchIndex<String> index = new StartsWithStringSearchIndex<String>(JavaStringSanitizer.sharedInstance());
        index.add("Fiber Optics Today", "doc1");
        index.add("Fibonacci Séries", "doc2");
        index.add("Must See TV", "doc3");
        index.add("!!!", "doc4");

        // FIB is a prefix of both Fiber and Fibonacci, so upper case still finds both.
        assertEquals(new HashSet<String>(Arrays.asList("doc1", "doc2")), new HashSet<String>(index.matches("FIB")));
        // Every query word must prefix some word of the title. Series matches Séries with its
        // accent ignored, and only doc2 has it.
        assertEquals(Arrays.asList("doc2"), new ArrayList<String>(index.matches("fib series")));
        // Extra spaces and reversed word order make no difference.
        assertEquals(Arrays.asList("doc3"), new ArrayList<String>(index.matches("  see   must ")));
        // Fiber and see each match some document, but no single document holds both, so nothing
        // matches.
        assertTrue(index.matches("fiber see").isEmpty());
        // A punctuation-only query finds nothing, even against a title made of that same text. A
        // null query gives an empty result rather than throwing.
        assertTrue(index.matches("!!!").isEmpty());
        assertTrue(index.matches(null).isEmpty());
    }

    @Test
    public void aDocumentMatchingSeveralIndexedWordsIsReturnedOnce()
    {
        StartsWithStringSearchIndex<String> index = new StartsWithStringSearchIndex<String>(JavaStringSanitizer.sharedInstance());
        // Both Fiber and Fiberemote start with fib, yet the document must come back once.
        index.add("Fiber and Fiberemote", "doc1");

        assertEquals(Arrays.asList("doc1"), new ArrayList<String>(index.matches("fib")));
    }

    @Test
    public void programsSortNewestSeasonThenEpisodeFirst()
    {
        ProgramSearchResultItem s1e5 = program(1, 5);
        ProgramSearchResultItem s2e1 = program(2, 1);
        ProgramSearchResultItem s2e3 = program(2, 3);
        ProgramSearchResultItem s1e1 = program(1, 1);
        List<ProgramSearchResultItem> items = new ArrayList<ProgramSearchResultItem>(Arrays.asList(s1e5, s2e1, s1e1, s2e3));

        items.sort(new LatestEpisodeFirstProgramSearchResultItemComparator());

        // Season decides first, highest first, then episode, highest first. Both season 2 items
        // lead with episode 3 before 1, then S1E5 before S1E1.
        assertEquals(Arrays.asList(s2e3, s2e1, s1e5, s1e1), items);
    }

    @Test
    public void eachSearchStartsFromAnEmptyPendingPageList()
    {
        PendingList<String> pages = PendingArrayList.pendingList();
        // Filling this list must not carry over to the next call, whose list is still pending and
        // empty.
        pages.add("page of an earlier search");

        assertTrue(PendingArrayList.<String>pendingList().isPending());
        assertTrue(PendingArrayList.<String>pendingList().getList().isEmpty());
    }

    private static ProgramSearchResultItem program(final int season, final int episode)
    {
        // Only season, episode and the Object methods are answered, and everything else returns
        // null. Identity equality keeps the expected list comparison exact, and toString names
        // items in failure messages.
        return (ProgramSearchResultItem) Proxy.newProxyInstance(ProgramSearchResultItem.class.getClassLoader(),
                new Class<?>[] {ProgramSearchResultItem.class}, (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        case "getSeasonNumber": return season;
                        case "getEpisodeNumber": return episode;
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "S" + season + "E" + episode;
                        default: return null;
                    }
                });
    }
}
