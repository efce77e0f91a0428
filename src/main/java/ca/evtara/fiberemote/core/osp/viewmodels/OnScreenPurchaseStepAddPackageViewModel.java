/*
 * Builds the add-package step of the purchase flow from the flow use case's offer information
 * promise. The constructor creates the name, disclaimer, payment and price text. From the offer's
 * channel list it derives both the channel items and a spoken description of the channel grid.
 * Once the offer arrives, it sets the next-step button to the seasonal or the regular add action,
 * and if the promise fails it disables the button. Callbacks reach the view model through a weak
 * reference and do nothing, or yield an empty string, when it is gone.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannel;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannelDynamicItem;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannelDynamicItemImpl;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.List;

public class OnScreenPurchaseStepAddPackageViewModel extends OnScreenPurchaseStepViewModelImpl {

    private final MetaLabel offerNameLabel;
    private final MetaLabel offerNameAddedLabel;
    private final MetaLabel disclaimersLabel;
    private final MetaLabel paymentsLabel;
    private final SCRATCHObservable<List<OnScreenPurchaseChannelDynamicItem>> includedChannels;
    private final SCRATCHObservable<MetaAttributedString> priceLabel;
    private final MetaLabel channelsGridLabel;
    private final SCRATCHObservable<String> channelsGridAccessibleDescription;

    public OnScreenPurchaseStepAddPackageViewModel(final OnScreenPurchaseFlowUseCase ospfuc) {
        super(ospfuc, CoreLocalizedStrings.ON_SCREEN_PURCHASE_ADD_PROGRAMMING_QUESTION.get());
        this.offerNameLabel = createOfferNameMetaLabel(ospfuc);
        this.offerNameAddedLabel = createOfferNameAddedMetaLabel(ospfuc);
        this.disclaimersLabel = createOfferDisclaimersMetaLabel(ospfuc);
        this.paymentsLabel = createOfferPaymentsMetaLabel(ospfuc);
        this.priceLabel = createOfferPriceMetaAttributedString(ospfuc);
        this.channelsGridLabel = MetaLabelImpl.withText(CoreLocalizedStrings.ON_SCREEN_PURCHASE_CHANNELS_GRID_LABEL.get());
        // Each offer channel becomes one OnScreenPurchaseChannelDynamicItemImpl, in the same
        // order. An empty channel list gives an empty item list, which seasonalChannel turns into
        // an empty optional.
        this.includedChannels = ospfuc.offerInfoPromise()
                .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, List<OnScreenPurchaseChannel>>() {
                    @Override
                    public List<OnScreenPurchaseChannel> apply(OnScreenPurchaseOfferInformation input) {
                        return input.includedChannels();
                    }
                })
                .map(new SCRATCHFunction<List<OnScreenPurchaseChannel>, List<OnScreenPurchaseChannelDynamicItem>>() {
                    @Override
                    public List<OnScreenPurchaseChannelDynamicItem> apply(List<OnScreenPurchaseChannel> input) {
                        List<OnScreenPurchaseChannelDynamicItem> channelItems = new ArrayList<>();
                        for (OnScreenPurchaseChannel channel : input) {
                            channelItems.add(new OnScreenPurchaseChannelDynamicItemImpl(channel));
                        }
                        return channelItems;
                    }
                });
        // The callbacks below read the view model through this reference, and each checks for null
        // before touching it.
        final SCRATCHWeakReference<OnScreenPurchaseStepAddPackageViewModel> weakThis = new SCRATCHWeakReference<>(this);
        // Derived from the same offer promise as includedChannels but mapped separately, so the
        // two streams are independent.
        this.channelsGridAccessibleDescription = ospfuc.offerInfoPromise()
                .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, List<OnScreenPurchaseChannel>>() {
                         @Override
                         public List<OnScreenPurchaseChannel> apply(OnScreenPurchaseOfferInformation input) {
                             return input.includedChannels();
                         }
                     }
                )
                .map(new SCRATCHFunction<List<OnScreenPurchaseChannel>, String>() {
                    @Override
                    public String apply(List<OnScreenPurchaseChannel> input) {
                        OnScreenPurchaseStepAddPackageViewModel viewModel = weakThis.get();
                        if (viewModel == null) {
                            // An empty description is returned, rather than failing, when the view
                            // model has been collected.
                            return "";
                        }

                        return viewModel.createAccessibleDescriptionForChannelsGrid(input);
                    }
                });

        // The next-step button gets an execute callback only after the offer resolves. The offer's
        // seasonal flag picks the action: seasonal offers call addSeasonalPackageAction, and all
        // others call addPackageAction.
        ospfuc.offerInfoPromise().onSuccess(new SCRATCHConsumer<OnScreenPurchaseOfferInformation>() {
            @Override
            public void accept(final OnScreenPurchaseOfferInformation value) {
                final OnScreenPurchaseStepViewModelImpl viewModelImpl = weakThis.get();
                if (viewModelImpl == null) {
                    return;
                }
                if (value.seasonal()) {
                    viewModelImpl.nextStepButton.setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton parameter) {
                            ospfuc.addSeasonalPackageAction();
                        }
                    });
                } else {
                    viewModelImpl.nextStepButton.setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton parameter) {
                            ospfuc.addPackageAction();
                        }
                    });
                }
            }
        }).onError(new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError error) {
                final OnScreenPurchaseStepViewModelImpl viewModelImpl = weakThis.get();
                if (viewModelImpl == null) {
                    return;
                }
                // On a failed offer load the button is disabled, since no add action was ever set
                // on it.
                viewModelImpl.nextStepButton.setIsEnabled(false);
            }
        });
    }

    /**
     * Joins the channel names with the comma-separator helper, then joins that result after the
     * grid label in the same way. For channels X and Y, the names are joined first and then
     * appended to the label. With an empty list, the label is still followed by the join of no
     * names.
     */
    private String createAccessibleDescriptionForChannelsGrid(List<OnScreenPurchaseChannel> includedChannels) {
        List<String> channelNames = new ArrayList<>();

        for (OnScreenPurchaseChannel includeChannel : includedChannels) {
            channelNames.add(includeChannel.channelName());
        }

        return StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.ON_SCREEN_PURCHASE_CHANNELS_GRID_LABEL.get(), StringUtils.joinStringsWithCommaSeparator(channelNames));
    }

    @Override
    protected SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(final OnScreenPurchaseFlowUseCase ospfuc) {
        final SCRATCHWeakReference<OnScreenPurchaseStepAddPackageViewModel> weakThis = new SCRATCHWeakReference<>(this);
        return ospfuc.offerInfoPromise()
                .map(new SCRATCHFunction<OnScreenPurchaseOfferInformation, String>() {
                    @Override
                    public String apply(OnScreenPurchaseOfferInformation input) {
                        // Long.parseLong means a price string that is not a whole number throws
                        // NumberFormatException inside this mapping. The false argument is passed
                        // through to the formatter unchanged.
                        String price = CadCurrencyFormatter.formatPricePerMonthAccessible(Long.parseLong(input.price()), false);
                        // Seasonal offers are described by name, payments, price and disclaimers,
                        // without channels. This branch returns before the weak reference is read,
                        // so it still produces text when the view model is gone.
                        if (input.seasonal()) {
                            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ON_SCREEN_PURCHASE_FLOW_ADD_SEASONAL_OFFER_PANE_TITLE_MASK.getFormatted(
                                    input.name(),
                                    input.payments(),
                                    price,
                                    input.disclaimers());
                        }
                        final OnScreenPurchaseStepAddPackageViewModel viewModel = weakThis.get();
                        if (viewModel == null) {
                            return "";
                        }
                        String channelNames = viewModel.createAccessibleDescriptionForChannelsGrid(input.includedChannels());
                        // Non-seasonal offers use name, price, disclaimers and the channel-grid
                        // text, in that order, to fill the mask.
                        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ON_SCREEN_PURCHASE_FLOW_ADD_PACKAGE_PANE_TITLE_MASK.getFormatted(
                                input.name(),
                                price,
                                input.disclaimers(),
                                channelNames);
                    }
                });
    }

    /**
     * Emits the first channel item wrapped in an optional, or an empty optional for an empty list;
     * for example, items [A, B] give A. switchMap recomputes this for each new list from
     * includedChannels.
     */
    public SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseChannelDynamicItem>> seasonalChannel() {
        return includedChannels.switchMap(new SCRATCHFunction<List<OnScreenPurchaseChannelDynamicItem>, SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseChannelDynamicItem>>>() {
            @Override
            public SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseChannelDynamicItem>> apply(List<OnScreenPurchaseChannelDynamicItem> input) {
                return SCRATCHObservables.just(SCRATCHOptional.ofNullable(SCRATCHCollectionUtils.firstOrNull(input)));
            }
        });
    }

    public SCRATCHObservable<String> channelsGridAccessibleDescription() {
        return channelsGridAccessibleDescription;
    }

    public MetaLabel channelsGridLabel() {
        return channelsGridLabel;
    }

    public MetaLabel disclaimersLabel() {
        return disclaimersLabel;
    }

    public SCRATCHObservable<List<OnScreenPurchaseChannelDynamicItem>> includedChannels() {
        return includedChannels;
    }

    public MetaLabel offerNameAddedLabel() {
        return offerNameAddedLabel;
    }

    public MetaLabel offerNameLabel() {
        return offerNameLabel;
    }

    public MetaLabel paymentsLabel() {
        return paymentsLabel;
    }

    public SCRATCHObservable<MetaAttributedString> priceLabel() {
        return priceLabel;
    }
}
