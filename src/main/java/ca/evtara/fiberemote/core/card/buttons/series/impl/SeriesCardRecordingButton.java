/*
 * Series-card recording button whose primary action opens the series' recording card. Its
 * recording-operation observable goes to the base CardRecordingButton and is also paired with the
 * recording-card state; PrimaryActionMapper turns each pair into either a navigation action or the
 * shared no-op action. NavigateToRecordingCardAction performs the navigation when executed.
 */
package ca.evtara.fiberemote.core.card.buttons.series.impl;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.buttons.base.impl.RecordingOperation;
import ca.evtara.fiberemote.core.card.buttons.impl.CardRecordingButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class SeriesCardRecordingButton extends CardRecordingButton
{
    /**
     * Built once in the constructor, so every call to primaryAction returns the same observable.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    SeriesCardRecordingButton(final SCRATCHObservable<RecordingOperation> recordingOperation,
                              final SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCardState,
                              final NavigationService navigationService)
    {
        super(recordingOperation);
        // The pair is re-mapped whenever either source emits, so the action follows both the
        // operation and the card's loading state.
        this.primaryAction = new SCRATCHObservableCombinePair<>(recordingOperation, recordingCardState).map(new PrimaryActionMapper(navigationService));
    }

    @Override
    protected MetaButtonEx.Image getRecordingImage()
    {
        return MetaButtonEx.Image.RECORD_SERIES;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<RecordingOperation, SCRATCHStateData<BaseRecordingCard>>, MetaAction<Boolean>>
    {
        private final NavigationService navigationService;

        public PrimaryActionMapper(NavigationService navigationService)
        {
            this.navigationService = navigationService;
        }

        @Override
        public MetaAction<Boolean> apply(final SCRATCHObservableCombinePair.PairValue<RecordingOperation, SCRATCHStateData<BaseRecordingCard>> pair)
        {
            final SCRATCHStateData<BaseRecordingCard> recordingCardState = pair.second();
            // Navigation needs support from the service, a successful card state and a non-null
            // card; if any of these fails the no-op action is returned.
            if (navigationService.supportNavigateToCard() && recordingCardState.isSuccess() && recordingCardState.getData() != null)
            {
                // RECORD and SETTINGS both navigate to the card, so a series already being
                // recorded (SETTINGS) still opens it, while NONE keeps the no-op.
                switch (pair.first())
                {
                    case RECORDING_OPERATION_RECORD:
                    case RECORDING_OPERATION_SETTINGS:
                        return new NavigateToRecordingCardAction(recordingCardState.getData(), navigationService);
                    case RECORDING_OPERATION_NONE:
                    default:
                        return MetaAction.BooleanNone.sharedInstance();
                }
            }
            return MetaAction.BooleanNone.sharedInstance();
        }
    }

    static class NavigateToRecordingCardAction implements MetaAction<Boolean>
    {
        private final BaseRecordingCard recordingCard;
        private final NavigationService navigationService;

        NavigateToRecordingCardAction(BaseRecordingCard recordingCard, NavigationService navigationService)
        {
            this.recordingCard = recordingCard;
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            this.navigationService.navigateToCard(recordingCard, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
            // The promise resolves to true right after the navigation request, without waiting for
            // any result from the service.
            return SCRATCHPromise.resolved(true);
        }
    }
}
