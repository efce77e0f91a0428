/*
 * Describes a purchasable or rentable VOD offer: its id, kind, price, rental length, resolution,
 * availability window and pre-order date. The nested Subtype and Type enums supply the string keys
 * that the mappers write to JSON and read back.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface VodOffer extends Serializable
{
    KompatInstant getAvailabilityWindowEnd();

    KompatInstant getAvailabilityWindowStart();

    String getOfferId();

    Subtype getOfferSubtype();

    Type getOfferType();

    KompatInstant getPreorderReleaseDate();

    Integer getPriceInCents();

    Integer getRentalPeriodInMinutes();

    Resolution getResolution();

    /**
     * Each constant carries an explicit key. PRE_ORDER's key is "PREORDER", which is not the
     * constant's name.
     */
    enum Subtype implements SCRATCHKeyType
    {
        NONE("NONE"),
        UNKNOWN("UNKNOWN"),
        PRE_ORDER("PREORDER");

        private final String key;

        Subtype(String key) {
            this.key = key;
        }

        @Override
        public String getKey()
        {
            return key;
        }
    }

    /**
     * Each constant holds a localized button label, but its key is always the constant's own name.
     */
    enum Type implements SCRATCHKeyType
    {
        UNKNOWN(TiCoreLocalizedStrings.BLANK),
        PURCHASE(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_BUY_BUTTON),
        RENTAL(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RENT_BUTTON);

        private final LocalizedString displayValue;

        Type(LocalizedString displayValue)
        {
            this.displayValue = displayValue;
        }

        @Override
        public String getKey()
        {
            return name();
        }
    }
}
