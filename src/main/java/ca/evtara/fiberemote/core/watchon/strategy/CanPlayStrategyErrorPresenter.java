/*
 * Shows a CanPlayStrategy.Error to the user in one of three ways: a toast, navigation to the card
 * of the show currently airing on a channel, or a confirmation dialog. present picks the first way
 * that both the caller allows and the error requests, and falls back to the dialog.
 * PresentErrorToUser adapts present into a consumer of operation errors.
 * NavigateToCardForScheduleItemOnChannel performs the card navigation once the schedule lookup
 * answers. Subscriptions made during presentation are held in one manager owned by the presenter.
 */
package ca.evtara.fiberemote.core.watchon.strategy;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.ScheduleItemForChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Arrays;
import java.util.Collection;

public class CanPlayStrategyErrorPresenter
{
    private final ScheduleItemForChannelService scheduleItemForChannelService;
    private final CardService cardService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    private final NavigationService navigationService;
    /**
     * Created in the constructor; it holds the schedule lookup subscriptions made by present.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Caller-side permissions, checked together with the matching flags on the error. There is no
     * permission for the start-in-error flag, which present does not read.
     */
    public enum Option
    {
        CAN_NAVIGATE_TO_CARD,
        CAN_TOAST
    }

    public CanPlayStrategyErrorPresenter(MetaUserInterfaceService metaUserInterfaceService, Toaster toaster, NavigationService navigationService, ScheduleItemForChannelService scheduleItemForChannelService, CardService cardService)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.navigationService = navigationService;
        this.scheduleItemForChannelService = scheduleItemForChannelService;
        this.cardService = cardService;
        this.subscriptionManager = new SCRATCHSubscriptionManager();
    }

    /**
     * Presents the given error.
     *
     * @param error      the error to present.
     * @param playable   the playable that caused the error
     * @param allowedOptions the options that are allowed for presentation.
     */
    public void present(final CanPlayStrategy.Error error, final Playable playable, final Collection<Option> allowedOptions)
    {
        // Toast wins over navigation when both are allowed and requested. For example, with
        // allowed options {CAN_NAVIGATE_TO_CARD} and an error flagged only SHOULD_TOAST, both
        // tests fail and the dialog is shown.
        if (allowedOptions.contains(Option.CAN_TOAST) && error.shouldToast())
        {
            toaster.make(new StringToastImpl(error.getMessage(), Toast.Style.INFO));
        }
        else if (allowedOptions.contains(Option.CAN_NAVIGATE_TO_CARD) && error.shouldNavigateToCard() && playable instanceof EpgChannel)
        {
            // A null or non-channel playable fails the instanceof test above, so such requests
            // fall through to the dialog.
            EpgChannel epgChannel = (EpgChannel) playable;
            // Looks up what is currently airing on the channel. first() means only the first value
            // let through by the transformer leads to a navigation, and the subscription is kept
            // in the presenter's manager.
            scheduleItemForChannelService.currentlyPlayingScheduleItemForChannelId(epgChannel.getId()) //
                    .compose(Transformers.<EpgScheduleItem>stateDataSuccessValue()) //
                    .first() //
                    .subscribe(subscriptionManager, new NavigateToCardForScheduleItemOnChannel(cardService, navigationService, epgChannel));
        }
        else
        {
            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            CustomState customState = metaConfirmationDialog.newCustomState() //
                    .setTitle(error.getTitle()) //
                    .setMessage(error.getMessage());
            // With a suggestion, the suggested button comes first, followed by a cancel button.
            // Otherwise the single cancel button is relabelled OK so the dialog reads as an
            // acknowledgement.
            if (error.getSuggestedAction().isPresent())
            {
                // Content suggestion
                customState //
                        .addButton(metaConfirmationDialog.newButton(error.getSuggestedAction().get())) //
                        .addButton(metaConfirmationDialog.newCancelButton());
            }
            else
            {
                // No content suggestion
                customState.addButton(metaConfirmationDialog.newCancelButton().setText(CoreLocalizedStrings.OK.get()));
            }
            // The custom state is installed on the dialog before the dialog is handed to the
            // service.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialog.setState(customState));
        }
    }

    public static class PresentErrorToUser implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter;
        private final Collection<Option> options;
        private final Playable playable;

        public PresentErrorToUser(CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter, Option... options)
        {
            // No playable is stored, so the navigation branch of present is never taken from a
            // consumer built this way.
            this(canPlayStrategyErrorPresenter, null, options);
        }

        public PresentErrorToUser(CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter, Playable playable, Option... options)
        {
            this.canPlayStrategyErrorPresenter = canPlayStrategyErrorPresenter;
            this.playable = playable;
            // With no options given, the list is empty and every matching error is shown as a
            // dialog.
            this.options = Arrays.asList(options);
        }

        @Override
        public void accept(SCRATCHOperationError e)
        {
            // Errors of any other type are dropped without any output.
            if (e instanceof CanPlayStrategy.Error)
            {
                CanPlayStrategy.Error error = (CanPlayStrategy.Error) e;
                canPlayStrategyErrorPresenter.present(error, playable, options);
            }
        }
    }

    public static class NavigateToCardForScheduleItemOnChannel implements SCRATCHConsumer<EpgScheduleItem> {

        private final CardService cardService;
        private final NavigationService navigationService;
        private final EpgChannel epgChannel;

        public NavigateToCardForScheduleItemOnChannel(CardService cardService, NavigationService navigationService, EpgChannel epgChannel) {
            this.cardService = cardService;
            this.navigationService = navigationService;
            this.epgChannel = epgChannel;
        }

        @Override
        public void accept(EpgScheduleItem currentlyPlayingScheduleItem) {
            // Builds the card from the schedule item and the channel captured at construction,
            // then requests REPLACE presentation with an animated transition.
            ShowCard card = cardService.createShowCard(currentlyPlayingScheduleItem, ChannelInfoImpl.fromEpgChannel(epgChannel));
            navigationService.navigateToCard(card, NavigationService.CardPresentation.REPLACE, NavigationService.Transition.ANIMATED);
        }
    }
}
