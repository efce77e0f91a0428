/*
 * Adds to playable sections a refresh modulation duration that subclasses can read, along with
 * timerFactory. The value starts at zero and is replaced after attach whenever the pair of
 * modulation preferences emits. Each update passes the modulation in milliseconds and the factor
 * to DurationRandomizer and stores the resulting duration.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.DurationRandomizer;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DynamicCardSectionForRefreshablePlayable extends DynamicCardSectionForPlayable {
    protected final SCRATCHTimerFactory timerFactory;
    /**
     * Holds zero until the first preference pair arrives; the AtomicReference lets any reader see
     * the latest value set.
     */
    protected final AtomicReference<SCRATCHDuration> refreshModulation;
    private final ApplicationPreferences applicationPreferences;

    public DynamicCardSectionForRefreshablePlayable(DynamicCardSection.DynamicType dynamicType,
                                                    SCRATCHObservable<Playable> playable,
                                                    SCRATCHTimerFactory timerFactory,
                                                    ApplicationPreferences applicationPreferences,
                                                    Callback callback) {
        super(dynamicType, playable, callback);
        this.refreshModulation = new AtomicReference<>(SCRATCHDuration.ofZero());
        this.timerFactory = timerFactory;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base attach, including the highlight subscription, runs before the preference
        // subscription is added.
        super.doAttach(subscriptionManager);
        SCRATCHObservable<Integer> refreshModulationPreference = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ON_NOW_FETCH_NEXT_SCHEDULE_ITEM_MODULATION_VALUE_IN_MILLIS);
        SCRATCHObservable<Integer> modulationFactorPreference = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ON_NOW_FETCH_NEXT_SCHEDULE_ITEM_MODULATION_FACTOR);
        SCRATCHObservableCombinePair<Integer, Integer> refreshAndModulationFactorObservable = new SCRATCHObservableCombinePair<>(refreshModulationPreference, modulationFactorPreference);
        // Registers the combined observable with the same subscription manager as its
        // subscription, tying both to the section's attached lifetime.
        subscriptionManager.add(new SCRATCHObjectReference(refreshAndModulationFactorObservable));
        refreshAndModulationFactorObservable.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Integer, Integer>>() {
            @Override
            public void accept(SCRATCHObservableCombinePair.PairValue<Integer, Integer> updatedRefreshAndModulationFactor) {
                // Auto-unboxing means a null preference value would throw NullPointerException
                // here.
                int refreshModulationValue = updatedRefreshAndModulationFactor.first();
                int modulationFactor = updatedRefreshAndModulationFactor.second();
                // The millisecond preference becomes the base duration, and the factor is passed
                // unchanged to DurationRandomizer.
                SCRATCHDuration randomizedModulation = DurationRandomizer.getRandomizedDuration(SCRATCHDuration.ofMillis(refreshModulationValue), modulationFactor);
                refreshModulation.set(randomizedModulation);
            }
        });
    }
}
