/*
 * Reads and writes the opt-in state through a settings connector for the current TV account.
 * state() recombines the account stream with an invalidation subject, and on each change it either
 * answers OPT_OUT directly for guest or absent accounts or fetches the account's settings, mapping
 * a failed fetch to OPT_OUT as well. setState resets or writes the settings for the first account
 * delivered, and a failed write fires the invalidation subject so that state() fetches again.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations.impl;

import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsRepository;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Use Remote repository (an api) to save and access personalized recommendation settings
 */
public class PersonalizedRecommendationsSettingsRemoteRepositoryImpl implements PersonalizedRecommendationsSettingsRepository {

    /**
     * Starts with a value so the combined stream in state() can fire before any invalidation, and
     * each notifyEvent re-runs the lookup for the current account.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> stateInvalidatedSubject = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());

    private final PersonalizedRecommendationsSettingsConnector connector;

    private final SCRATCHObservable<TvAccount> tvAccountObservable;

    public PersonalizedRecommendationsSettingsRemoteRepositoryImpl(PersonalizedRecommendationsSettingsConnector connector, SCRATCHObservable<TvAccount> tvAccountObservable) {
        this.connector = connector;
        // Shared so that state() chains and setState reuse one upstream subscription to the
        // account stream.
        this.tvAccountObservable = tvAccountObservable.share();
    }

    /**
     * The shared NoTvAccount instance is matched by identity, so only that exact object counts as
     * absent, while guest accounts are caught by isGuest.
     */
    private static boolean isLoggedOutOrPreview(TvAccount tvAccount) {
        return tvAccount.isGuest()
                || tvAccount == NoTvAccount.sharedInstance();
    }

    @Override
    public SCRATCHObservable<PersonalizedRecommendationsOptInState> state() {
        final PersonalizedRecommendationsSettingsConnector connector = this.connector;
        final SCRATCHObservable<TvAccount> tvAccountObservable = this.tvAccountObservable;
        final SCRATCHBehaviorSubject<SCRATCHNoContent> stateInvalidatedSubject = this.stateInvalidatedSubject;

        // Each call builds a new chain, and switchMap drops an older lookup when the account
        // changes or the state is invalidated, so a slow fetch for a previous account does not
        // reach subscribers.
        return SCRATCHObservableCombineLatest.builder()
                .append(tvAccountObservable)
                .append(stateInvalidatedSubject)
                .buildEx()
                .switchMap(valuesHolder -> {
                    TvAccount tvAccount = valuesHolder.from(tvAccountObservable);
                    if (isLoggedOutOrPreview(tvAccount)) {
                        return SCRATCHObservables.just(PersonalizedRecommendationsOptInState.OPT_OUT);
                    }
                    // Example: a connector failure for a logged-in account yields OPT_OUT, the
                    // same value a guest gets, so downstream cannot tell the two cases apart.
                    return connector.getSettings(tvAccount.getTvAccountId())
                            .map(PersonalizedRecommendationsOptInState::fromPersonalizedRecommendationsSettings)
                            .onErrorResumeNextWithObservable(SCRATCHObservables.just(PersonalizedRecommendationsOptInState.OPT_OUT));
                });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> setState(PersonalizedRecommendationsOptInState personalizedRecommendationsOptInState) {
        final PersonalizedRecommendationsSettingsConnector connector = this.connector;
        return
                tvAccountObservable.convert(SCRATCHPromise.fromFirst()).onSuccessReturn(tvAccount -> {
                    String tvAccountId = tvAccount.getTvAccountId();
                    // OPT_IN_DEFAULT is the one state sent as a reset, and every other state is
                    // written as its isOptIn and isOptInDialogIncomplete flags.
                    if (personalizedRecommendationsOptInState == PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT) {
                        return connector.resetSettings(tvAccountId);
                    } else {
                        return connector.setSettings(tvAccountId, PersonalizedRecommendationsSettingsImpl.builder()
                                .isOptIn(personalizedRecommendationsOptInState.isOptIn())
                                .isOptInDialogIncomplete(personalizedRecommendationsOptInState.isOptInDialogIncomplete())
                                .build()
                        );
                    }
                }).onError(e -> stateInvalidatedSubject.notifyEvent(SCRATCHNoContent.sharedInstance()));
    }
}
