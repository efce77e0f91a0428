package ca.evtara.fiberemote.core.autotune;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

/**
 * Nothing is emitted until a refresh succeeds, so callers must call refresh() at least once to get
 * a first value.
 */
public interface AutotuneConfigurationRepository extends Serializable
{
    /**
     * Returns an observable which emits Autotune configuration.
     *
     * <p>
     *     Observable will 'notify' the {@code AutotuneConfiguration} only when the {@link #refresh()} completed successfully. Also note
     *     that:
     *     <ol>
     *         <li>the observable will never 'complete'.</li>
     *         <li>the observable will never 'error out' (If {@link #refresh()} fails, it won't change the stored value).</li>
     *     </ol>
     * </p>
     */
    SCRATCHObservable<AutotuneConfiguration> configuration();

    /**
     * Updates the {@code AutotuneConfiguration} and notifies the {@link #configuration()} observable.
     *
     * <p>
     *     As soon this {@code SCRATCHPromise} is rejected, {@link #configuration()} observable will maintain the value of the previous
     *     {@code SCRATCHPromise}.
     * </p>
     */
    SCRATCHPromise<AutotuneConfiguration> refresh();
}
