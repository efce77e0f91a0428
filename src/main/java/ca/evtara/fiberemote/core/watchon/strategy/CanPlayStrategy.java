/*
 * Declares the check that decides whether a PlayRequest may play, as an asynchronous
 * SCRATCHOperation that completes with no content or fails. Its Error subtype carries what the
 * user interface needs to explain a refusal: a title, a message, an optional suggested button and
 * option flags. A nested provider supplies a suggested button per request, and None serves as a
 * shared fallback that returns no button. The flags are read through the should methods, and
 * CanPlayStrategyErrorPresenter decides which flag wins.
 */
package ca.evtara.fiberemote.core.watchon.strategy;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public interface CanPlayStrategy extends Serializable
{
    SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest);

    interface SuggestedActionButtonProvider
    {
        MetaButton getSuggestedActionButton(PlayRequest playRequest);

        final class None implements SuggestedActionButtonProvider, Serializable
        {
            /**
             * Single shared instance; the private constructor leaves sharedInstance() as the only
             * way to obtain one.
             */
            private static final SuggestedActionButtonProvider.None sharedInstance = new SuggestedActionButtonProvider.None();

            private None()
            {
            }

            @Override
            public MetaButton getSuggestedActionButton(PlayRequest playRequest)
            {
                return NoMetaButton.sharedInstance();
            }

            /**
             * Deserialization returns the shared instance instead of a new copy, so only one None
             * exists.
             */
            private Object readResolve()
            {
                return sharedInstance;
            }

            public static SuggestedActionButtonProvider sharedInstance()
            {
                return sharedInstance;
            }
        }
    }

    class Error extends SCRATCHError {

        public enum Option {
            SHOULD_NAVIGATE_TO_CARD,
            SHOULD_TOAST,
            SHOULD_START_PLAYBACK_IN_ERROR
        }

        private final String title;
        private final Collection<Option> options;
        private final SCRATCHOptional<MetaButton> suggestedAction;

        public Error(String title, String message)
        {
            // No suggested action and no options, so every should method returns false.
            this(title, message, null, Collections.<Option>emptyList());
        }

        public Error(String title, String message, MetaButton suggestedAction, Option... options)
        {
            // Arrays.asList wraps the varargs array in a fixed-size list. Passing no options gives
            // an empty list.
            this(title, message, suggestedAction, Arrays.asList(options));
        }

        public Error(String title, String message, MetaButton suggestedAction, Collection<Option> options)
        {
            // Every Error uses the same fixed identifier and code -1; only the message varies.
            super("CanPlayStrategy.Error", -1, message, null);
            this.title = title;
            // A null suggested action becomes an empty optional, so callers test isPresent instead
            // of checking for null.
            this.suggestedAction = SCRATCHOptional.ofNullable(suggestedAction);
            // The collection is kept by reference, so later changes the caller makes to it show up
            // in the should methods.
            this.options = options;
        }

        public String getTitle()
        {
            return title;
        }

        public SCRATCHOptional<MetaButton> getSuggestedAction()
        {
            return suggestedAction;
        }

        /**
         * Options may be combined, and each should method checks its one flag independently.
         */
        public boolean shouldToast()
        {
            return options.contains(Option.SHOULD_TOAST);
        }

        public boolean shouldNavigateToCard()
        {
            return options.contains(Option.SHOULD_NAVIGATE_TO_CARD);
        }

        public boolean shouldStartPlaybackInError() {
            return options.contains(Option.SHOULD_START_PLAYBACK_IN_ERROR);
        }

        @Override
        public String toString()
        {
            return "CanPlayStrategy_Error{" +
                    "title='" + getTitle() + '\'' +
                    ", message='" + getMessage() + '\'' +
                    ", suggestedAction=" + getSuggestedAction() +
                    ", options=" + options +
                    '}';
        }
    }
}
