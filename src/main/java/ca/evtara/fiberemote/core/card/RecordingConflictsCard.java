package ca.evtara.fiberemote.core.card;

/**
 * Card shown when a recording conflicts with others: it lists the choices that resolve the
 * conflict.
 */
public interface RecordingConflictsCard extends BaseRecordingCard
{
}
