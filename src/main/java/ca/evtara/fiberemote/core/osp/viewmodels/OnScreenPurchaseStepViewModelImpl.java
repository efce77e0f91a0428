/*
 * Holds what every purchase-flow step panel shares: a next-step button, a cancel button, a
 * question label and an accessible panel description for TV. It also provides helpers that turn
 * the use case's offer information into labels and a formatted price. The constructor sets
 * defaults first and asks the subclass for its accessibility description last, storing the result.
 * Subclasses then change button text, visibility and callbacks in their own constructors after
 * this one returns.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CANCEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_ADD_BUTTON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_ADD_PROGRAMMING_TITLE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_PAYMENTS_MASK;

public abstract class OnScreenPurchaseStepViewModelImpl extends SCRATCHAttachableOnce implements OnScreenPurchaseViewModelController.StepViewModel {

    protected final MetaButtonImpl nextStepButton = new MetaButtonImpl();
    protected final MetaButtonImpl cancelButton = new MetaButtonImpl();
    protected final MetaLabelImpl questionLabel = new MetaLabelImpl();
    /**
     * Built once in the constructor by the subclass's override and never rebuilt afterwards.
     */
    private final SCRATCHObservable<String> accessiblePanelDescriptionForTv;

    public OnScreenPurchaseStepViewModelImpl(final OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase, final String question) {

        // An empty question hides the label; the confirmation and error steps pass an empty
        // string, for example. A null question would throw, because isEmpty is called on it.
        questionLabel.setText(question).setIsVisible(!question.isEmpty());
        // The default next-step label is add, and no callback is set here; subclasses supply the
        // action.
        nextStepButton.setText(ON_SCREEN_PURCHASE_ADD_BUTTON.get()).setButtonStyle(MetaButtonStyle.DEFAULT);

        // By default, cancelling ends the whole flow through cancelFlow; subclasses relabel this
        // button, give it another callback or hide it.
        cancelButton.setText(CANCEL.get()).setButtonStyle(MetaButtonStyle.CANCEL).setExecuteCallback(new Executable.Callback<MetaButton>() {
            @Override
            public void onExecute(MetaButton metaButton) {
                onScreenPurchaseFlowUseCase.cancelFlow();
            }
        });
        // This call runs before the subclass's field initialisers and constructor body. An
        // override must therefore use only its parameter, because the subclass's fields are still
        // null at this point.
        this.accessiblePanelDescriptionForTv = createAccessiblePanelDescriptionForTv(onScreenPurchaseFlowUseCase);
    }

    protected MetaLabel createOfferNameMetaLabel(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        return MetaLabelExImpl.builder()
                .text(onScreenPurchaseFlowUseCase.offerInfoPromise().map(OnScreenPurchaseOfferInformation::name))
                .build();
    }

    protected MetaLabel createOfferNameAddedMetaLabel(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        return MetaLabelExImpl.builder().text(
                onScreenPurchaseFlowUseCase.offerInfoPromise()
                        .map(OnScreenPurchaseOfferInformation::name)
                        .map(ON_SCREEN_PURCHASE_ADD_PROGRAMMING_TITLE_MASK::getFormatted)
        ).build();
    }

    /**
     * Text and visibility are mapped separately from the same promise. A positive payment count
     * such as 12 gives the payments mask formatted with 12 and a visible label; null, zero or a
     * negative count gives empty text and a hidden label.
     */
    protected MetaLabel createOfferPaymentsMetaLabel(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        return MetaLabelExImpl.builder().text(
                onScreenPurchaseFlowUseCase.offerInfoPromise()
                        .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, String>() {
                            @Override
                            public String apply(OnScreenPurchaseOfferInformation information) {
                                final Integer payments = information.payments();
                                if (payments != null && payments > 0) {
                                    return ON_SCREEN_PURCHASE_PAYMENTS_MASK.getFormatted(payments);
                                } else {
                                    return "";
                                }
                            }
                        })
        ).isVisible(
                onScreenPurchaseFlowUseCase.offerInfoPromise()
                        .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, Boolean>() {
                            @Override
                            public Boolean apply(OnScreenPurchaseOfferInformation information) {
                                final Integer payments = information.payments();
                                return payments != null && payments > 0;
                            }
                        })
        ).build();
    }

    protected SCRATCHObservable<MetaAttributedString> createOfferPriceMetaAttributedString(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        final SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfoPromise = onScreenPurchaseFlowUseCase.offerInfoPromise();
        // The price string is parsed with Long.parseLong, so it must be a plain decimal integer or
        // this mapping throws NumberFormatException.
        SCRATCHPromise<Long> priceLongPromise = offerInfoPromise.map(OnScreenPurchaseOfferInformation::price).map(Long::parseLong);
        SCRATCHPromise<Boolean> seasonalPromise = offerInfoPromise.map(OnScreenPurchaseOfferInformation::seasonal);
        // Pairs the parsed price with the seasonal flag so that one mapping sees both. Seasonal
        // offers get the price with cents only, and the others also get the per-month suffix. For
        // example, price "999" with seasonal false goes to the per-month formatter with 999.
        return (new SCRATCHObservableCombinePair<Long, Boolean>(priceLongPromise, seasonalPromise))
                .map(value -> {
                    Long priceLong = value.first();
                    // The seasonal flag must be non-null, because it is unboxed into a primitive
                    // boolean here.
                    boolean isSeasonal = value.second();
                    if (isSeasonal) {
                        return CadCurrencyFormatter.attributedStringFormatPriceWithCents(priceLong);
                    } else {
                        return CadCurrencyFormatter.attributedStringFormatPriceWithCentsAndPerMonthSuffix(priceLong);
                    }
                });

    }

    protected MetaLabel createOfferDisclaimersMetaLabel(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        return MetaLabelExImpl.builder()
                .text(onScreenPurchaseFlowUseCase.offerInfoPromise()
                        .map(OnScreenPurchaseOfferInformation::disclaimers)
                )
                .build();
    }

    public SCRATCHObservable<String> accessiblePanelDescriptionForTv() {
        return accessiblePanelDescriptionForTv;
    }

    @Override
    public MetaButton cancelButton() {
        return cancelButton;
    }

    /**
     * Each step returns the text a screen reader announces for its whole panel; the base
     * constructor calls this method once and caches the result.
     */
    protected abstract SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase);

    @Override
    public MetaButton nextStepButton() {
        return nextStepButton;
    }

    @Override
    public MetaLabel questionLabel() {
        return questionLabel;
    }
}
