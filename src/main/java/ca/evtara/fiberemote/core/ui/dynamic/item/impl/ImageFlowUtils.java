/*
 * Builds ImageFlow chains that say which image to show first and what to show next when a step
 * succeeds or fails. The static factory methods pick steps from an artwork URL, a placeholder,
 * fallback text or a background resource. The small from* helpers wrap each step in an
 * ImageInfoImpl, and the steps go in order to an ImageFlowBuilder, which links them into
 * ImageFlowImpl nodes and returns the first node. Placeholders become ApplicationResources through
 * two static lookup tables filled once in the static initializer. The loading table falls back to
 * the regular table, which throws for unmapped values.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.HashMap;
import java.util.Map;

public final class ImageFlowUtils
{
    /**
     * Observable that emits only the shared ImageFlow.None instance, for callers that want no
     * image at all.
     */
    public static final SCRATCHObservable<ImageFlow> NO_IMAGE_FLOW =  SCRATCHObservables.just(ImageFlow.None.sharedInstance());
    /**
     * Loading-state resources for the placeholders that have one. A placeholder missing here, such
     * as TV_SHOW_GREY, is resolved through placeholderMapping instead.
     */
    private static final Map<ArtworkInfo.Placeholder, ApplicationResource> loadingPlaceholderMapping;
    /**
     * Resources shown when the artwork is missing or has failed. Every placeholder passed to
     * fromPlaceholder or convertToApplicationResource needs an entry here, or a RuntimeException
     * is thrown.
     */
    private static final Map<ArtworkInfo.Placeholder, ApplicationResource> placeholderMapping;

    static {
        // Both tables are filled here once, when the class is initialized, and the shown code only
        // reads them afterwards.
        loadingPlaceholderMapping = new HashMap<ArtworkInfo.Placeholder, ApplicationResource>();
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.TV_SHOW, ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.MOVIE, ApplicationResource.PLACEHOLDER_MOVIE_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.MOVIE_4x3, ApplicationResource.PLACEHOLDER_MOVIE_4x3_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.WATCH_ON_TV_BACKGROUND, ApplicationResource.PLACEHOLDER_WATCH_ON_TV_BACKGROUND_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.PROVIDER, ApplicationResource.PLACEHOLDER_PROVIDER_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.CHANNEL, ApplicationResource.PLACEHOLDER_CHANNEL_LOADING);
        loadingPlaceholderMapping.put(ArtworkInfo.Placeholder.CELEBRITY_PICTURE, ApplicationResource.PLACEHOLDER_CELEBRITY_PICTURE_LOADING);

        placeholderMapping = new HashMap<ArtworkInfo.Placeholder, ApplicationResource>();
        placeholderMapping.put(ArtworkInfo.Placeholder.NONE, ApplicationResource.NONE);
        placeholderMapping.put(ArtworkInfo.Placeholder.TV_SHOW, ApplicationResource.PLACEHOLDER_TV_SHOW);
        placeholderMapping.put(ArtworkInfo.Placeholder.TV_SHOW_GREY, ApplicationResource.PLACEHOLDER_TV_SHOW_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.TV_SHOW_16x9, ApplicationResource.PLACEHOLDER_TV_SHOW_16x9);
        placeholderMapping.put(ArtworkInfo.Placeholder.TV_SHOW_16x9_GREY, ApplicationResource.PLACEHOLDER_TV_SHOW_16x9_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE, ApplicationResource.PLACEHOLDER_MOVIE);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE_GREY, ApplicationResource.PLACEHOLDER_MOVIE_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE_4x3, ApplicationResource.PLACEHOLDER_MOVIE_4x3);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE_4x3_GREY, ApplicationResource.PLACEHOLDER_MOVIE_4x3_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE_16x9, ApplicationResource.PLACEHOLDER_MOVIE_16x9);
        placeholderMapping.put(ArtworkInfo.Placeholder.MOVIE_16x9_GREY, ApplicationResource.PLACEHOLDER_MOVIE_16x9_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.WATCH_ON_TV_BACKGROUND, ApplicationResource.PLACEHOLDER_WATCH_ON_TV_BACKGROUND);
        placeholderMapping.put(ArtworkInfo.Placeholder.WATCH_ON_TV_BACKGROUND_GREY, ApplicationResource.PLACEHOLDER_WATCH_ON_TV_BACKGROUND_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.PROVIDER, ApplicationResource.PLACEHOLDER_PROVIDER);
        placeholderMapping.put(ArtworkInfo.Placeholder.PROVIDER_GREY, ApplicationResource.PLACEHOLDER_PROVIDER_GREY);
        // CHANNEL and CHANNEL_GREY map to flat cell backgrounds rather than to a placeholder
        // image, while in the loading table CHANNEL maps to PLACEHOLDER_CHANNEL_LOADING.
        placeholderMapping.put(ArtworkInfo.Placeholder.CHANNEL, ApplicationResource.CELL_BACKGROUND_FLAT_BLUE);
        placeholderMapping.put(ArtworkInfo.Placeholder.CHANNEL_GREY, ApplicationResource.CELL_BACKGROUND_FLAT_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.CELEBRITY_PICTURE, ApplicationResource.PLACEHOLDER_CELEBRITY_PICTURE);
        placeholderMapping.put(ArtworkInfo.Placeholder.ICONIC, ApplicationResource.ICONIC);
        placeholderMapping.put(ArtworkInfo.Placeholder.LOGO, ApplicationResource.LOGO);
        placeholderMapping.put(ArtworkInfo.Placeholder.LOGO_GREY, ApplicationResource.LOGO_GREY);
        placeholderMapping.put(ArtworkInfo.Placeholder.INTEGRATION_TEST_BLUE,ApplicationResource.INTEGRATION_TEST_BLUE);
        placeholderMapping.put(ArtworkInfo.Placeholder.INTEGRATION_TEST_GRAY,ApplicationResource.INTEGRATION_TEST_GRAY);
        placeholderMapping.put(ArtworkInfo.Placeholder.INTEGRATION_TEST_GREEN,ApplicationResource.INTEGRATION_TEST_GREEN);
        placeholderMapping.put(ArtworkInfo.Placeholder.INTEGRATION_TEST_YELLOW,ApplicationResource.INTEGRATION_TEST_YELLOW);
        placeholderMapping.put(ArtworkInfo.Placeholder.INTEGRATION_TEST_RED,ApplicationResource.INTEGRATION_TEST_RED);
        placeholderMapping.put(ArtworkInfo.Placeholder.CARD_BACKGROUND_PLACEHOLDER_16x9,ApplicationResource.CARD_BACKGROUND_PLACEHOLDER_16x9);
    }

    /**
     * @param artworkInfo     image section
     * @param backgroundResource  a background resource
     * @param fallbackText   fallback String when image section fails
     * @return image flow
     */
    public static ImageFlow createFromLogoArtworkInfo(ArtworkInfo artworkInfo, ApplicationResource backgroundResource, String fallbackText)
    {
        ImageFlowUtils.ImageFlowBuilder flowBuilder = new ImageFlowUtils.ImageFlowBuilder();
        // The loading step is added only when a placeholder is set, because a null placeholder
        // would reach convertToApplicationResource and throw. Without it, the URL or text step
        // becomes the root.
        if (artworkInfo.getPlaceholder() != null) {
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromLoadingPlaceholder(artworkInfo.getPlaceholder()));
        }

        // With a placeholder and a URL, the chain is the loading image, then on success the URL
        // over the background, then on the URL's error the fallback text over the same background.
        // With a blank URL, the text step follows the loading image directly, or is the only step.
        if (SCRATCHStringUtils.isNotBlank(artworkInfo.getArtworkUrl())) {
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromUrlAndBackground(artworkInfo.getArtworkUrl(), backgroundResource));
            flowBuilder.onErrorContinueWith(ImageFlowUtils.fromTextWithBackground(fallbackText, backgroundResource));
        }
        else{
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromTextWithBackground(fallbackText, backgroundResource));
        }

        return flowBuilder.build();
    }

    /**
     * Resolves both the loading and the regular placeholder up front, so a null or unmapped
     * placeholder throws even when the URL would have loaded. createImageFlow then builds the
     * chain.
     */
    public static ImageFlow createFromArtworkInfo(ArtworkInfo artworkInfo){
        ImageInfo loadingImageInfo = fromLoadingPlaceholder(artworkInfo.getPlaceholder());
        ImageInfo placeholderImageInfo = fromPlaceholder(artworkInfo.getPlaceholder());
        return createImageFlow(loadingImageInfo, artworkInfo.getArtworkUrl(), placeholderImageInfo);
    }

    /**
     * With a non-blank URL there are three steps: the loading image, then on success the URL, then
     * on the URL's error the placeholder. With a blank or null URL only the placeholder step
     * exists, and loadingImageInfo is not used.
     */
    public static ImageFlow createImageFlow(final ImageInfo loadingImageInfo, final String artworkUrl, final ImageInfo placeholderImageInfo)
    {
        ImageFlowUtils.ImageFlowBuilder flowBuilder = new ImageFlowUtils.ImageFlowBuilder();
        if (SCRATCHStringUtils.isNotBlank(artworkUrl))
        {
            flowBuilder.onSuccessContinueWith(loadingImageInfo);
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromUrl(artworkUrl));
            flowBuilder.onErrorContinueWith(placeholderImageInfo);
        }
        else
        {
            flowBuilder.onSuccessContinueWith(placeholderImageInfo);
        }

        return flowBuilder.build();
    }

    /**
     * @param logo the logo
     * @return the image info to display the logo
     */
    public static ImageFlow createFromLogoInfo(LogoInfo logo)
    {
        // The check compares by reference against the shared trailer logo, so only that exact
        // instance gets the trailer flow. An equal but different object falls through to the
        // URL-or-text chain.
        if (logo == LogoInfo.Trailer.sharedInstance())
        {
            return ImageFlow.Trailer.sharedInstance();
        }
        return createLogoImageFlow(logo.getArtworkUrl(), logo.getPlaceholderText());
    }

    /**
     * @param logo         the logo
     * @param loadingImage loading to display when url is not null
     * @return the image flow for logo
     */
    public static ImageFlow createFromLogoInfo(LogoInfo logo, final ImageInfo loadingImage)
    {
        // Delegates to the three-argument createLogoImageFlow, so loadingImage becomes the step
        // after a failed URL, or the first step when there is no URL, and the placeholder text
        // comes last.
        return createLogoImageFlow(logo.getArtworkUrl(), logo.getPlaceholderText(), loadingImage);
    }

    /**
     * The URL comes first and the alternative text follows on a load error. With a blank URL the
     * text is the only step. Both steps use ApplicationResource.NONE as background.
     */
    public static ImageFlow createLogoImageFlow(final String artworkUrl, final String alternativeText)
    {
        ImageFlowUtils.ImageFlowBuilder flowBuilder = new ImageFlowUtils.ImageFlowBuilder();
        if (SCRATCHStringUtils.isNotBlank(artworkUrl))
        {
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromUrl(artworkUrl));
            flowBuilder.onErrorContinueWith(ImageFlowUtils.fromText(alternativeText));
        }
        else
        {
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromText(alternativeText));
        }

        return flowBuilder.build();
    }

    /**
     * With a URL the chain is URL, then fallbackResource on error, then text on error. With a
     * blank URL it is fallbackResource, then text on its error.
     */
    public static ImageFlow createLogoImageFlow(final String artworkUrl, final String alternativeText, final ImageInfo fallbackResource)
    {
        ImageFlowUtils.ImageFlowBuilder flowBuilder = new ImageFlowUtils.ImageFlowBuilder();
        if (SCRATCHStringUtils.isNotBlank(artworkUrl))
        {
            flowBuilder.onSuccessContinueWith(ImageFlowUtils.fromUrl(artworkUrl));
            flowBuilder.onErrorContinueWith(fallbackResource);
        }
        else
        {
            flowBuilder.onSuccessContinueWith(fallbackResource);
        }
        // Runs in both branches, so the text is always the last step, hung on the error link of
        // whatever came before.
        flowBuilder.onErrorContinueWith(ImageFlowUtils.fromText(alternativeText));
        return flowBuilder.build();
    }

    /**
     * @param resource The {@link ApplicationResource} to set
     * @return A new {@link ImageFlowImpl} with the set {@link ImageInfo}
     */
    public static ImageFlowImpl createFromApplicationResource(final ApplicationResource resource)
    {
        // The default text is an empty string, not null.
        return createFromApplicationResource(resource, "");
    }

    /**
     *
     * @param resource The {@link ApplicationResource} to set
     * @param text The text to set
     * @return A new {@link ImageFlowImpl} with the set {@link ImageInfo}
     */
    public static ImageFlowImpl createFromApplicationResource(final ApplicationResource resource, final String text)
    {
        // A single node with a resource and text but no URL, and no links set here. It is returned
        // as ImageFlowImpl so callers can still splice it into a builder.
        ImageFlowImpl imageFlowImpl = new ImageFlowImpl();
        imageFlowImpl.setImageInfo(new ImageInfoImpl(resource, null, text));
        return imageFlowImpl;
    }

    /**
     * Background is ApplicationResource.NONE and text is null, so only the URL carries content.
     */
    public static ImageInfoImpl fromUrl(final String url)
    {
        return ImageFlowUtils.fromUrlAndBackground(url, ApplicationResource.NONE);
    }

    public static ImageInfoImpl fromUrlAndBackground(final String url, final ApplicationResource backgroundResource)
    {
        return new ImageInfoImpl(backgroundResource, url, null);
    }

    /**
     * No URL and a NONE background; the logo flows use this as their text step.
     */
    public static ImageInfoImpl fromText(final String text)
    {
        return new ImageInfoImpl(ApplicationResource.NONE, null, text);
    }

    public static ImageInfoImpl fromTextWithBackground(String text, ApplicationResource resource)
    {
        return new ImageInfoImpl(resource, null, text);
    }

    public static ImageInfoImpl fromApplicationResource(ApplicationResource resource)
    {
        return new ImageInfoImpl(resource, null, null);
    }

    /**
     * Tries the loading table first and falls back to the regular one. For example, MOVIE gives
     * PLACEHOLDER_MOVIE_LOADING, while MOVIE_GREY has no loading entry and gives
     * PLACEHOLDER_MOVIE_GREY.
     */
    public static ImageInfoImpl fromLoadingPlaceholder(ArtworkInfo.Placeholder placeholder){
        return fromApplicationResource(convertToLoadingApplicationResource(placeholder));
    }

    /**
     * Throws a RuntimeException for null or for any placeholder not in placeholderMapping.
     */
    public static ImageInfoImpl fromPlaceholder(ArtworkInfo.Placeholder placeholder){
        return new ImageInfoImpl(convertToApplicationResource(placeholder), null, null);
    }

    static ApplicationResource convertToLoadingApplicationResource(ArtworkInfo.Placeholder placeholder){
        ApplicationResource resource = loadingPlaceholderMapping.get(placeholder);

        // A missing loading entry is not an error here. The regular mapping decides, and it is the
        // one that throws for unknown values.
        if(resource == null)
        {
            return convertToApplicationResource(placeholder);
        }

        return resource;
    }

    static ApplicationResource convertToApplicationResource(ArtworkInfo.Placeholder placeholder){
        ApplicationResource resource = placeholderMapping.get(placeholder);

        if(resource == null)
        {
            // Throws instead of returning null, so a Placeholder value without a mapping fails at
            // first use. The message includes the value and prints "null" for a null placeholder.
            throw new RuntimeException("No ApplicationResource mapping found for: "+ placeholder);
        }

        return resource;
    }

    /**
     * Links ImageFlowImpl nodes in the order steps are added. Each new step hangs off the most
     * recently added node, on its success link or its error link, and then becomes the current
     * node. build does not reset anything, so calls made after build keep changing the flow it
     * already returned.
     */
    public static class ImageFlowBuilder
    {
        /**
         * The most recently added node; the next step is linked from here.
         */
        private ImageFlowImpl currentImageFlow;
        /**
         * The first node added; it is set once and never replaced.
         */
        private ImageFlowImpl rootImageFlow;

        /**
         * While the builder is still at the root {@link ImageFlow}, {@link ImageFlowBuilder#onSuccessContinueWith(ImageInfo)} is called with the given {@link ImageInfo},
         * otherwise {@link ImageFlowBuilder#onErrorContinueWith(ImageInfo)} is called with it.
         * @param fallbackImageInfoImpl the image info to continue with
         */
        public ImageFlowBuilder continueWithFallback(ImageInfo fallbackImageInfoImpl)
        {
            // Requires at least one step to have been added already.
            Validate.notNull(rootImageFlow);
            // While only the root exists, the fallback follows on success. After that it goes on
            // the error link of the latest node; for example, after a root and a URL step it
            // becomes what shows when the URL fails.
            if (currentImageFlow == rootImageFlow)
            {
                return onSuccessContinueWith(fallbackImageInfoImpl);
            }
            return onErrorContinueWith(fallbackImageInfoImpl);
        }

        /**
         * Splices in an existing node instead of creating one. Later steps are linked onto that
         * same object, so it is changed in place.
         */
        public ImageFlowBuilder onSuccessContinueWith(final ImageFlowImpl nextImageFlow)
        {
            if (rootImageFlow == null)
            {
                rootImageFlow = nextImageFlow;
            }
            if (currentImageFlow != null)
            {
                currentImageFlow.setImageFlowOnSuccess(nextImageFlow);
            }
            currentImageFlow = nextImageFlow;
            return this;
        }

        public ImageFlowBuilder onSuccessContinueWith(final ImageInfo imageInfo)
        {
            // getNextImageFlow also makes the new node the root if this is the first step.
            final ImageFlowImpl nextImageFlow = getNextImageFlow();
            nextImageFlow.setImageInfo(imageInfo);
            if (currentImageFlow != null)
            {
                currentImageFlow.setImageFlowOnSuccess(nextImageFlow);
            }
            currentImageFlow = nextImageFlow;
            return this;
        }

        /**
         * Same as onSuccessContinueWith(ImageInfo) but uses the error link. As a first step there
         * is no node to link from, so the new node simply becomes the root.
         */
        public ImageFlowBuilder onErrorContinueWith(final ImageInfo imageInfo)
        {
            final ImageFlowImpl nextImageFlow = getNextImageFlow();
            nextImageFlow.setImageInfo(imageInfo);
            if (currentImageFlow != null)
            {
                currentImageFlow.setImageFlowOnError(nextImageFlow);
            }
            currentImageFlow = nextImageFlow;
            return this;
        }

        public ImageFlow build()
        {
            // Requires at least one step. Returns the root node itself, so every call returns the
            // same object.
            Validate.notNull(rootImageFlow);
            return rootImageFlow;
        }

        private ImageFlowImpl getNextImageFlow()
        {
            final ImageFlowImpl nextImageFlow = new ImageFlowImpl();
            if (rootImageFlow == null)
            {
                rootImageFlow = nextImageFlow;
            }
            return nextImageFlow;
        }
    }
}
