/*
 * Routes reads and writes to either the fake or the remote repository as a boolean setting stream
 * changes, and keeps the last state written through this object. delegate turns each flag value
 * into the repository to use, and state() follows the chosen repository's state composed with
 * localState. setState records the value in localState before passing it to the repository that is
 * current at call time.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsRepository;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Alternate calling Remote repository or local Fake repository
 */
public class PersonalizedRecommendationsSettingsRepositoryImpl implements PersonalizedRecommendationsSettingsRepository {
    /**
     * Created without an initial value, so it holds nothing until the first setState.
     */
    private final SCRATCHBehaviorSubject<PersonalizedRecommendationsOptInState> localState = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<PersonalizedRecommendationsSettingsRepository> delegate;

    private final SCRATCHObservable<PersonalizedRecommendationsOptInState> remoteState;

    public PersonalizedRecommendationsSettingsRepositoryImpl(PersonalizedRecommendationsSettingsRepository remoteRepository, PersonalizedRecommendationsSettingsRepository fakeRepository, SCRATCHObservable<Boolean> isFakePersonalizedRecommendationsSettingsEnabledObservable) {
        // Both repositories are supplied up front with the fake one listed first, and the flag
        // only picks which one is used.
        this.delegate = isFakePersonalizedRecommendationsSettingsEnabledObservable.map(Mappers.<PersonalizedRecommendationsSettingsRepository>asEitherOr(fakeRepository, remoteRepository));
        this.remoteState = delegate.switchMap(PersonalizedRecommendationsSettingsRepository::state);
    }

    @Override
    public SCRATCHObservable<PersonalizedRecommendationsOptInState> state() {
        return remoteState.compose(Transformers.<PersonalizedRecommendationsOptInState>forwardSourceAndListenTo(localState));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> setState(PersonalizedRecommendationsOptInState personalizedRecommendationsOptInState) {
        // Recorded before the write starts and left in place if the delegate's promise fails.
        localState.notifyEvent(personalizedRecommendationsOptInState);
        return this.delegate.convert(SCRATCHPromise.fromFirst()).onSuccessReturn(d -> d.setState(personalizedRecommendationsOptInState));
    }
}
