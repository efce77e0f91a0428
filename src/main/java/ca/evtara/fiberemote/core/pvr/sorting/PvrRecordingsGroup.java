/*
 * Holds one titled section of recordings for display: its kind, its items and a caption. All three
 * fields are public and final, and the list is stored exactly as passed in.
 */
package ca.evtara.fiberemote.core.pvr.sorting;

import java.util.List;

public class PvrRecordingsGroup<T>
{
    public final Type type;

    public final List<T> list;

    public final String title;

    public PvrRecordingsGroup(Type type, List<T> list, String title)
    {
        this.type = type;
        this.list = list;
        this.title = title;
    }

    public enum Type
    {
        ALL_RECENT_RECORDINGS,
        ALL_EXPIRING_RECORDINGS,
        ALL_MOVIES,
        EPISODES_GROUPED_BY_SERIES,
        CONFLICTS,
        WARNINGS,
    }
}
