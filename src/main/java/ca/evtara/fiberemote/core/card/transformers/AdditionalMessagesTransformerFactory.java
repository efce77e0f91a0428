/*
 * Builds the list of message labels shown under a card from four inputs: card summary, status
 * label, source definition icon and whether asset transactions are allowed. The four observables
 * are combined, and Mapper turns each set of latest values into a new list. Mapper keeps
 * references to the same four observables because LatestValues is read back by observable. The
 * helper methods append to one shared list in a fixed order: TVOD purchase notice, rental end
 * date, availability messages, PVR recording warnings, status label, then the SD warning. That
 * order is the order the messages appear in the returned read-only list.
 */
package ca.evtara.fiberemote.core.card.transformers;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.CardDecoratorBuilders;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelImageMapper;
import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.PvrRecordingWarningSubSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityStatusImageMapper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdditionalMessagesTransformerFactory
{
    public static SCRATCHObservable<List<MetaMessageLabel>> additionalMessagesObservable(SCRATCHObservable<CardSummary> cardSummaryObservable,
            SCRATCHObservable<CardStatusLabel> statusLabelObservable,
            SCRATCHObservable<MetaImage.Image> sourceDefinitionIconObservable,
            SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        // The same four observables are passed both to the builder and to Mapper. A new input must
        // be appended here and also read in Mapper.apply, or input.from would have no value for
        // it.
        return new SCRATCHObservableCombineLatest.Builder()
                .append(cardSummaryObservable)
                .append(statusLabelObservable)
                .append(sourceDefinitionIconObservable)
                .append(canMakeAssetTransactionsObservable)
                .buildEx()
                .map(new Mapper(cardSummaryObservable,
                        statusLabelObservable,
                        sourceDefinitionIconObservable,
                        canMakeAssetTransactionsObservable));
    }

    /**
     * Each field is used only as a key into LatestValues. It must be the same instance that was
     * appended to the combine builder.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaMessageLabel>>
    {
        private final SCRATCHObservable<CardSummary> cardSummaryObservable;
        private final SCRATCHObservable<CardStatusLabel> statusLabelObservable;
        private final SCRATCHObservable<MetaImage.Image> sourceDefinitionIconObservable;
        private final SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable;

        public Mapper(SCRATCHObservable<CardSummary> cardSummaryObservable,
                SCRATCHObservable<CardStatusLabel> statusLabelObservable,
                SCRATCHObservable<MetaImage.Image> sourceDefinitionIconObservable,
                SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
        {
            this.cardSummaryObservable = cardSummaryObservable;
            this.statusLabelObservable = statusLabelObservable;
            this.sourceDefinitionIconObservable = sourceDefinitionIconObservable;
            this.canMakeAssetTransactionsObservable = canMakeAssetTransactionsObservable;
        }

        @Override
        public List<MetaMessageLabel> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            CardSummary cardSummary = input.from(cardSummaryObservable);
            CardStatusLabel cardStatusLabel = input.from(statusLabelObservable);
            MetaImage.Image sourceDefinitionIcon = input.from(sourceDefinitionIconObservable);
            // The value is unboxed into a primitive boolean, so the transactions observable must
            // not emit null or this line throws NullPointerException.
            boolean canMakeAssetTransactions = input.from(canMakeAssetTransactionsObservable);

            // The call order below sets the display order. For example, a purchase notice always
            // comes before any availability message.
            List<MetaMessageLabel> additionalMessages = new ArrayList<>();
            additionalMessagesForTvodPurchasability(additionalMessages, cardSummary, canMakeAssetTransactions);
            additionalMessagesForCardSummary(additionalMessages, cardSummary);
            additionalMessagesForStatusLabel(additionalMessages, cardStatusLabel);
            additionalMessagesForSourceDefinitionIcon(additionalMessages, sourceDefinitionIcon);

            // The list is wrapped as unmodifiable so consumers cannot change a value already
            // emitted.
            return Collections.unmodifiableList(additionalMessages);
        }

        private void additionalMessagesForTvodPurchasability(List<MetaMessageLabel> additionalMessages, CardSummary cardSummary, boolean canMakeAssetTransactions)
        {
            // The notice is added only when all three conditions hold: the product is TVOD, it is
            // not rented, and transactions are not allowed. A rented TVOD, or an unrented one when
            // transactions are allowed, adds nothing here.
            if (cardSummary.getProductType() == ProductType.TVOD && !cardSummary.isRented() && !canMakeAssetTransactions)
            {
                additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.INFORMATIVE,
                        MetaLabel.Image.CARD_PURCHASE_ON_STB,
                        CoreLocalizedStrings.CARD_PURCHASE_NOT_POSSIBLE.get()));
            }
        }

        private void additionalMessagesForCardSummary(List<MetaMessageLabel> additionalMessages, CardSummary cardSummary)
        {
            if (cardSummary.getProductType() == ProductType.TVOD)
            {
                final String rentalEndDate;
                final String rentalEndDateAccessibilityLabel;
                // Only a rented TVOD has an end date to show. Otherwise both strings are set empty
                // so the blank check below skips the message.
                if (cardSummary.isRented())
                {
                    DateFormatter.DateFormat availabilityFormat = DateFormatter.DateFormat.LONG_MONTH_LONG_DAY;
                    rentalEndDate = cardSummary.getRentalEndDateForDisplay(availabilityFormat);
                    rentalEndDateAccessibilityLabel = cardSummary.getRentalEndDateAccessibleDescription(availabilityFormat);
                }
                else
                {
                    rentalEndDate = "";
                    rentalEndDateAccessibilityLabel = "";
                }

                // This check also drops a rented item whose formatted end date is blank, so no
                // empty warning row appears.
                if (StringUtils.isNotBlank(rentalEndDate))
                {
                    additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.WARNING, MetaLabel.Image.ICON_CARD_RENTAL_EXPIRATION, rentalEndDate, rentalEndDateAccessibilityLabel));
                }
            }

            // An entry is skipped when its status is NONE or its message is blank. The icon comes
            // from mapping the status.
            for (AvailabilitySubSection availabilitySubSection : TiCollectionsUtils.copyOfList(cardSummary.getAvailabilitySubSections()))
            {
                AvailabilityStatus status = availabilitySubSection.getStatus();
                String message = availabilitySubSection.getMessage();
                if (status != AvailabilityStatus.NONE && StringUtils.isNotBlank(message))
                {
                    additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, AvailabilityStatusImageMapper.toMetaLabelImage(status), message));
                }
            }

            // Every PVR warning sub-section is added with WARNING severity. Unlike the
            // availability loop, no filtering is done.
            for (PvrRecordingWarningSubSection pvrRecordingWarningSubSection : TiCollectionsUtils.copyOfList(cardSummary.getPvrRecordingWarningSubSections()))
            {
                additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.WARNING, pvrRecordingWarningSubSection.getMetaLabelImage(), pvrRecordingWarningSubSection.getMessage()));
            }
        }

        private void additionalMessagesForStatusLabel(List<MetaMessageLabel> additionalMessages, CardStatusLabel cardStatusLabel)
        {
            // Only labels that the mapper does not class as short become messages. Short status
            // labels add nothing here.
            if (!CardStatusLabelImageMapper.isShortStatusLabel(cardStatusLabel))
            {
                additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, CardStatusLabelImageMapper.toMetaLabelImage(cardStatusLabel), cardStatusLabel.getLocalizedString().get()));
            }
        }

        private void additionalMessagesForSourceDefinitionIcon(List<MetaMessageLabel> additionalMessages, MetaImage.Image sourceDefinitionIcon)
        {
            // Only the SD channel-definition icon yields a warning. Any other value, including
            // null, adds nothing.
            if (sourceDefinitionIcon == MetaImage.Image.CHANNEL_DEFINITION_ICON_SD)
            {
                additionalMessages.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.WARNING, MetaLabel.Image.ICON_CARD_SD_NOTIFICATION, CoreLocalizedStrings.SHOWCARD_CAPTION_SOURCE_DEFINITION_SD.get()));
            }
        }
    }
}
