/*
 * Builds a pay-per-view purchase button for a show card. Visibility and enablement come straight
 * from the caller's observables, and the label is the item's price formatted with cents. The
 * primary action is rebuilt from the latest values of the enabled flag, the BUP requirement, the
 * dates, the title, the price and the channel. It is a no-op while disabled and otherwise a
 * ConfirmationOfPurchaseAction holding a snapshot of those values. Executing that action asks the
 * UI service to show one of two confirmation dialogs and hands itself to the dialog factory. Its
 * purchasePpvItem rents the item through PpvService, and OnRentItem drives the activity indicator,
 * moves the shared ppvItemState to RENTED on success and shows a toast.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.fonse.EpgChannelUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class BaseShowCardPpvButton extends CardButtonExImpl
{
    /**
     * Visibility as supplied by the caller; the helper passes its "could be rented" flag here.
     */
    private final SCRATCHObservable<Boolean>                   isVisible;
    /**
     * Enablement as supplied by the caller; it also gates the primary action, so a visible but
     * disabled button exposes only a no-op action.
     */
    private final SCRATCHObservable<Boolean>                   isEnabled;
    /**
     * Holds the formatted price, not a title; it is a constant observable built once from PpvData.
     */
    private final SCRATCHObservable<String>                    label;
    private final SCRATCHObservable<MetaAction<Boolean>>       primaryAction;

    BaseShowCardPpvButton(SCRATCHObservable<Boolean> isVisible,
                          SCRATCHObservable<Boolean> isEnabled,
                          SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                          SCRATCHObservable<KompatInstant> currentDate,
                          SCRATCHObservable<KompatInstant> startDate,
                          SCRATCHObservable<String> title,
                          SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                          SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel,
                          PpvData ppvData,
                          MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                          DateFormatter dateFormatter,
                          MetaUserInterfaceService metaUserInterfaceService,
                          PpvService ppvService,
                          Toaster toaster)
    {
        // The debug names follow the helper's meaning of the two flags: visibility is "could be
        // rented" and enablement is "can be rented".
        addInputDebug("couldPpvItemBeRented", isVisible);
        addInputDebug("canPpvItemBeRented", isEnabled);
        addInputDebug("isBupRequiredForTransaction", isBupRequiredForTransaction);
        addInputDebug("currentDate", currentDate);
        addInputDebug("startDate", startDate);
        addInputDebug("title", title);
        addInputDebug("ppvItemState", ppvItemState);
        addInputDebug("epgChannel", epgChannel);

        // PpvData is a plain value rather than an observable, so the price label is computed once
        // here and never changes for this button.
        SCRATCHObservable<String> ppvItemPriceInCents = ppvItemPriceInCents(ppvData);
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.label = ppvItemPriceInCents;
        // The label field must be assigned before this call because it is passed in as the price.
        // ppvItemState is handed over as the subject itself so that a successful rental can write
        // RENTED back into it.
        this.primaryAction = newPrimaryActionObservable(isEnabled, isBupRequiredForTransaction, currentDate, startDate, title, label, ppvItemState, epgChannel, ppvData, metaConfirmationDialogFactory, dateFormatter, metaUserInterfaceService, ppvService, toaster);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // The automation id and the image are constant for this button, so both use single-value
        // observables.
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_PURCHASE_PPV);
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return SCRATCHObservables.just(MetaButtonEx.Image.PURCHASE_PPV);
    }
    
    /**
     * Combines every input that affects the dialog into one stream and maps each combination to a
     * fresh action. ppvItemState is deliberately not added to the combination: the action only
     * needs the subject in order to update it, not its current value.
     */
    private static SCRATCHObservable<MetaAction<Boolean>> newPrimaryActionObservable(SCRATCHObservable<Boolean> canPpvItemBeRented, SCRATCHObservable<Boolean> isBupRequiredForTransaction, SCRATCHObservable<KompatInstant> currentDate, SCRATCHObservable<KompatInstant> startDate, SCRATCHObservable<String> title, SCRATCHObservable<String> ppvItemPriceInCents, SCRATCHBehaviorSubject<PpvItemState> ppvItemState, SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel, PpvData ppvData, MetaConfirmationDialogFactory metaConfirmationDialogFactory, DateFormatter dateFormatter, MetaUserInterfaceService metaUserInterfaceService, PpvService ppvService, Toaster toaster)
    {

        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // Each TypedValue records its own slot in the combined Object array. The mapper reads
        // values through these handles, so it does not depend on the order in which observables
        // are added here.
        SCRATCHObservableCombineLatest.TypedValue<Boolean> canPpvItemBeRentedTypedValue = builder.addObservable(canPpvItemBeRented);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isBupRequiredForTransactionTypedValue = builder.addObservable(isBupRequiredForTransaction);
        SCRATCHObservableCombineLatest.TypedValue<KompatInstant> currentDateTypedValue = builder.addObservable(currentDate);
        SCRATCHObservableCombineLatest.TypedValue<KompatInstant> startDateTypedValue = builder.addObservable(startDate);
        SCRATCHObservableCombineLatest.TypedValue<String> titleTypedValue = builder.addObservable(title);
        SCRATCHObservableCombineLatest.TypedValue<String> ppvItemPriceInCentsTypedValue = builder.addObservable(ppvItemPriceInCents);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue = builder.addObservable(epgChannel);

        return builder.build()
            .map(new PrimaryActionMapper(canPpvItemBeRentedTypedValue, isBupRequiredForTransactionTypedValue, currentDateTypedValue,
                                         startDateTypedValue, titleTypedValue, ppvItemPriceInCentsTypedValue,
                                         epgChannelTypedValue,ppvItemState, ppvData, metaConfirmationDialogFactory, dateFormatter, metaUserInterfaceService, ppvService, toaster));
    }

    /**
     * Maps one combined snapshot to an action. It keeps the TypedValue handles for reading the
     * array, plus the services and the state subject that are passed through to the action
     * unchanged.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<Object[], MetaAction<Boolean>>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean>                    canPpvItemBeRentedTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean>                    isBupRequiredForTransactionTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<KompatInstant>              currentDateTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<KompatInstant>              startDateTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String>                     titleTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String>                     ppvItemPriceInCentsTypedValue;
        private final SCRATCHBehaviorSubject<PpvItemState>                                  ppvItemState;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue;
        private final PpvData                                                               ppvData;
        private final MetaConfirmationDialogFactory                                         metaConfirmationDialogFactory;
        private final DateFormatter                                                         dateFormatter;
        private final MetaUserInterfaceService                                              metaUserInterfaceService;
        private final PpvService                                                            ppvService;
        private final Toaster                                                               toaster;


        public PrimaryActionMapper(SCRATCHObservableCombineLatest.TypedValue<Boolean> canPpvItemBeRentedTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Boolean> isBupRequiredForTransactionTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<KompatInstant> currentDateTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<KompatInstant> startDateTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> titleTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> ppvItemPriceInCentsTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue,
                                   SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                   PpvData ppvData,
                                   MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                   DateFormatter dateFormatter,
                                   MetaUserInterfaceService metaUserInterfaceService,
                                   PpvService ppvService,
                                   Toaster toaster)
        {
            this.canPpvItemBeRentedTypedValue = canPpvItemBeRentedTypedValue;
            this.isBupRequiredForTransactionTypedValue = isBupRequiredForTransactionTypedValue;
            this.currentDateTypedValue = currentDateTypedValue;
            this.startDateTypedValue = startDateTypedValue;
            this.titleTypedValue = titleTypedValue;
            this.ppvItemPriceInCentsTypedValue = ppvItemPriceInCentsTypedValue;
            this.ppvItemState = ppvItemState;
            this.epgChannelTypedValue = epgChannelTypedValue;
            this.ppvData = ppvData;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.dateFormatter = dateFormatter;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.ppvService = ppvService;
            this.toaster = toaster;
        }

        @Override
        public MetaAction<Boolean> apply(Object[] values)
        {
            // A disabled button maps to the shared BooleanNone instance, so tapping it opens no
            // dialog and starts no rental. The other values are not read in that case.
            if (!canPpvItemBeRentedTypedValue.getFromArray(values))
            {
                return MetaAction.BooleanNone.sharedInstance();
            }

            boolean isBupRequiredForTransaction = isBupRequiredForTransactionTypedValue.getFromArray(values);
            KompatInstant currentDate = currentDateTypedValue.getFromArray(values);
            KompatInstant startDate = startDateTypedValue.getFromArray(values);
            String title = titleTypedValue.getFromArray(values);
            String ppvItemPriceInCents = ppvItemPriceInCentsTypedValue.getFromArray(values);
            // The channel arrives as state data that may hold no channel yet. It is reduced here
            // to a format so that the action stores only the value it needs for the dialog title.
            EpgChannelFormat epgChannelFormat = getEpgChannelFormat(epgChannelTypedValue.getFromArray(values));

            return new ConfirmationOfPurchaseAction(isBupRequiredForTransaction,
                                                    currentDate,
                                                    startDate,
                                                    title,
                                                    ppvItemPriceInCents,
                                                    epgChannelFormat,
                                                    ppvItemState,
                                                    ppvData,
                                                    metaConfirmationDialogFactory,
                                                    dateFormatter,
                                                    metaUserInterfaceService,
                                                    ppvService,
                                                    toaster);
        }

        /**
         * Resolves the channel's format, falling back to UNKNOWN when the state data holds no
         * channel. UNKNOWN then flows into getFormattedDialogTitleWithResolution, which uses the
         * plain title whenever the format's display value is null or empty.
         */
        private EpgChannelFormat getEpgChannelFormat(SCRATCHStateData<EpgChannel> data)
        {
            EpgChannelFormat result;
            EpgChannel epgChannel = data.getData();
            if (epgChannel != null)
            {
                result = epgChannel.getFormat();
            }
            else
            {
                result = EpgChannelFormat.UNKNOWN;
            }
            return result;
        }
    }

    /**
     * Returns the item's price formatted by CadCurrencyFormatter, or an empty string when there is
     * no PpvData. With null PpvData the helper's flags are both constant false, so the empty label
     * belongs to a hidden, disabled button.
     */
    static SCRATCHObservable<String> ppvItemPriceInCents(PpvData data)
    {
        if (data == null)
        {
            return SCRATCHObservables.justEmptyString();
        }
        else
        {
            return SCRATCHObservables.just(CadCurrencyFormatter.formatPriceWithCents(data.priceInCents()));
        }
    }

    /**
     * Each of the four accessors below returns the same observable instance that was built in the
     * constructor.
     */
    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Immutable snapshot of one combination of inputs. The mapper creates a new instance whenever
     * any combined input emits, so a stale instance still holds the older title, price and dates.
     */
    public static class ConfirmationOfPurchaseAction implements MetaAction<Boolean>
    {
        private final boolean                               isBupRequiredForTransaction;
        private final KompatInstant currentDate;
        private final KompatInstant startDate;
        private final String                                title;
        private final String                                ppvItemPriceInCents;
        private final EpgChannelFormat                      epgChannelFormat;
        private final SCRATCHBehaviorSubject<PpvItemState>  ppvItemState;
        private final PpvData                               ppvData;
        private final MetaConfirmationDialogFactory         metaConfirmationDialogFactory;
        private final DateFormatter                         dateFormatter;
        private final MetaUserInterfaceService              metaUserInterfaceService;
        private final PpvService                            ppvService;
        private final Toaster                               toaster;

        ConfirmationOfPurchaseAction(boolean isBupRequiredForTransaction,
                                     KompatInstant currentDate,
                                     KompatInstant startDate,
                                     String title,
                                     String ppvItemPriceInCents,
                                     EpgChannelFormat epgChannelFormat,
                                     SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                     PpvData ppvData,
                                     MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                     DateFormatter dateFormatter,
                                     MetaUserInterfaceService metaUserInterfaceService,
                                     PpvService ppvService,
                                     Toaster toaster)
        {
            this.isBupRequiredForTransaction = isBupRequiredForTransaction;
            this.currentDate = currentDate;
            this.startDate = startDate;
            this.title = title;
            this.ppvItemPriceInCents = ppvItemPriceInCents;
            this.epgChannelFormat = epgChannelFormat;
            this.ppvItemState = ppvItemState;
            this.ppvData = ppvData;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.dateFormatter = dateFormatter;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.ppvService = ppvService;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Formats the start date relative to the current date using the long month and long
            // day style; the result is shown in the dialog.
            String formattedDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, currentDate, startDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
            String formattedDialogTitleWithResolution = getFormattedDialogTitleWithResolution();
            // When BUP is required, the standard purchase dialog is used; otherwise the bupless
            // variant is used. Both receive the same arguments, including this action so the
            // dialog can reach purchasePpvItem.
            if (isBupRequiredForTransaction)
            {
                metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newPpvPurchaseConfirmationDialog(ppvItemState,
                        title, ppvItemPriceInCents, formattedDate, formattedDialogTitleWithResolution, ppvData, this));
            }
            else
            {
                metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newPpvPurchaseConfirmationDialogBupless(
                        ppvItemState, title, ppvItemPriceInCents, formattedDate, formattedDialogTitleWithResolution, ppvData, this));
            }
            // The promise is already resolved with TRUE when returned. It does not depend on the
            // dialog's outcome or on any rental.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }

        /**
         * Uses the ppvData and ppvItemState passed in rather than this action's own fields,
         * renting by the item's event key. The subscription token is not kept, so OnRentItem
         * handles every state the rental observable emits.
         */
        public void purchasePpvItem(PpvData ppvData, SCRATCHBehaviorSubject<PpvItemState> ppvItemState)
        {
            ppvService.rentItem(ppvData.eventKey()).subscribe(new OnRentItem(ppvItemState));
        }

        /**
         * Example: if the format's display value is empty, the plain confirmation title is used;
         * if it is non-empty, that value is inserted into the title mask.
         */
        private String getFormattedDialogTitleWithResolution()
        {
            String epgChannelFormatDisplayValue = EpgChannelUtils.getEpgChannelFormatDisplayValue(epgChannelFormat);
            if(SCRATCHStringUtils.isNullOrEmpty(epgChannelFormatDisplayValue))
            {
                return CoreLocalizedStrings.SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_TITLE.get();
            }
            else
            {
                return CoreLocalizedStrings.SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_TITLE_MASK.getFormatted(epgChannelFormatDisplayValue);
            }
        }

        /**
         * Inner (non-static) class so that it can use the enclosing action's UI service and
         * toaster. It reacts to each state of the rent request.
         */
        private class OnRentItem implements SCRATCHObservableCallback<SCRATCHStateData<SCRATCHNoContent>>
        {
            private final SCRATCHBehaviorSubject<PpvItemState> ppvItemState;

            public OnRentItem(SCRATCHBehaviorSubject<PpvItemState> ppvItemState)
            {
                this.ppvItemState = ppvItemState;
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<SCRATCHNoContent> content)
            {
                if (content.isPending())
                {
                    // While the rental is pending, an app-modal activity indicator with the
                    // waiting message blocks the UI.
                    metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_PROGRESS_DIALOG_WAITING.get());
                }
                else
                {
                    // Any non-pending state first hides the indicator, so both success and failure
                    // release the modal UI.
                    metaUserInterfaceService.hideAppModalActivityIndicator();
                    if (content.isSuccess())
                    {
                        // Publishing RENTED feeds back into the helper's flags: RENTED is neither
                        // RENTAL_AVAILABLE nor in the "could be rented" set, so the button becomes
                        // hidden and disabled, and its action turns into the no-op.
                        ppvItemState.notifyEvent(PpvItemState.RENTED);
                        toaster.make(CoreLocalizedStringToastImpl.info(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_SUCCESSFUL));
                    }
                    else
                    {
                        // On failure the state subject is left unchanged. If it was
                        // RENTAL_AVAILABLE, the button stays enabled and the user can try again.
                        toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_ERROR_GENERIC));
                    }
                }
            }
        }
    }
}
