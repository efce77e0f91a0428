package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

/**
 * Common base class for universal card use cases, holding the asset id and the artwork service.
 */
public abstract class UniversalCardUseCaseImpl implements UniversalCardUseCase {
    /**
     * Set once at construction. Subclasses read them directly, and universalAssetId() always
     * returns the id given to the constructor.
     */
    protected final UniversalAssetId universalAssetId;
    protected final ArtworkService artworkService;

    public UniversalCardUseCaseImpl(UniversalAssetId universalAssetId, ArtworkService artworkService) {
        this.universalAssetId = universalAssetId;
        this.artworkService = artworkService;
    }

    @Override
    public UniversalAssetId universalAssetId() {
        return universalAssetId;
    }
}
