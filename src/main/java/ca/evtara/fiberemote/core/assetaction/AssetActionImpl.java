/*
 * Base asset action holding a playable, optional series info, a fixed status and a shared context.
 * execute() wraps the overridable doExecute() so that while one run is pending, repeated calls get
 * that pending promise instead of starting another; the AtomicReference is cleared when the run
 * settles. describe() and toString() give debug views of the same state, delegating to the
 * playable and series info.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.concurrent.atomic.AtomicReference;

public class AssetActionImpl implements AssetAction {

    protected final Playable playable;
    private final AssetActionSeriesInfo seriesInfo;
    private final Status status;
    protected final AssetActionContext context;
    /**
     * Holds the promise of the run in progress, or null when idle; set by execute() and cleared
     * when that promise settles.
     */
    private final AtomicReference<SCRATCHPromise<Boolean>> executingPromise = new AtomicReference<>(null);

    public AssetActionImpl(final Playable playable, AssetActionSeriesInfo seriesInfo, Status status, final AssetActionContext context) {
        this.playable = playable;
        this.seriesInfo = seriesInfo;
        this.status = status;
        this.context = context;
    }

    @Override
    public boolean canExecute() {
        // Only AVAILABLE counts as executable; every other status returns false.
        return (status == Status.AVAILABLE);
    }

    @Override
    public void describe(SCRATCHMutableJsonNode description) {
        SCRATCHMutableJsonNode playableDescription = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // A self-describing playable gets its own nested "Playable" node; otherwise only its class
        // name and asset id are written directly into the description.
        if (playable instanceof Describable) {
            description.set("Playable", playableDescription);
            playableDescription.set("className", playable.getClass().getSimpleName());
            ((Describable) playable).describe(playableDescription);
        } else {
            description.set("className", playable.getClass().getSimpleName());
            description.set("assetId", playable.getAssetId());
        }

        // Series info is optional, so its fields are added only when present.
        if (seriesInfo != null) {
            seriesInfo.describe(description);
        }
        description.set("status", status.toString());
    }

    @Override
    public final SCRATCHPromise<Boolean> execute() {
        // A pending run short-circuits here, so repeated calls do not start doExecute() again
        // until it settles.
        SCRATCHPromise<Boolean> promise = executingPromise.get();
        if (promise != null) {
            return promise;
        }

        final SCRATCHPromise<Boolean> newPromise = doExecute();
        executingPromise.set(newPromise);

        return newPromise.onSettled(new SCRATCHAction() {
            @Override
            public void run() {
                // compareAndSet clears the slot only if it still holds this run's promise, leaving
                // any other stored promise untouched.
                executingPromise.compareAndSet(newPromise, null);
            }
        });
    }

    /**
     * To override.
     */
    protected SCRATCHPromise<Boolean> doExecute() {
        // Default run does nothing and reports success.
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public String toString() {
        return "AssetActionImpl - " + getClass() + "{" +
                "playable=" + playableExcept(playable) +
                ", seriesInfo=" + seriesInfo +
                ", status=" + status +
                ", executingPromise=" + executingPromise +
                '}';
    }

    /**
     * Summarizes the playable through its accessors, used by toString() instead of the playable's
     * own string form.
     */
    private String playableExcept(Playable playable) {
        return playable.getClass().getSimpleName() + "{" +
                "assetId='" + playable.getAssetId() + '\'' +
                ", assetName=" + playable.getAssetName() +
                ", providerId=" + playable.getProviderId() +
                ", playbackSessionType=" + playable.getPlaybackSessionType() +
                ", rights=" + playable.getRights() +
                '}';
    }

    public AssetActionSeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    @Override
    public Playable playable() {
        return playable;
    }

    @Override
    public Status status() {
        return status;
    }
}
