/*
 * Declares one builder per kind of confirmation dialog, each returning a MetaConfirmationDialogEx.
 * Many builders take a SCRATCHBehaviorSubject or an Executable.Callback from the caller. The
 * caller keeps its reference while the returned dialog receives the same object, so the two sides
 * share it.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.buttons.base.impl.BaseShowCardPpvButton;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

public interface MetaConfirmationDialogFactory extends Serializable {

    /**
     * Takes only the optional default PIN; the overload that also takes an
     * Executable.Callback<MetaButton> lets the caller react to the OK button.
     */
    MetaConfirmationDialogEx newParentalControlUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN);

    /**
     * featuredPriceInCents is an int count of cents per its name, so a price of 4.99 is passed as
     * 499; rental and purchase builders take identical parameter lists and differ only by method.
     */
    MetaConfirmationDialogEx newVodRentalConfirmationDialog(VodAsset vodAsset, int featuredPriceInCents, Resolution resolution, boolean navigateToDetailsPageOnStart, SCRATCHBehaviorSubject<Boolean> transactionFinished);

    MetaConfirmationDialogEx newVodPurchaseConfirmationDialog(VodAsset vodAsset, int featuredPriceInCents, Resolution resolution, boolean navigateToDetailsPageOnStart, SCRATCHBehaviorSubject<Boolean> transactionFinished);

    /**
     * This and the two recommendation builders each take a Boolean behavior subject from the
     * caller; what gets written into it is up to the implementation.
     */
    MetaConfirmationDialogEx newLongPauseBufferCastConfirmationDialog(SCRATCHBehaviorSubject<Boolean> continueDisplayedAndPlaying);

    MetaConfirmationDialogEx newPersonalizedRecommendationsOptInConfirmationDialog(SCRATCHBehaviorSubject<Boolean> optedIn);

    MetaConfirmationDialogEx newPersonalizedRecommendationsOptOutConfirmationDialog(SCRATCHBehaviorSubject<Boolean> optedOut);

    MetaConfirmationDialogEx newDownloadNotFoundConfirmationDialog(boolean hasExternalStorage);

    MetaConfirmationDialogEx newClearWatchingHistoryConfirmationDialog();

    /**
     * Takes two actions; a caller with nothing to do for one of them can pass
     * MetaAction.BooleanNone.sharedInstance(), which resolves to false.
     */
    MetaConfirmationDialogEx newPipConfigurationDialog(MetaAction<Boolean> enablePipAction,
                                                       MetaAction<Boolean> preventPipAction);

    MetaConfirmationDialogEx newParentalControlUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN, Executable.Callback<MetaButton> okButtonCallback);

    /**
     * The callback is typed on MetaButton, the same callback type used by the parental-control,
     * continue-enjoying and adult-content builders.
     */
    MetaConfirmationDialogEx newDeleteSeriesRecordingConfirmationDialog(boolean isDownload, Executable.Callback<MetaButton> deleteButtonCallback);

    MetaConfirmationDialogEx newOnScreenPurchaseTransactionConfirmationDialog(OnScreenPurchaseOfferInformation onScreenPurchaseOfferList, boolean isLoggedUserEntitled, SCRATCHBehaviorSubject<Boolean> transactionReady);

    /**
     * Takes a message for a clickable layout and one for a button layout, plus the button text,
     * the PPV data and the purchase confirmation action; the state subject is passed in rather
     * than created, so the caller keeps a handle on it.
     */
    MetaConfirmationDialogEx newPpvPurchaseConfirmationDialog(
            SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
            String dialogTitle,
            String dialogMessageForClickableLayout,
            String dialogMessageForButtonLayout,
            String buttonText,
            PpvData ppvData,
            BaseShowCardPpvButton.ConfirmationOfPurchaseAction confirmationPurchase
    );

    /**
     * Same parameter list as newPpvPurchaseConfirmationDialog, so the two are told apart by name
     * alone and calling the wrong one still compiles.
     */
    MetaConfirmationDialogEx newPpvPurchaseConfirmationDialogBupless(SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                                                     String dialogTitle,
                                                                     String dialogMessageForClickableLayout,
                                                                     String dialogMessageForButtonLayout,
                                                                     String buttonText,
                                                                     PpvData ppvData,
                                                                     BaseShowCardPpvButton.ConfirmationOfPurchaseAction confirmationPurchase);

    /**
     * Builds a dialog that is shown when no receiver is selected, for the given reason.
     */
    MetaConfirmationDialogEx newNoReceiversSelectConfirmationDialog(ReceiversService.NoReceiverSelectedReason reason);

    MetaConfirmationDialogEx newLogoutConfirmationDialog();

    /**
     * The item name is put into the message; a blank one gives the generic message.
     */
    MetaConfirmationDialogEx newDeleteContinueEnjoyingConfirmationDialog(
            Executable.Callback<MetaButton> okButtonCallback,
            Executable.Callback<MetaButton> cancelButtonCallback,
            String itemName
    );

    /**
     * The unlock and warning builders for adult content share one signature, so arguments meant
     * for one fit the other without a compile error.
     */
    MetaConfirmationDialogEx newAdultContentUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN, Executable.Callback<MetaButton> okCallback);

    MetaConfirmationDialogEx newAdultContentWarningConfirmationDialog(SCRATCHOptional<String> defaultPIN, Executable.Callback<MetaButton> okCallback);
}
