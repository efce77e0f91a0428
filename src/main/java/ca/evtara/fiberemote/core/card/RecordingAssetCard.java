package ca.evtara.fiberemote.core.card;

/**
 * Asset card that can be recorded
 */
public interface RecordingAssetCard extends ShowCard {

}
