/*
 * Shows a recording-conflicts card as a confirmation dialog that has only buttons. On attach, the
 * dialog attaches the card, registers itself as the card view, recording view and update listener,
 * and subscribes SetStateCallback to the card's vertical flow layout views. The callback builds
 * one custom state from those views. The state holds a title, a message joined from the non-title
 * labels, one button per choice of each single-choice view, the non-default card buttons, and a
 * cancel button. A choice button sets the selection and then runs the card's default-style button.
 * Closing, navigating to another card and a recording update each ask the dialog to close.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewSingleChoice;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class MetaConfirmationDialogFromRecordingConflictsCard extends MetaConfirmationDialogBase
        implements Card.OnCardUpdatedListener, BaseRecordingCard.RecordingCardView
{
    private final RecordingConflictsCard card;
    private final NavigationService navigationService;

    public MetaConfirmationDialogFromRecordingConflictsCard(RecordingConflictsCard card)
    {
        this.card = card;
        this.navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
        // Set in the constructor so the hint is in place before any attach builds the state.
        setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
    }

    @Override
    public MetaConfirmationDialogFromRecordingConflictsCard setLayoutHint(MetaConfirmationDialogEx.LayoutHint layoutHint)
    {
        // Narrows the return type so callers can chain calls on this class.
        return (MetaConfirmationDialogFromRecordingConflictsCard) super.setLayoutHint(layoutHint);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The card's attach subscription goes into this dialog's manager, so the card is released
        // together with the dialog.
        subscriptionManager.add(card.attach());
        card.attachCardView(this);
        card.attachRecordingCardView(this);

        card.registerOnCardUpdatedListener(this, null);
        card.verticalFlowLayoutViews().first().subscribe(new SetStateCallback(subscriptionManager, this));
    }

    @Override
    protected void doDetach()
    {
        // Detach removes the listener and both views in the reverse order of doAttach.
        super.doDetach();
        card.unregisterOnCardUpdatedListener(this);
        card.detachRecordingCardView(this);
        card.detachCardView(this);
    }

    @Override
    public void closeCard()
    {
        notifyShouldClose();
    }

    @Override
    public void navigateToCard(Card card)
    {
        // The dialog closes first in every case. Navigation happens only when the service supports
        // it; otherwise the dialog just closes.
        notifyShouldClose();
        if (navigationService.supportNavigateToCard())
        {
            navigationService.navigateToCard(card, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
        }
    }

    @Override
    public void notifyRecordingUpdated()
    {
        // A recording change means the conflict was acted on, so the dialog is dismissed.
        notifyShouldClose();
    }

    /**
     * Errors leave the dialog open and its state unchanged.
     */
    @Override
    public void notifyRecordingError()
    {
    }

    @Override
    public void onCardUpdated()
    {

    }

    @Override
    public void onInvalidateCardData()
    {
    }

    @Override
    public String toString()
    {
        return "MetaConfirmationDialogFromRecordingConflictsCard{}";
    }

    private static class SetStateCallback extends SCRATCHObservableCallbackWithWeakParent<List<MetaView>, MetaConfirmationDialogFromRecordingConflictsCard>
    {
        private SetStateCallback(SCRATCHSubscriptionManager subscriptionManager, MetaConfirmationDialogFromRecordingConflictsCard parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(List<MetaView> viewList, MetaConfirmationDialogFromRecordingConflictsCard parent)
        {
            // An empty view list leaves the current dialog state untouched.
            if (viewList.isEmpty())
            {
                return;
            }
            CustomState cardStatus = parent.newCustomState();
            cardStatus.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDINGCONFLICT_TITLE.get());

            List<String> messages = new ArrayList<>();
            MetaButton defaultButton = null;
            for (MetaView view : viewList)
            {
                if (view instanceof MetaLabel)
                {
                    MetaLabel metaLabel = (MetaLabel) view;
                    // Labels styled as message titles are left out because the title is set from
                    // the localized string above. For example, labels [title "X", "A", "B"] give
                    // the message "A\nB".
                    if (SCRATCHObservableUtil.capture(metaLabel.style()).get() != MetaLabel.Style.CARD_MESSAGE_TITLE)
                    {
                        messages.add(SCRATCHObservableUtil.capture(metaLabel.text()).get());
                    }
                }
                else if (view instanceof MetaButton)
                {
                    // If several buttons have DEFAULT style, the last one in the list is kept.
                    if (SCRATCHObservableUtil.capture(((MetaButton) view).style()).get() == MetaButtonStyle.DEFAULT)
                    {
                        defaultButton = (MetaButton) view;
                    }
                }
            }
            cardStatus.setMessage(SCRATCHStringUtils.join(messages, "\n"));

            for (MetaView view : viewList)
            {
                if (view instanceof MetaViewSingleChoice)
                {
                    MetaViewSingleChoice singleChoice = (MetaViewSingleChoice) view;
                    // Each item becomes its own button. The button's label is the item label, and
                    // its callback carries index i plus the default button found above.
                    for (int i = 0; i < singleChoice.itemCount(); i++)
                    {
                        cardStatus.addButton(new MetaButtonImpl().setText(singleChoice.getItemLabel(i))
                                .setExecuteCallback(new SetSelectedIndexCallback(singleChoice, i, defaultButton)));
                    }
                }
            }

            for (MetaView view : viewList)
            {
                // The default-style button is not added. It is reached only through the choice
                // buttons. The other card buttons follow the choice buttons in list order.
                if (view instanceof MetaButton && SCRATCHObservableUtil.capture(((MetaButton) view).style()).get() != MetaButtonStyle.DEFAULT)
                {
                    cardStatus.addButton((MetaButton) view);
                }
            }

            // A cancel button is always appended last.
            cardStatus.addButton(parent.newCancelButton().setText(""));

            parent.setState(cardStatus);
        }
    }

    /**
     * Runs when a choice button is pressed. It applies the choice and then triggers the default
     * card button.
     */
    private static class SetSelectedIndexCallback implements Executable.Callback<MetaButton>
    {
        private final MetaViewSingleChoice singleChoice;
        private final int selectedIndex;
        private final MetaButton defaultButton;

        SetSelectedIndexCallback(MetaViewSingleChoice singleChoice, int selectedIndex, MetaButton defaultButton)
        {
            this.singleChoice = singleChoice;
            this.selectedIndex = selectedIndex;
            this.defaultButton = defaultButton;
        }

        @Override
        public void onExecute(MetaButton executable)
        {
            // The index is set before the default button runs, so its action sees the new
            // selection.
            singleChoice.setSelectedIndex(selectedIndex);
            // With no default button, pressing a choice only changes the selection.
            if (defaultButton != null)
            {
                MetaButton button = defaultButton;
                // canExecute is checked before running, so a disabled default button is not
                // executed.
                defaultButton.canExecute().first().subscribe(new Executable.CallExecuteIfCanExecuteCallback(button));
            }
        }
    }
}
