/*
 * Provides the collapsed player's layout, which holds the expand action passed in and a media
 * information stream that depends on the page placeholder. While the current placeholder is
 * visible, the real media information is replaced by a fixed decorator built from the
 * placeholder's title and a localized casting-error footer. Otherwise the decorator source is
 * followed. The switch happens on each new placeholder value, so once the placeholder hides, the
 * real media details come back.
 */
package ca.evtara.fiberemote.core.media.player.decorator.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

class MobileCollapsedMediaPlayerDecoratorImpl_Layout extends SCRATCHAttachableMultipleTimes implements MobileCollapsedMediaPlayerDecorator.Layout {
    private final SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator;
    private final MetaAction<Boolean> expandAction;

    MobileCollapsedMediaPlayerDecoratorImpl_Layout(SCRATCHObservable<MediaInformationDecorator> mediaInformationDecoratorSource,
                                                   SCRATCHObservable<PagePlaceholder> pagePlaceholderSource,
                                                   MetaAction<Boolean> expandAction) {
        // switchMap lets each new placeholder value replace the previous inner stream, so while a
        // placeholder is visible, updates from the real decorator do not reach subscribers.
        mediaInformationDecorator = pagePlaceholderSource.switchMap(new MediaInformationDecoratorMapper(mediaInformationDecoratorSource));
        this.expandAction = expandAction;
    }

    @Override
    public MetaAction<Boolean> expand() {
        return expandAction;
    }

    @Override
    public SCRATCHObservable<MediaInformationDecorator> mediaInformation() {
        return mediaInformationDecorator;
    }

    private static class MediaInformationDecoratorMapper
            implements SCRATCHFunction<PagePlaceholder, SCRATCHObservable<MediaInformationDecorator>> {
        private final SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator;

        MediaInformationDecoratorMapper(SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator) {
            this.mediaInformationDecorator = mediaInformationDecorator;
        }

        @Override
        public SCRATCHObservable<MediaInformationDecorator> apply(PagePlaceholder placeholder) {
            // A hidden placeholder returns the same decorator source field, so all layout
            // subscribers follow one source.
            if (!PagePlaceholderUtil.isPagePlaceholderVisible(placeholder)) {
                return mediaInformationDecorator;
            } else {
                // A visible placeholder yields a single wrapper built around that placeholder.
                return SCRATCHObservables.just(new PagePlaceholderMediaInformationDecoratorWrapper(placeholder));
            }
        }

        /**
         * Only the title varies with the placeholder. The footer is a fixed localized string, the
         * header never emits, the accessible value is empty, and there is no artwork or state
         * icon.
         */
        private static class PagePlaceholderMediaInformationDecoratorWrapper implements MediaInformationDecorator {
            private final PagePlaceholder pagePlaceholder;

            PagePlaceholderMediaInformationDecoratorWrapper(PagePlaceholder pagePlaceholder) {
                this.pagePlaceholder = pagePlaceholder;
            }

            @Override
            public SCRATCHObservable<String> accessibleDescription() {
                // The title and footer are combined with the comma-joining mapper, so the
                // description gives the placeholder title followed by the casting-error footer.
                return new SCRATCHObservableCombinePair<>(title(), footer()).map(Mappers.joinStringsPairWithCommaSeparator());
            }

            @Override
            public SCRATCHObservable<String> accessibleValue() {
                return SCRATCHObservables.justEmptyString();
            }

            @Override
            public SCRATCHObservable<String> header() {
                // Because the header never emits, it has no value at all rather than an empty
                // string.
                return SCRATCHObservables.never();
            }

            @Override
            public SCRATCHObservable<String> title() {
                return SCRATCHObservables.just(pagePlaceholder.getTitle());
            }

            @Override
            public SCRATCHObservable<String> footer() {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_CASTING_LAYOUT_ERROR_FOOTER.get());
            }

            @Override
            public SCRATCHObservable<ImageFlow> artwork(int width, int height) {
                // Width and height are ignored, since the shared no-image instance is returned for
                // any size.
                return SCRATCHObservables.just(ImageFlow.None.sharedInstance());
            }

            @Override
            public SCRATCHObservable<MetaImage.Image> stateIcon() {
                return SCRATCHObservables.just(MetaImage.Image.NONE);
            }
        }
    }
}
