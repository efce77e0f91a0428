/*
 * Static factory methods for the card's display labels and message labels. Each label builder sets
 * a fixed style and pairs a text with an accessible description. Overloads that take plain strings
 * wrap them in single-value observables, and overloads without a description reuse the text.
 * Critic-score labels also pass every emitted image through a validator that rejects images
 * outside the critic-image block of the enum.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel.Image;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaMessageLabelImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class CardDecoratorBuilders
{
    /**
     * Stateless, so one shared instance serves every critic-score label.
     */
    private static final ValidateCriticImageInRange VALIDATE_CRITIC_IMAGE_IN_RANGE = new ValidateCriticImageInRange();

    private static class ValidateCriticImageInRange implements SCRATCHFunction<MetaLabel.Image, MetaLabel.Image>
    {
        @Override
        public MetaLabel.Image apply(MetaLabel.Image image)
        {
            // The critic images are treated as a contiguous block of enum constants between these
            // two bounds, which is why the range check compares ordinals.
            int lowest = Image.ROTTEN_TOMATOES_CRITIC_FRESH.ordinal();
            int highest = Image.CINOCHE_SCORE_100.ordinal();
            int imageRange = highest - lowest;

            // A span of 16 means 17 constants inclusive; adding, removing or reordering constants
            // so that the bounds move apart or together makes this check fail on the next emitted
            // image.
            Validate.isTrue(imageRange == 16, "Expected image count does not match. Please validate enum values boundaries: " + imageRange);

            // NONE is accepted outside the block so that a label can have no image; any other
            // constant below lowest or above highest is rejected. If lowest were ordinal 10,
            // highest would be 26, so ordinal 26 passes and 27 throws.
            if (image != MetaLabel.Image.NONE && (image.ordinal() < lowest || image.ordinal() > highest))
            {
                throw new RuntimeException("Illegal critic image: " + image);
            }

            return image;
        }
    }

    /**
     * Every other label overload ends here, so the style is always CARD_DETAIL.
     */
    public static MetaLabel label(SCRATCHObservable<String> text, SCRATCHObservable<String> accessibleDescriptionObservable)
    {
        return MetaLabelExImpl.builder()
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_DETAIL))
                .accessibleDescription(accessibleDescriptionObservable)
                .text(text)
                .build();
    }

    /**
     * The accessible description follows the same stream as the text.
     */
    public static MetaLabel label(SCRATCHObservable<String> text)
    {
        return label(text, text);
    }

    public static MetaLabel label(String text)
    {
        return label(SCRATCHObservables.just(text));
    }

    public static MetaLabel label(String text, String accessibleDescription)
    {
        return label(SCRATCHObservables.just(text), SCRATCHObservables.just(accessibleDescription));
    }

    public static MetaLabel criticsScores(SCRATCHObservable<Image> imageObservable, SCRATCHObservable<String> text, SCRATCHObservable<String> accessibleDescriptionObservable)
    {
        // The validator runs on each emitted image rather than once here.
        return MetaLabelExImpl.builder()
                .accessibleDescription(accessibleDescriptionObservable)
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_CRITICS_SCORE))
                .image(imageObservable.map(VALIDATE_CRITIC_IMAGE_IN_RANGE))
                .text(text)
                .build();
    }

    public static MetaLabel criticsScores(SCRATCHObservable<Image> imageObservable, SCRATCHObservable<String> text)
    {
        return criticsScores(imageObservable, text, text);
    }

    public static MetaLabel criticsScores(Image image, String text, SCRATCHObservable<String> accessibleDescription)
    {
        return criticsScores(SCRATCHObservables.just(image), SCRATCHObservables.just(text), accessibleDescription);
    }

    public static MetaLabel criticsScores(Image image, String text)
    {
        return criticsScores(SCRATCHObservables.just(image), SCRATCHObservables.just(text));
    }

    public static MetaMessageLabel additionalMessage(MetaMessageLabel.Severity severity, Image image, String text, String accessibleDescription)
    {
        // Every message label built here carries the same automation id.
        return new MetaMessageLabelImpl().setAutomationId(AutomationId.CARD_ADDITIONAL_MESSAGE)
                .setAccessibleDescription(accessibleDescription)
                .setSeverity(severity)
                .setImage(image)
                .setText(text);
    }

    public static MetaMessageLabel additionalMessage(MetaMessageLabel.Severity severity, Image image, String text)
    {
        return additionalMessage(severity, image, text, text);
    }

    /**
     * Overloads without a severity default to INFORMATIVE.
     */
    public static MetaMessageLabel additionalMessage(Image image, String text, String accessibleDescription)
    {
        return additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, image, text, accessibleDescription);
    }

    public static MetaMessageLabel additionalMessage(Image image, String text)
    {
        return additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, image, text);
    }
}
