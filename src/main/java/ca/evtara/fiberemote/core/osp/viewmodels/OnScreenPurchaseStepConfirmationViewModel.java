/*
 * Builds the content of the purchase flow's final confirmation panel from the use case's offer
 * information. The base constructor runs first with an empty question, so the question label is
 * hidden, and it sets up the shared buttons. This constructor then sets the fixed labels directly.
 * It derives the offer-dependent labels, the price and the message body by mapping
 * offerInfoPromise, so each of them is produced once the offer is delivered. The next-step button
 * is relabelled as exit and calls the use case's confirmation exit action, the cancel button is
 * hidden, and the getters hand every piece to the view.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaMarkdownLabelImpl;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ON_SCREEN_PURCHASE_FLOW_CONFIRMATION_PANE_TITLE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_BODY_MARKDOWN;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_HEADING;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_EXIT_BUTTON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_PAYMENTS_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_PROGRAMMING_ADDED_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_VIEW_COMPLETE_LINEUP_CONFIRMATION_MESSAGE_BODY_MARKDOWN;

public class OnScreenPurchaseStepConfirmationViewModel extends OnScreenPurchaseStepViewModelImpl {

    /**
     * Set to the CONFIRM image once in the constructor; nothing in this class emits another value.
     */
    protected final SCRATCHBehaviorSubject<MetaImage.Image> confirmationImage = SCRATCHObservables.behaviorSubject();

    protected final MetaLabelImpl titleLabel = new MetaLabelImpl();
    protected final MetaLabelImpl messageHeadingLabel = new MetaLabelImpl();
    /**
     * These are assigned in the constructor because they are built from offerInfoPromise, unlike
     * the fixed labels above that are created inline.
     */
    protected final MetaLabel programmingAddedLabel;
    protected final MetaLabel paymentsLabel;
    /**
     * Built by the base class helper, where the offer's seasonal flag chooses between a plain
     * price and a price with a per-month suffix.
     */
    protected final SCRATCHObservable<MetaAttributedString> priceLabel;
    protected final MetaMarkdownLabel messageBodyLabel;

    public OnScreenPurchaseStepConfirmationViewModel(final OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        // The empty question makes the base class hide questionLabel. The base constructor also
        // calls createAccessiblePanelDescriptionForTv before this class's fields are initialised,
        // and the override below reads only its parameter.
        super(onScreenPurchaseFlowUseCase, "");
        confirmationImage.notifyEvent(MetaImage.Image.CONFIRM);
        titleLabel.setText(CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONFIRMATION_TITLE.get());
        // Text is the programming-added mask filled with the offer's name; for an offer named N it
        // becomes that mask formatted with N.
        programmingAddedLabel = MetaLabelExImpl.builder()
                .text(onScreenPurchaseFlowUseCase.offerInfoPromise()
                        .map(information -> ON_SCREEN_PURCHASE_PROGRAMMING_ADDED_MASK.getFormatted(information.name())))
                .build();
        // Visible only when the offer has a positive payment count, as decided in the base class
        // helper.
        paymentsLabel = createOfferPaymentsMetaLabel(onScreenPurchaseFlowUseCase);
        priceLabel = createOfferPriceMetaAttributedString(onScreenPurchaseFlowUseCase);
        messageHeadingLabel.setText(CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_HEADING.get());

        // Seasonal offers get the complete-lineup body text; every other offer gets the standard
        // confirmation body.
        final SCRATCHPromise<String> confirmationMessageBodyPromise = onScreenPurchaseFlowUseCase.offerInfoPromise().map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, String>() {
            @Override
            public String apply(OnScreenPurchaseOfferInformation information) {
                if (information.seasonal()) {
                    return ON_SCREEN_PURCHASE_VIEW_COMPLETE_LINEUP_CONFIRMATION_MESSAGE_BODY_MARKDOWN.get();
                }
                return ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_BODY_MARKDOWN.get();
            }
        });
        messageBodyLabel = MetaMarkdownLabelImpl.builder()
                .markdown(confirmationMessageBodyPromise)
                .build();

        // Only one action is offered here: cancel is hidden, and the next-step button, which the
        // base class labels as add, is relabelled as exit.
        cancelButton.setIsVisible(false);
        nextStepButton.setText(ON_SCREEN_PURCHASE_EXIT_BUTTON.get())
                .setExecuteCallback(new Executable.Callback<MetaButton>() {
                    @Override
                    public void onExecute(MetaButton button) {
                        onScreenPurchaseFlowUseCase.exitOnScreenPurchaseConfirmationAction();
                    }
                });
    }

    @Override
    protected SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        // Gives a screen reader the whole panel in one string by filling the accessibility title
        // mask with, in order, the programming-added text, the payments text, the accessible
        // per-month price, the heading and the body.
        return onScreenPurchaseFlowUseCase.offerInfoPromise()
                .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, String>() {
                    public String apply(OnScreenPurchaseOfferInformation offerInfo) {
                        // With payments 3, this slot gets the payments mask formatted with 3; with
                        // null or 0 it stays an empty string, so that part of the mask is blank.
                        final Integer payments = offerInfo.payments();
                        String paymentsDescription = "";
                        if (payments != null && payments > 0) {
                            paymentsDescription = ON_SCREEN_PURCHASE_PAYMENTS_MASK.getFormatted(payments);
                        }
                        return ACCESSIBILITY_ON_SCREEN_PURCHASE_FLOW_CONFIRMATION_PANE_TITLE_MASK.getFormatted(
                                ON_SCREEN_PURCHASE_PROGRAMMING_ADDED_MASK.getFormatted(offerInfo.name()),
                                paymentsDescription,
                                CadCurrencyFormatter.formatPricePerMonthAccessible(Long.parseLong(offerInfo.price()), false),
                                ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_HEADING.get(),
                                ON_SCREEN_PURCHASE_CONFIRMATION_MESSAGE_BODY_MARKDOWN.get());
                    }
                });
    }

    public SCRATCHBehaviorSubject<MetaImage.Image> confirmationImage() {
        return confirmationImage;
    }

    public MetaMarkdownLabel messageBodyLabel() {
        return messageBodyLabel;
    }

    /**
     * Returns messageHeadingLabel under the name messageTitleLabel; the panel's own title is the
     * separate titleLabel.
     */
    public MetaLabel messageTitleLabel() {
        return messageHeadingLabel;
    }

    public MetaLabel paymentsLabel() {
        return paymentsLabel;
    }

    public SCRATCHObservable<MetaAttributedString> priceLabel() {
        return priceLabel;
    }

    public MetaLabel programmingAddedLabel() {
        return programmingAddedLabel;
    }

    public MetaLabel titleLabel() {
        return titleLabel;
    }
}
