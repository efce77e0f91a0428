/*
 * Declares the data a card summary displays. Most values come back as ready-to-show strings, with
 * accessible variants for duration and rental end date. isNew is the one value exposed as an
 * observable, so it can change after the summary is read. The other getters return plain values.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.PvrRecordingWarningSubSection;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

/**
 * All information that can be displayed in a card summary
 */
public interface CardSummary extends SCRATCHAttachable, Serializable {

    ProductType getProductType();

    String getDisplayDuration();

    String getDisplayDurationAccessibleDescription();

    String getDisplayDescription();

    /**
     * The episode and season getters return boxed Integers, which lets implementations return
     * null, so unboxing them directly is unsafe.
     */
    Integer getEpisodeNumber();

    Integer getSeasonNumber();

    String getProductionYear();

    String getDisplayEpisode();

    String getDisplayRating();

    String getEpisodeTitle();

    boolean hideEpisodeTitle();

    String getPriceForDisplay();

    String getRentalPeriodForDisplay();

    /**
     * The caller picks the date format, and the accessible variant below takes the same format so
     * both texts describe the same date.
     */
    String getRentalEndDateForDisplay(DateFormatter.DateFormat dateFormat);

    String getRentalEndDateAccessibleDescription(DateFormatter.DateFormat dateFormat);

    RottenTomatoesScore getRottenTomatoesScore();

    CinocheScore getCinocheScore();

    List<String> getGenres();

    /**
     * This is the only observable member, so UI bound to it must subscribe rather than read it
     * once.
     */
    SCRATCHObservable<Boolean> isNew();

    List<PvrRecordingWarningSubSection> getPvrRecordingWarningSubSections();

    List<AvailabilitySubSection> getAvailabilitySubSections();

    PurchaseType getPurchaseType();

    boolean isRented();
}
