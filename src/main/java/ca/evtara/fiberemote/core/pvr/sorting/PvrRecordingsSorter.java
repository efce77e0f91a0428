/*
 * Splits PVR recordings into display sections and orders them. groupRecordedRecordings builds, in
 * order, a recent section, an expiring-soon section, a movies section and one section per series,
 * using the injected strategies to pick members, so one recording can land in several sections.
 * Scheduled recordings are filtered by conflict or warning, or bucketed by calendar day. Static
 * comparators order recorded items by date or expiry, while instance comparators use the injected
 * stringComparator for titles. Each grouping sorts inside every bucket first and then sorts the
 * buckets by their first element, because HashMap iteration gives no order.
 */
package ca.evtara.fiberemote.core.pvr.sorting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvrRecordingsSorter implements Serializable
{
    /**
     * Newest start date comes first because o2 is passed before o1. Equal dates fall back to
     * case-insensitive title order, so two recordings starting together titled "b" and "A" sort as
     * A, b.
     */
    private static final Comparator<PvrRecordedRecording> RECORDED_RECORDING_BY_DATE_COMPARATOR = (o1, o2) -> {
        int dateCompare = SCRATCHDateUtils.nullSafeDateCompare(o2.getStartDate(), o1.getStartDate());
        return dateCompare == 0 ? StringUtils.nullSafeCompareToIgnoreCase(o1.getTitle(), o2.getTitle()) : dateCompare;
    };

    /**
     * Earliest availability end time comes first, so the recording about to disappear leads. Ties
     * are ordered by case-insensitive title.
     */
    private static final Comparator<PvrRecordedRecording> RECORDED_RECORDING_BY_EXPIRATION_DATE_COMPARATOR = (o1, o2) -> {
        int dateCompare = SCRATCHDateUtils.nullSafeDateCompare(o1.getNpvrAvailabilityEndTime(), o2.getNpvrAvailabilityEndTime());
        return dateCompare == 0 ? StringUtils.nullSafeCompareToIgnoreCase(o1.getTitle(), o2.getTitle()) : dateCompare;
    };

    /**
     * Decides alphabetical order for episode and series titles in the instance comparators, so its
     * rules, such as case handling, shape every title sort here.
     */
    private final Comparator<String> stringComparator;

    private final RecentRecordingStrategy recentRecordingStrategy;
    private final ExpiringRecordingStrategy expiringRecordingStrategy;

    public PvrRecordingsSorter(Comparator<String> stringComparator,
            RecentRecordingStrategy recentRecordingStrategy,
            ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        this.stringComparator = stringComparator;
        this.recentRecordingStrategy = recentRecordingStrategy;
        this.expiringRecordingStrategy = expiringRecordingStrategy;
    }

    /**
     * @return a unique key for a pvr recording that allows it to be grouped accordingly to other pvr recordings.
     */
    public static String getPvrRecordingGroupingKey(PvrRecordedRecording recording)
    {
        // Takes the first of series definition id, series id and program id that is neither null
        // nor empty. For example, an empty definition id and a series id of "S1" give "S1". When
        // all three are null or empty, the program id is returned as it is.
        String key = recording.getPvrSeriesDefinitionId();
        if (StringUtils.isNullOrEmpty(key))
        {
            key = recording.getPvrSeriesId();
        }
        if (StringUtils.isNullOrEmpty(key))
        {
            key = recording.getProgramId();
        }
        return key;
    }

    public List<PvrRecordingsGroup<PvrRecordedRecording>> groupRecordedRecordings(List<PvrRecordedRecording> recordedRecordings,
            PvrRecordingsSorter.SortingComparator sortingComparator)
    {
        final Comparator<PvrRecordedRecording> moviesSortingComparator = getMoviesSortingComparator(sortingComparator);
        final List<PvrRecordingsGroup<PvrRecordedRecording>> groupedRecordings = new ArrayList<>();

        // All three fixed sections are added even when their lists are empty, so the first three
        // groups always hold recent, expiring and movies, in that order.
        final List<PvrRecordedRecording> recentRecordings = getSortedRecentRecordings(recordedRecordings);
        groupedRecordings.add(new PvrRecordingsGroup<>(PvrRecordingsGroup.Type.ALL_RECENT_RECORDINGS,
                recentRecordings,
                CoreLocalizedStrings.RECORDINGS_SECTION_RECENT.get()));

        final List<PvrRecordedRecording> recordingsExpiringSoon = getSortedExpiringSoonRecordings(recordedRecordings);
        groupedRecordings.add(new PvrRecordingsGroup<>(PvrRecordingsGroup.Type.ALL_EXPIRING_RECORDINGS,
                recordingsExpiringSoon,
                CoreLocalizedStrings.RECORDINGS_SECTION_EXPIRING_SOON.get()));

        final List<PvrRecordedRecording> movies = getSortedMovies(recordedRecordings, moviesSortingComparator);
        groupedRecordings.add(new PvrRecordingsGroup<>(PvrRecordingsGroup.Type.ALL_MOVIES,
                movies,
                CoreLocalizedStrings.RECORDINGS_SECTION_MOVIES.get()));

        // Series groups follow the movies section, one for each grouping key found among non-movie
        // recordings.
        groupedRecordings.addAll(getSortedSeries(recordedRecordings));

        return Collections.unmodifiableList(groupedRecordings);
    }

    private List<PvrRecordedRecording> getSortedMovies(List<PvrRecordedRecording> recordedRecordings,
            Comparator<PvrRecordedRecording> moviesSortingComparator)
    {
        final List<PvrRecordedRecording> movies = new ArrayList<>();
        for (final PvrRecordedRecording recording : recordedRecordings)
        {
            // Only MOVIE recordings go here; every other show type is grouped by series in
            // getSortedSeries.
            if (recording.getShowType() == ShowType.MOVIE)
            {
                movies.add(recording);
            }
        }
        Collections.sort(movies, moviesSortingComparator);
        return Collections.unmodifiableList(movies);
    }

    private List<PvrRecordedRecording> getSortedExpiringSoonRecordings(List<PvrRecordedRecording> recordedRecordings)
    {
        final List<PvrRecordedRecording> recordingsExpiringSoon = new ArrayList<>();
        for (final PvrRecordedRecording recording : recordedRecordings)
        {
            // Null entries are skipped before the expiring strategy is asked about them.
            if (recording != null && expiringRecordingStrategy.isExpiringSoon(recording))
            {
                recordingsExpiringSoon.add(recording);
            }
        }
        Collections.sort(recordingsExpiringSoon, RECORDED_RECORDING_BY_EXPIRATION_DATE_COMPARATOR);
        return Collections.unmodifiableList(recordingsExpiringSoon);
    }

    private List<PvrRecordedRecording> getSortedRecentRecordings(List<PvrRecordedRecording> recordedRecordings)
    {
        final List<PvrRecordedRecording> recentRecordings = new ArrayList<>();
        for (final PvrRecordedRecording recording : recordedRecordings)
        {
            // The recent strategy alone decides membership, and the result is then ordered newest
            // first.
            if (recentRecordingStrategy.isRecent(recording))
            {
                recentRecordings.add(recording);
            }
        }
        Collections.sort(recentRecordings, RECORDED_RECORDING_BY_DATE_COMPARATOR);
        return Collections.unmodifiableList(recentRecordings);
    }

    private List<PvrRecordingsGroup<PvrRecordedRecording>> getSortedSeries(List<PvrRecordedRecording> recordedRecordings)
    {
        // Keys come from getPvrRecordingGroupingKey. HashMap accepts a null key, so recordings
        // whose key is null share one group.
        final HashMap<String, List<PvrRecordedRecording>> seriesPerKey = new HashMap<>();

        for (final PvrRecordedRecording recording : recordedRecordings)
        {
            if (recording.getShowType() != ShowType.MOVIE)
            {
                final String pvrRecordingGroupingKey = getPvrRecordingGroupingKey(recording);
                // A list is created only when its first recording arrives, so every list in the
                // map has at least one element. This keeps the get(0) calls in the list comparator
                // and below from failing.
                if (!seriesPerKey.containsKey(pvrRecordingGroupingKey))
                {
                    seriesPerKey.put(pvrRecordingGroupingKey, new ArrayList<>());
                }
                seriesPerKey.get(pvrRecordingGroupingKey).add(recording);
            }
        }
        final List<List<PvrRecordedRecording>> series = new ArrayList<>();
        for (Map.Entry<String, List<PvrRecordedRecording>> pvrRecordings : seriesPerKey.entrySet())
        {   // sort episodes by date
            // Within a series, episodes run newest first, with ties broken by case-insensitive
            // title.
            Collections.sort(pvrRecordings.getValue(), RECORDED_RECORDING_BY_EPISODE_DATE_COMPARATOR);
            series.add(pvrRecordings.getValue());
        }

        // Series are then ordered by the title of their newest episode, with blank titles placed
        // last.
        Collections.sort(series, RECORDED_RECORDING_LIST_BY_SERIES_TITLE_COMPARATOR);

        final List<PvrRecordingsGroup<PvrRecordedRecording>> groupedSeries = new ArrayList<>();
        for (List<PvrRecordedRecording> serie : series)
        {
            // The caption is the newest episode's title, which may be blank.
            final String group = serie.get(0).getTitle();
            groupedSeries.add(new PvrRecordingsGroup<>(PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES, serie, group));
        }
        return Collections.unmodifiableList(groupedSeries);
    }

    private Comparator<PvrRecordedRecording> getMoviesSortingComparator(PvrRecordingsSorter.SortingComparator sortingComparator)
    {
        final Comparator<PvrRecordedRecording> moviesSortingComparator;
        // ALPHABETICAL orders movies by episode title through stringComparator, and DATE falls to
        // the default of newest first. A null choice throws NullPointerException from the switch.
        switch (sortingComparator)
        {
            case ALPHABETICAL:
                moviesSortingComparator = RECORDED_RECORDING_BY_EPISODE_TITLE_COMPARATOR;
                break;
            default:
                moviesSortingComparator = RECORDED_RECORDING_BY_DATE_COMPARATOR;
                break;
        }
        return moviesSortingComparator;
    }

    public List<PvrRecordedRecording> sortRecordedRecordingsByDate(List<PvrRecordedRecording> recordings)
    {
        // Sorts a copy, so the caller's list keeps its order, and returns the copy wrapped as
        // unmodifiable.
        final ArrayList<PvrRecordedRecording> sortedRecordings = new ArrayList<>(recordings);
        Collections.sort(sortedRecordings, RECORDED_RECORDING_BY_EPISODE_DATE_COMPARATOR);
        return Collections.unmodifiableList(sortedRecordings);
    }

    public List<PvrScheduledRecording> sortInConflictScheduledRecordings(List<PvrScheduledRecording> unsortedScheduledRecordings)
    {
        final List<PvrScheduledRecording> conflicts = new ArrayList<>();
        for (final PvrScheduledRecording recording : unsortedScheduledRecordings)
        {
            // Keeps only conflicting recordings and orders them earliest first.
            if (recording.isInConflict())
            {
                conflicts.add(recording);
            }
        }

        Collections.sort(conflicts, SCHEDULED_RECORDING_BY_DATE_COMPARATOR);
        return Collections.unmodifiableList(conflicts);
    }

    public List<PvrScheduledRecording> getSortedRecordingsWithWarning(List<PvrScheduledRecording> allScheduledRecordings,
            PvrRecordingWarning warning)
    {
        final List<PvrScheduledRecording> scheduledRecordingsWithWarning = new ArrayList<>();
        for (final PvrScheduledRecording recording : allScheduledRecordings)
        {
            // Keeps recordings whose warning collection contains the given warning. Unlike the
            // other methods, the returned list is a plain ArrayList the caller can modify.
            if (recording.getWarnings().contains(warning))
            {
                scheduledRecordingsWithWarning.add(recording);
            }
        }

        Collections.sort(scheduledRecordingsWithWarning, SCHEDULED_RECORDING_BY_DATE_COMPARATOR);
        return scheduledRecordingsWithWarning;
    }

    public List<List<PvrScheduledRecording>> groupScheduledRecordings(List<PvrScheduledRecording> unsortedScheduledRecordings)
    {
        // Keys are the midnight of each start date, so recordings from the same day share a
        // bucket. Conflicting recordings are left out here and are served by
        // sortInConflictScheduledRecordings.
        final Map<KompatInstant, List<PvrScheduledRecording>> scheduledRecordingsPerDay = new HashMap<>();

        for (final PvrScheduledRecording recording : unsortedScheduledRecordings)
        {
            if (!recording.isInConflict())
            {
                final KompatInstant recordingDay = SCRATCHDateUtils.midnight(recording.getStartDate());
                if (!scheduledRecordingsPerDay.containsKey(recordingDay))
                {
                    scheduledRecordingsPerDay.put(recordingDay, new ArrayList<>());
                }

                scheduledRecordingsPerDay.get(recordingDay).add(recording);
            }
        }

        List<List<PvrScheduledRecording>> groupedRecordings = new ArrayList<>();
        for (Map.Entry<KompatInstant, List<PvrScheduledRecording>> dayScheduledRecordings : scheduledRecordingsPerDay.entrySet())
        {
            Collections.sort(dayScheduledRecordings.getValue(), SCHEDULED_RECORDING_BY_DATE_COMPARATOR);
            groupedRecordings.add(dayScheduledRecordings.getValue());
        }

        // Each day list is already sorted earliest first, so comparing first elements puts the
        // days in chronological order, whatever order the HashMap produced them in.
        Collections.sort(groupedRecordings, SCHEDULED_RECORDING_LIST_BY_DATE_COMPARATOR);
        return Collections.unmodifiableList(groupedRecordings);
    }

    /**
     * Earliest start comes first, unlike the newest-first recorded comparators, and ties go to
     * episode title via stringComparator. This field is initialized before the constructor body
     * runs, but stringComparator is read only when compare is called, so it sees the value the
     * constructor set.
     */
    private final Comparator<PvrScheduledRecording> SCHEDULED_RECORDING_BY_DATE_COMPARATOR = new Comparator<PvrScheduledRecording>()
    {
        @Override
        public int compare(PvrScheduledRecording lhs, PvrScheduledRecording rhs)
        {
            int dateCompare = SCRATCHDateUtils.nullSafeDateCompare(lhs.getStartDate(), rhs.getStartDate());
            return dateCompare == 0 ? stringComparator.compare(lhs.getEpisodeTitle(), rhs.getEpisodeTitle()) : dateCompare;
        }
    };

    private final Comparator<List<PvrScheduledRecording>> SCHEDULED_RECORDING_LIST_BY_DATE_COMPARATOR = new Comparator<List<PvrScheduledRecording>>()
    {
        @Override
        public int compare(List<PvrScheduledRecording> lhs, List<PvrScheduledRecording> rhs)
        {
            // Compares only the first recording of each list, which assumes every list is
            // non-empty and already sorted.
            return SCHEDULED_RECORDING_BY_DATE_COMPARATOR.compare(lhs.get(0), rhs.get(0));
        }
    };

    /**
     * Orders the same way as RECORDED_RECORDING_BY_DATE_COMPARATOR: newest start first, then
     * case-insensitive title. It orders episodes inside each series and the result of
     * sortRecordedRecordingsByDate.
     */
    private final Comparator<PvrRecordedRecording> RECORDED_RECORDING_BY_EPISODE_DATE_COMPARATOR = (recording, t1) -> {
        int dateCompare = SCRATCHDateUtils.nullSafeDateCompare(t1.getStartDate(), recording.getStartDate());
        return dateCompare == 0 ? StringUtils.nullSafeCompareToIgnoreCase(recording.getTitle(), t1.getTitle()) : dateCompare;
    };

    private final Comparator<PvrRecordedRecording> RECORDED_RECORDING_BY_EPISODE_TITLE_COMPARATOR = new Comparator<PvrRecordedRecording>()
    {
        @Override
        public int compare(PvrRecordedRecording recording, PvrRecordedRecording t1)
        {
            // There is no tie-breaker, so equal episode titles keep their input order, because
            // Collections.sort is stable.
            return stringComparator.compare(recording.getEpisodeTitle(), t1.getEpisodeTitle());
        }
    };

    private final Comparator<List<PvrRecordedRecording>> RECORDED_RECORDING_LIST_BY_SERIES_TITLE_COMPARATOR = new Comparator<List<PvrRecordedRecording>>()
    {
        @Override
        public int compare(List<PvrRecordedRecording> lhs, List<PvrRecordedRecording> rhs)
        {
            // A blank first title sorts after any non-blank one, and two blank titles fall back to
            // newest first by date. Otherwise stringComparator decides, so titles "News" and a
            // blank one give News, then the blank one.
            if (StringUtils.isBlank(lhs.get(0).getTitle()))
            {
                if (StringUtils.isBlank(rhs.get(0).getTitle()))
                {
                    return RECORDED_RECORDING_BY_DATE_COMPARATOR.compare(lhs.get(0), rhs.get(0));
                }
                else
                {
                    return 1;
                }
            }
            else if (StringUtils.isBlank(rhs.get(0).getTitle()))
            {
                return -1;
            }
            else
            {
                return stringComparator.compare(lhs.get(0).getTitle(), rhs.get(0).getTitle());
            }
        }
    };

    /**
     * Chooses how the movies section is ordered: DATE gives newest first, and ALPHABETICAL gives
     * episode title order.
     */
    public enum SortingComparator
    {
        DATE,
        ALPHABETICAL,
    }
}
