/*
 * Turns playback failures into one error placeholder for the player screen, with an English and a
 * French title, description and accessible text, plus a support URL, image, retry action and
 * analytics type. Once attached, it listens to player errors, a start timeout signal, three
 * backend error streams and unauthorized authorization statuses, and each source has its own
 * handler. Each handler builds a placeholder from localized strings, the injected message resolver
 * and help URLs taken from preferences. Every handler ends in notifyPlaybackErrorPlaceholder,
 * which queues a task that publishes to a behavior subject only while it is still empty and then
 * completes it, so the first error reported is the one shown. A derived state stream stays NONE
 * until that placeholder exists and then follows the authorization status.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMessage;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMessagesResolverSource;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorMessage;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholderImpl;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.error.SupportUrlResolverSource;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandler;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TiPlaybackErrorHandlerImpl extends SCRATCHAttachableOnce implements TiPlaybackErrorHandler
{
    /**
     * Unauthorized statuses in this list map to SHOULD_TICK_WITH_CLOCK instead of ERROR in
     * PlaybackErrorStateMapper; for example BLACK_OUT gives SHOULD_TICK_WITH_CLOCK, while any
     * other unauthorized status gives ERROR.
     */
    private final static List<AuthorizationStatus> SHOULD_TICK_WITH_CLOCK_AUTHORIZATION_STATUSES = TiCollectionsUtils.listOf(AuthorizationStatus.BLACK_OUT, AuthorizationStatus.PARENTAL_LOCK);
    private final Logger logger = LoggerFactory.withName(this).build();
    /**
     * Handlers never push to the subject themselves; every placeholder goes through this queue
     * wrapped in a NotifyPlaybackErrorPlaceholderTask.
     */
    private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    /**
     * Holds the single published placeholder; a queued task may publish only while its last result
     * is null, and the task completes the subject right after publishing.
     */
    private final SCRATCHBehaviorSubject<PlaybackErrorPlaceholder> playbackErrorPlaceholderObservable = SCRATCHObservables.behaviorSubject();

    /**
     * Attached to every placeholder, and its resolution and playable type choose the description
     * for PLAYBACK_ASSET_NOT_AVAILABLE.
     */
    private final Playable playable;
    /**
     * Decides both outcomes for PLAYBACK_NOT_SUBSCRIBED: when true, the retry action is SUBSCRIBE
     * and the error's own message is shown; when false, there is no action and the no-action text
     * is shown.
     */
    private final boolean canRedirectToMyBellMobile;
    /**
     * Player error reports wrapped in state data; doAttach handles only the successful ones.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError;
    private final SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignal;
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError;
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError;
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError;
    /**
     * Holds the filtered stream, so handleAuthorizationStatus only ever receives statuses that are
     * not authorized.
     */
    private final SCRATCHObservable<AuthorizationStatus> authorizationStatus;
    /**
     * Reports NONE until a placeholder is published, then derives its value from the unfiltered
     * authorization stream.
     */
    private final SCRATCHObservable<PlaybackErrorState> playbackErrorState;

    /**
     * Looked up by error name for message overrides; getErrorMessage can return null, and each
     * handler then keeps its own texts.
     */
    private final ErrorMessagesResolver errorMessagesResolver;
    /**
     * Supplies the switch that disables retry actions and the per-language troubleshooting help
     * URL used as the fallback support link.
     */
    private final TitePreferencesKeysWrapper titePreferencesKeysWrapper;

    TiPlaybackErrorHandlerImpl(Playable playable,
                               boolean canRedirectToMyBellMobile,
                               SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError,
                               SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignal,
                               SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError,
                               SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError,
                               SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError,
                               SCRATCHObservable<AuthorizationStatus> authorizationStatus,
                               ErrorMessagesResolver errorMessagesResolver,
                               TitePreferencesKeysWrapper titePreferencesKeysWrapper)
    {
        this.playable = playable;
        this.canRedirectToMyBellMobile = canRedirectToMyBellMobile;
        this.playbackError = playbackError;
        this.playbackStartTimeoutSignal = playbackStartTimeoutSignal;
        this.backendInteractionError = backendInteractionError;
        this.backendSideRestrictionError = backendSideRestrictionError;
        this.unknownError = unknownError;
        // The filter only affects what doAttach subscribes to; the next statement still uses the
        // unfiltered constructor parameter.
        this.authorizationStatus = authorizationStatus.filter(new UnauthorizedAuthorizationStatusFilter());
        // The mapper gets the raw parameter rather than the filtered field, so an authorized
        // status can bring the state back to NONE; distinctUntilChanged keeps two consecutive
        // equal states, such as ERROR then ERROR, from being emitted twice.
        this.playbackErrorState = playbackErrorPlaceholderObservable.switchMap(new PlaybackErrorStateMapper(authorizationStatus))
                .defaultValueOnSubscription(PlaybackErrorState.NONE)
                .distinctUntilChanged()
                .share();

        this.errorMessagesResolver = errorMessagesResolver;
        this.titePreferencesKeysWrapper = titePreferencesKeysWrapper;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The parent attach runs first, and every subscription below is registered with the same
        // manager passed to it.
        super.doAttach(subscriptionManager);

        // Only successful state data carries an error worth showing, so other states are filtered
        // out before the PlaybackError is unwrapped and handed on. Each handler receives the
        // instance through the callback's second argument instead of capturing this.
        playbackError
                .filter(SCRATCHFilters.<PlaybackError>isSuccess())
                .map(SCRATCHMappers.<PlaybackError>getData())
                .subscribe(subscriptionManager, this, (event, instance) -> instance.handlePlaybackError(event));

        // The timeout signal has no payload, so a PlaybackStartTimeoutError is created here and
        // sent down the same path as player errors.
        playbackStartTimeoutSignal.subscribe(subscriptionManager, this, (event, instance) ->
        {
            instance.handlePlaybackError(new PlaybackStartTimeoutError());
        });

        // The three backend streams share handleBackendError and differ only in the analytics type
        // they pass, which handleBackendError can still replace with CLIENT_SIDE_RESTRICTION.
        backendInteractionError.subscribe(subscriptionManager, this, (event, instance) ->
        {
            instance.handleBackendError(event, FonseAnalyticsErrorType.BACKEND_INTERACTION);
        });

        backendSideRestrictionError.subscribe(subscriptionManager, this, (event, instance) ->
        {
            instance.handleBackendError(event, FonseAnalyticsErrorType.BACKEND_SIDE_RESTRICTION);
        });

        unknownError.subscribe(subscriptionManager, this, (event, instance) ->
        {
            instance.handleBackendError(event, FonseAnalyticsErrorType.UNKNOWN);
        });

        // Thanks to the constructor filter, only unauthorized statuses reach this handler.
        authorizationStatus.subscribe(subscriptionManager, this, (event, instance) ->
        {
            instance.handleAuthorizationStatus(event);
        });
    }

    /**
     * Builds the placeholder for a player-side error. The retry action is decided first because it
     * picks the branch. NONE runs the resolver lookup. RESTART_PLAYABLE with an UNKNOWN code gets
     * the generic text with the help URL. Any other case keeps the error's own title and
     * description with empty support URLs. For example, REBUFFERING_TIMEOUT with retries enabled
     * yields RESTART_PLAYABLE, is not UNKNOWN, and so takes the last branch.
     */
    private void handlePlaybackError(PlaybackError error)
    {
        PlaybackErrorPlaceholder.RetryButtonAction playbackErrorRetryButtonAction = getPlaybackErrorRetryButtonAction(error);
        String englishTitle = error.getTitle(Language.ENGLISH);
        String frenchTitle = error.getTitle(Language.FRENCH);
        String englishDescription = error.getDescription(Language.ENGLISH);
        String frenchDescription = error.getDescription(Language.FRENCH);
        // The default accessible text is the title and description joined with a comma; the
        // branches below overwrite it whenever they change the description.
        String englishAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(englishTitle, englishDescription), ",");
        String frenchAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(frenchTitle, frenchDescription), ",");
        // Java's definite-assignment rule forces every path below to set frenchSupportUrl.
        // englishSupportUrl keeps this empty default in the branches that only set the French URL.
        String englishSupportUrl = "";
        String frenchSupportUrl;

        // These defaults are what gets reported whenever the resolver is not consulted, that is,
        // whenever a retry action exists.
        ErrorMessagesResolverSource errorMessageResolverSource = ErrorMessagesResolverSource.CLIENT_SIDE_LOGIC;
        SupportUrlResolverSource supportUrlResolverSource = SupportUrlResolverSource.NONE;

        if (playbackErrorRetryButtonAction == PlaybackErrorPlaceholder.RetryButtonAction.NONE)
        {
            // The resolver is keyed by the code's enum name first, and each language falls back to
            // the legacy code on its own when that returns null. For example, English found by
            // name and French found only by legacy code still gives two messages and takes the
            // resolver branch.
            String errorName = error.getCode().name();
            ErrorMessage englishErrorMessage = errorMessagesResolver.getErrorMessage(errorName, Language.ENGLISH);
            ErrorMessage frenchErrorMessage = errorMessagesResolver.getErrorMessage(errorName, Language.FRENCH);

            if (englishErrorMessage == null)
            {
                englishErrorMessage = errorMessagesResolver.getErrorMessage(error.getLegacyErrorCode(), Language.ENGLISH);
            }

            if (frenchErrorMessage == null)
            {
                frenchErrorMessage = errorMessagesResolver.getErrorMessage(error.getLegacyErrorCode(), Language.FRENCH);
            }

            // Asked once per error name; when true, the troubleshooting help URL is used instead
            // of any support URL carried by the resolved messages.
            boolean shouldUsePlayerErrorTroubleshootingFallbackUrl = errorMessagesResolver.useFallbackUrl(errorName);
            // Both sources are read from the resolver after the lookups and reported in the
            // placeholder whether or not a message was found.
            errorMessageResolverSource = errorMessagesResolver.getErrorMessageResolverSource();
            supportUrlResolverSource = errorMessagesResolver.getSupportUrlResolverSource();
            // Both languages must resolve for the resolved titles to be used; if either is
            // missing, the error's own texts are kept for both languages.
            if (englishErrorMessage != null && frenchErrorMessage != null)
            {
                englishTitle = englishErrorMessage.title();
                frenchTitle = frenchErrorMessage.title();

                // The fallback URL takes priority. The body and the URL are combined through
                // PLAYER_ERROR_MASK, and the accessible text is built through
                // PLAYER_ERROR_ACCESSIBLE_MASK with the title in front.
                if (shouldUsePlayerErrorTroubleshootingFallbackUrl)
                {
                    englishSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH);
                    frenchSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH);
                    englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, englishErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                    frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, frenchErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                    englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, englishErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                    frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, frenchErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                }
                else if (SCRATCHStringUtils.isNotBlank(englishErrorMessage.supportUrl()))
                {
                    // Only the English support URL was tested for blankness; the French one is
                    // used as it is, and each language's body is formatted with its own URL.
                    englishSupportUrl = englishErrorMessage.supportUrl();
                    frenchSupportUrl = frenchErrorMessage.supportUrl();
                    englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, englishErrorMessage.body(), englishErrorMessage.supportUrl());
                    frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, frenchErrorMessage.body(), frenchErrorMessage.supportUrl());
                    englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, englishErrorMessage.body(), englishErrorMessage.supportUrl());
                    frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, frenchErrorMessage.body(), frenchErrorMessage.supportUrl());
                }
                else
                {
                    // With neither a fallback nor a support URL, the resolved body is shown
                    // directly and also serves as the accessible text, and the English URL keeps
                    // its empty default.
                    frenchSupportUrl = "";
                    englishDescription = englishErrorMessage.body();
                    frenchDescription = frenchErrorMessage.body();
                    englishAccessibleErrorMask = englishErrorMessage.body();
                    frenchAccessibleErrorMask = frenchErrorMessage.body();
                }
            }
            else
            {
                // Reached when at least one language has no resolved message; the resolver sources
                // are still reported.
                errorMessageResolverSource = errorMessagesResolver.getErrorMessageResolverSource();
                supportUrlResolverSource = errorMessagesResolver.getSupportUrlResolverSource();
                // Only the English description is checked. When it is empty, both languages switch
                // to the generic playback error text with the troubleshooting URL, and both
                // support URLs become that URL.
                if (englishDescription.isEmpty())
                {
                    frenchSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH);
                    englishSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH);
                    englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.ENGLISH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                    frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.FRENCH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                    englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.ENGLISH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                    frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.FRENCH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                }
                else
                {
                    // With a description present, the error's own title and description stay, the
                    // English URL stays empty, and the accessible text is rebuilt as the same
                    // comma join as the default.
                    frenchSupportUrl = "";
                    englishAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(englishTitle, englishDescription), ",");
                    frenchAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(frenchTitle, frenchDescription), ",");
                }
            }
        }
        else if (error.getCode() == PlaybackError.Code.UNKNOWN && playbackErrorRetryButtonAction == PlaybackErrorPlaceholder.RetryButtonAction.RESTART_PLAYABLE)
        {
            // An UNKNOWN code with RESTART_PLAYABLE gets the generic text and the help URL in both
            // languages while keeping the error's own titles. supportUrlResolverSource becomes
            // FALLBACK_URL, but the message source stays CLIENT_SIDE_LOGIC.
            englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.ENGLISH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
            frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.FRENCH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
            englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.ENGLISH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
            frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TEXT.getForLanguage(Language.FRENCH), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
            englishSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH);
            frenchSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH);
            supportUrlResolverSource = SupportUrlResolverSource.FALLBACK_URL;
        }
        else
        {
            // Every other retry case shows the error's own texts with no support link.
            englishSupportUrl = "";
            frenchSupportUrl = "";
        }

        // Both maps hold exactly the two languages, and NotifyPlaybackErrorPlaceholderTask reads
        // the ENGLISH entry when it logs.
        final PlaybackErrorMessageImpl englishErrorMessage = new PlaybackErrorMessageImpl(englishTitle, englishDescription, englishAccessibleErrorMask);
        final PlaybackErrorMessageImpl frenchErrorMessage = new PlaybackErrorMessageImpl(frenchTitle, frenchDescription, frenchAccessibleErrorMask);
        final Map<Language, PlaybackErrorMessage> errorMessage = new HashMap<>();
        errorMessage.put(Language.ENGLISH, englishErrorMessage);
        errorMessage.put(Language.FRENCH, frenchErrorMessage);
        final Map<Language, String> supportUrl = TiCollectionsUtils.mapOf(Language.ENGLISH, englishSupportUrl, Language.FRENCH, frenchSupportUrl);

        // Player errors always use the default image, report the legacy error code, and keep the
        // analytics type of the error itself.
        notifyPlaybackErrorPlaceholder(PlaybackErrorPlaceholderImpl.builder()
                .image(PlaybackErrorPlaceholder.Image.DEFAULT)
                .errorMessage(errorMessage)
                .errorMessageResolverSource(errorMessageResolverSource)
                .supportUrlResolverSource(supportUrlResolverSource)
                .detailedDescription(error.getDescriptionToLog())
                .code(error.getLegacyErrorCode())
                .retryButtonAction(playbackErrorRetryButtonAction)
                .type(error.getErrorType())
                .playable(playable)
                .supportUrl(supportUrl)
                .build());
    }

    /**
     * When the preference disables retries, every code maps to NONE and so goes through the
     * resolver path in handlePlaybackError. Otherwise, only the four codes listed allow restarting
     * the playable.
     */
    private PlaybackErrorPlaceholder.RetryButtonAction getPlaybackErrorRetryButtonAction(PlaybackError error)
    {
        if (titePreferencesKeysWrapper.disablePlayerErrorRetryButtonAction())
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.NONE;
        }

        switch (error.getCode())
        {
            case UNKNOWN:
            case REBUFFERING_TIMEOUT:
            case PLAYBACK_START_TIMEOUT:
            case ALEXA_IS_ACTIVE:
                return PlaybackErrorPlaceholder.RetryButtonAction.RESTART_PLAYABLE;
            default:
                return PlaybackErrorPlaceholder.RetryButtonAction.NONE;
        }
    }

    /**
     * The task checks the subject when it runs, so a placeholder queued after the first published
     * one is logged but not published.
     */
    private void notifyPlaybackErrorPlaceholder(PlaybackErrorPlaceholder playbackErrorPlaceholder)
    {
        serialQueue.add(new NotifyPlaybackErrorPlaceholderTask(playbackErrorPlaceholderObservable, playbackErrorPlaceholder, logger));
    }

    /**
     * Backend errors follow the same resolver logic as player errors, with three differences. They
     * start from titles and descriptions chosen per error constant, they consult the resolver only
     * when the error maps to a known constant name, and they never fall back to the generic text.
     */
    private void handleBackendError(CreateUpdatePlaybackSessionError error, FonseAnalyticsErrorType type)
    {
        // The offline and guest-account constants are always reported as CLIENT_SIDE_RESTRICTION,
        // whichever stream they came from; for example, APPDEFINED_PLAYBACK_OFFLINE arriving on
        // backendInteractionError is still typed CLIENT_SIDE_RESTRICTION.
        FonseAnalyticsErrorType analyticsError = error != CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_OFFLINE
                && error != CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_GUEST_ACCOUNT_PROBLEM
                ? type
                : FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION;

        PlaybackErrorPlaceholder.RetryButtonAction retryButtonActionFromError = getBackendErrorRetryButtonAction(error);
        String englishTitle = getBackendErrorTitle(error, Language.ENGLISH);
        String frenchTitle = getBackendErrorTitle(error, Language.FRENCH);
        String englishDescription = getBackendErrorDescription(error, Language.ENGLISH);
        String frenchDescription = getBackendErrorDescription(error, Language.FRENCH);
        String englishAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(englishTitle, englishDescription), ",");
        String frenchAccessibleErrorMask = SCRATCHStringUtils.join(Arrays.asList(frenchTitle, frenchDescription), ",");
        // Unlike handlePlaybackError, both URLs start empty here, so any branch that skips them
        // leaves no support link.
        String englishSupportUrl = "";
        String frenchSupportUrl = "";

        ErrorMessagesResolverSource errorMessageResolverSource = ErrorMessagesResolverSource.CLIENT_SIDE_LOGIC;
        SupportUrlResolverSource supportUrlResolverSource = SupportUrlResolverSource.NONE;

        // Any retry action, such as LOGIN, SUBSCRIBE or MISSING_LOCATION, skips the resolver and
        // keeps the per-constant texts chosen above.
        if (retryButtonActionFromError == PlaybackErrorPlaceholder.RetryButtonAction.NONE)
        {
            // Null when the backend code matches no known constant; the resolver is then skipped
            // and the sources stay CLIENT_SIDE_LOGIC and NONE.
            String errorName = getBackendErrorName(error);

            if (errorName != null)
            {
                ErrorMessage englishErrorMessage = errorMessagesResolver.getErrorMessage(errorName, Language.ENGLISH);
                ErrorMessage frenchErrorMessage = errorMessagesResolver.getErrorMessage(errorName, Language.FRENCH);
                boolean shouldUsePlayerErrorTroubleshootingFallbackUrl = errorMessagesResolver.useFallbackUrl(errorName);
                errorMessageResolverSource = errorMessagesResolver.getErrorMessageResolverSource();
                supportUrlResolverSource = errorMessagesResolver.getSupportUrlResolverSource();

                // There is no legacy-code retry here: if either language is missing, the
                // per-constant texts stay, while the resolver sources read above are still
                // reported.
                if (englishErrorMessage != null && frenchErrorMessage != null)
                {
                    englishTitle = englishErrorMessage.title();
                    frenchTitle = frenchErrorMessage.title();

                    // Same order as in handlePlaybackError: the fallback help URL first, then the
                    // English message's own URL, then the bare body.
                    if (shouldUsePlayerErrorTroubleshootingFallbackUrl)
                    {
                        englishSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH);
                        frenchSupportUrl = titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH);
                        englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, englishErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                        frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, frenchErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                        englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, englishErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.ENGLISH));
                        frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, frenchErrorMessage.body(), titePreferencesKeysWrapper.helpUrlTroubleshootingPlayerErrorValue(Language.FRENCH));
                    }
                    else if (SCRATCHStringUtils.isNotBlank(englishErrorMessage.supportUrl()))
                    {
                        englishSupportUrl = englishErrorMessage.supportUrl();
                        frenchSupportUrl = frenchErrorMessage.supportUrl();
                        englishDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.ENGLISH, englishErrorMessage.body(), englishErrorMessage.supportUrl());
                        frenchDescription = TiCoreLocalizedStrings.PLAYER_ERROR_MASK.getFormattedForLanguage(Language.FRENCH, frenchErrorMessage.body(), frenchErrorMessage.supportUrl());
                        englishAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.ENGLISH, englishTitle, englishErrorMessage.body(), englishErrorMessage.supportUrl());
                        frenchAccessibleErrorMask = TiCoreLocalizedStrings.PLAYER_ERROR_ACCESSIBLE_MASK.getFormattedForLanguage(Language.FRENCH, frenchTitle, frenchErrorMessage.body(), frenchErrorMessage.supportUrl());
                    }
                    else
                    {
                        // No URL is set in this branch, so both support URLs stay empty.
                        englishDescription = englishErrorMessage.body();
                        frenchDescription = frenchErrorMessage.body();
                        englishAccessibleErrorMask = englishErrorMessage.body();
                        frenchAccessibleErrorMask = frenchErrorMessage.body();
                    }
                }
            }
        }

        final PlaybackErrorMessageImpl englishErrorMessage = new PlaybackErrorMessageImpl(englishTitle, englishDescription, englishAccessibleErrorMask);
        final PlaybackErrorMessageImpl frenchErrorMessage = new PlaybackErrorMessageImpl(frenchTitle, frenchDescription, frenchAccessibleErrorMask);
        final Map<Language, PlaybackErrorMessage> errorMessage = new HashMap<>();
        errorMessage.put(Language.ENGLISH, englishErrorMessage);
        errorMessage.put(Language.FRENCH, frenchErrorMessage);
        final Map<Language, String> supportUrl = TiCollectionsUtils.mapOf(Language.ENGLISH, englishSupportUrl, Language.FRENCH, frenchSupportUrl);

        // The image depends on the backend code, the code field carries the HTTP status as text,
        // and the detailed description is the error's toString.
        notifyPlaybackErrorPlaceholder(PlaybackErrorPlaceholderImpl.builder()
                .image(getBackendErrorImage(error))
                .errorMessage(errorMessage)
                .errorMessageResolverSource(errorMessageResolverSource)
                .supportUrlResolverSource(supportUrlResolverSource)
                .detailedDescription(error.toString())
                .retryButtonAction(retryButtonActionFromError)
                .type(analyticsError)
                .code(String.valueOf(error.httpErrorCode()))
                .playable(playable)
                .supportUrl(supportUrl)
                .build());
    }

    /**
     * Matches by backend code through isErrorOneOf. The streaming-conflict pair is checked first,
     * then the device-limit group, then NOT_SUBSCRIBED by identity; anything else gets DEFAULT.
     */
    private PlaybackErrorPlaceholder.Image getBackendErrorImage(CreateUpdatePlaybackSessionError error)
    {
        if (isErrorOneOf(error,
                CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_CONCURRENCY_FORBIDDEN,
                CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_CONCURRENCY_ASSET_DOWNLOADED))
        {
            return PlaybackErrorPlaceholder.Image.PLAYER_ALREADY_STREAMING;
        }

        if (isErrorOneOf(error,
                CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_CONCURRENCY_MAX_REACHED,
                CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_DEVICE_IN_QUARANTINE,
                CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_DEVICE_REGISTRATION_MAX_REACHED))
        {
            return PlaybackErrorPlaceholder.Image.PLAYER_LIMIT_DEVICE;
        }

        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_NOT_SUBSCRIBED)
        {
            return PlaybackErrorPlaceholder.Image.NOT_SUBSCRIBED;
        }

        return PlaybackErrorPlaceholder.Image.DEFAULT;
    }

    /**
     * Picks a title by identity against the constants. Both concurrency-reached cases share the
     * alternate title, and every other error, including ones that match no constant, gets the
     * generic title.
     */
    private String getBackendErrorTitle(CreateUpdatePlaybackSessionError error, Language language)
    {
        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_CONCURRENCY_ASSET_DOWNLOADED)
        {
            return TiCoreLocalizedStrings.PLAYBACK_ERROR_ASSET_DOWNLOADED.getForLanguage(language);
        }

        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_NOT_SUBSCRIBED)
        {
            return TiCoreLocalizedStrings.PLAYBACK_ERROR_NOT_SUBSCRIBED_TITLE.getForLanguage(language);
        }

        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_MISSING_LOCATION)
        {
            return TiCoreLocalizedStrings.PLAYBACK_ERROR_MISSING_LOCATION_TITLE.getForLanguage(language);
        }

        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_CONCURRENCY_MAX_REACHED
                || error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED)
        {
            return TiCoreLocalizedStrings.PLAYBACK_ERROR_ALTERNATE_TITLE.getForLanguage(language);
        }

        return TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE.getForLanguage(language);
    }

    private String getBackendErrorDescription(CreateUpdatePlaybackSessionError error, Language language)
    {
        // NOT_SUBSCRIBED without redirect gets a text with no action, which matches the NONE retry
        // action chosen for that case.
        if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_NOT_SUBSCRIBED
                && !canRedirectToMyBellMobile)
        {
            return TiCoreLocalizedStrings.PLAYBACK_ERROR_NOT_SUBSCRIBED_NO_ACTION.getForLanguage(language);
        }
        else if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_ASSET_NOT_AVAILABLE
                && playable.getResolution().compareTo(Resolution.UHD) >= 0
                && playable.getPlayableType() == PlayableType.LIVE)
        {
            // Used for PLAYBACK_ASSET_NOT_AVAILABLE only when the playable is LIVE and at least
            // UHD in the Resolution ordering; for example, a live UHD channel gets the
            // hardware-only text, while a UHD on-demand asset gets the backend message.
            return TiCoreLocalizedStrings.AVAILABILITY_CUSTOM_HARDWARE_ONLY.getForLanguage(language);
        }

        // Every other case uses the error's own localized message.
        return error.message(language);
    }

    /**
     * Checked in order, so the guest-account problem always gets LOGIN, and a retryable error gets
     * RESTART_PLAYABLE before NOT_SUBSCRIBED or MISSING_LOCATION are looked at. For example,
     * NOT_SUBSCRIBED with redirect allowed gives SUBSCRIBE only if the error does not allow a
     * retry.
     */
    private PlaybackErrorPlaceholder.RetryButtonAction getBackendErrorRetryButtonAction(CreateUpdatePlaybackSessionError error)
    {
        if (error == CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_GUEST_ACCOUNT_PROBLEM)
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.LOGIN;
        }
        else if (error.isUserAllowedToRetryPlaybackSession())
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.RESTART_PLAYABLE;
        }
        else if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_NOT_SUBSCRIBED
                && canRedirectToMyBellMobile)
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.SUBSCRIBE;
        }
        else if (error == CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_MISSING_LOCATION)
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.MISSING_LOCATION;
        }
        else
        {
            return PlaybackErrorPlaceholder.RetryButtonAction.NONE;
        }
    }

    /**
     * Compares backend code strings rather than identity, so any error carrying the same code as a
     * listed constant matches; a null backendErrorCode on the error throws here.
     */
    private boolean isErrorOneOf(CreateUpdatePlaybackSessionError error, CreateUpdatePlaybackSessionError ... otherErrors)
    {
        String errorMessage = error.backendErrorCode();
        for (CreateUpdatePlaybackSessionError otherError : otherErrors)
        {
            if (errorMessage.equals(otherError.backendErrorCode()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans all constants and returns the enum name of the first one whose backend code equals the
     * error's. That name is the key passed to the message resolver, and null means no constant
     * matched.
     */
    private String getBackendErrorName(CreateUpdatePlaybackSessionError error)
    {
        final String errorMessage = error.backendErrorCode();

        for (final CreateUpdatePlaybackSessionErrorConstant createUpdatePlaybackSessionErrorConstant : CreateUpdatePlaybackSessionErrorConstant.values())
        {
            final String backendErrorCode = createUpdatePlaybackSessionErrorConstant.backendErrorCode();

            if (errorMessage.equals(backendErrorCode))
            {
                return createUpdatePlaybackSessionErrorConstant.name();
            }
        }

        return null;
    }

    /**
     * Uses the status's problem text as the title and its solution text as both the description
     * and the accessible text; no support URL or code is set on the builder.
     */
    private void handleAuthorizationStatus(AuthorizationStatus status)
    {
        PlaybackErrorMessageImpl englishErrorMessage = new PlaybackErrorMessageImpl(status.getProblem(Language.ENGLISH), status.getSolution(Language.ENGLISH), status.getSolution(Language.ENGLISH));
        final Map<Language, PlaybackErrorMessage> errorMessage = TiCollectionsUtils.mapOf(Language.ENGLISH, (PlaybackErrorMessage) englishErrorMessage, Language.FRENCH, new PlaybackErrorMessageImpl(status.getProblem(Language.FRENCH), status.getSolution(Language.FRENCH), status.getSolution(Language.FRENCH)));

        notifyPlaybackErrorPlaceholder(PlaybackErrorPlaceholderImpl.builder()
                .image(getAuthorizationStatusImage(status))
                .errorMessage(errorMessage)
                .errorMessageResolverSource(ErrorMessagesResolverSource.CLIENT_SIDE_LOGIC)
                .supportUrlResolverSource(SupportUrlResolverSource.NONE)
                .detailedDescription(status.name())
                .retryButtonAction(getAuthorizationStatusRetryButtonAction(status))
                .type(FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION)
                .playable(playable)
                .build());
    }

    /**
     * Only PARENTAL_LOCK has its own image; every other status, including BLACK_OUT, uses DEFAULT.
     */
    private PlaybackErrorPlaceholder.Image getAuthorizationStatusImage(AuthorizationStatus status)
    {
        switch (status)
        {
            case PARENTAL_LOCK:
                return PlaybackErrorPlaceholder.Image.PARENTAL_CONTROL_LOCK;
            default:
                return PlaybackErrorPlaceholder.Image.DEFAULT;
        }
    }

    /**
     * Four statuses map to dedicated actions; any other status, such as BLACK_OUT, gets NONE.
     */
    private PlaybackErrorPlaceholder.RetryButtonAction getAuthorizationStatusRetryButtonAction(AuthorizationStatus status)
    {
        switch (status)
        {
            case PARENTAL_LOCK:
                return PlaybackErrorPlaceholder.RetryButtonAction.PARENTAL_CONTROL_LOCK;
            case MOBILE_PLAYBACK_DISABLED_BY_USER:
                return PlaybackErrorPlaceholder.RetryButtonAction.MOBILE_PLAYBACK_DISABLED;
            case INSUFFICIENT_EXTERNAL_PROTECTION:
                return PlaybackErrorPlaceholder.RetryButtonAction.HDCP_RETRY;
            case WARNING_TBR_PACKAGE_USAGE:
                return PlaybackErrorPlaceholder.RetryButtonAction.WARNING_TBR_PACKAGE_USAGE;
            default:
                return PlaybackErrorPlaceholder.RetryButtonAction.NONE;
        }
    }

    @Override
    public SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholder()
    {
        // Returns the subject itself, typed as a plain observable.
        return playbackErrorPlaceholderObservable;
    }

    @Override
    public SCRATCHObservable<PlaybackErrorState> playbackErrorState()
    {
        // Returns the single derived stream built in the constructor rather than building a new
        // chain on each call.
        return playbackErrorState;
    }

    /**
     * Keeps only statuses whose isAuthorized is false; authorized statuses never reach
     * handleAuthorizationStatus.
     */
    private static class UnauthorizedAuthorizationStatusFilter implements SCRATCHFilter<AuthorizationStatus>
    {
        @Override
        public boolean passesFilter(AuthorizationStatus value)
        {
            return !value.isAuthorized();
        }
    }

    /**
     * Each published placeholder switches the state source to the authorization stream mapped to a
     * state. Since the subject publishes at most once, the state follows that one stream after the
     * first error.
     */
    private static class PlaybackErrorStateMapper implements SCRATCHFunction<PlaybackErrorPlaceholder, SCRATCHObservable<PlaybackErrorState>>
    {
        private final SCRATCHObservable<AuthorizationStatus> authorizationStatus;

        private PlaybackErrorStateMapper(SCRATCHObservable<AuthorizationStatus> authorizationStatus)
        {
            this.authorizationStatus = authorizationStatus;
        }

        @Override
        public SCRATCHObservable<PlaybackErrorState> apply(PlaybackErrorPlaceholder input)
        {
            return authorizationStatus.map(new SCRATCHFunction<AuthorizationStatus, PlaybackErrorState>()
            {
                @Override
                public PlaybackErrorState apply(AuthorizationStatus input)
                {
                    // An authorized status clears the state to NONE even though the published
                    // placeholder remains.
                    if (input.isAuthorized())
                    {
                        return PlaybackErrorState.NONE;
                    }

                    return SHOULD_TICK_WITH_CLOCK_AUTHORIZATION_STATUSES.contains(input) ? PlaybackErrorState.SHOULD_TICK_WITH_CLOCK : PlaybackErrorState.ERROR;
                }
            });
        }
    }

    /**
     * Carries the subject, the placeholder and the logger as fields, so it needs no reference back
     * to the handler.
     */
    private static class NotifyPlaybackErrorPlaceholderTask implements SCRATCHNormalQueueTask
    {
        private final SCRATCHBehaviorSubject<PlaybackErrorPlaceholder> playbackErrorPlaceholderObservable;
        private final PlaybackErrorPlaceholder playbackErrorPlaceholder;
        private final Logger logger;

        public NotifyPlaybackErrorPlaceholderTask(SCRATCHBehaviorSubject<PlaybackErrorPlaceholder> playbackErrorPlaceholderObservable,
                                                  PlaybackErrorPlaceholder playbackErrorPlaceholder,
                                                  Logger logger)
        {
            this.playbackErrorPlaceholderObservable = playbackErrorPlaceholderObservable;
            this.playbackErrorPlaceholder = playbackErrorPlaceholder;
            this.logger = logger;
        }

        @Override
        public void run()
        {
            // Reads the ENGLISH entry of the message map, which each of the three handlers fills
            // before queuing.
            logger.d("A playback error occurred - title : %s - description : %s - detailedDescription : %s",
                    playbackErrorPlaceholder.errorMessage().get(Language.ENGLISH).getTitle(),
                    playbackErrorPlaceholder.errorMessage().get(Language.ENGLISH).getDescription(),
                    playbackErrorPlaceholder.detailedDescription());
            // Only the first placeholder is published; the subject then completes
            if (playbackErrorPlaceholderObservable.getLastResult() == null)
            {
                // The placeholder is emitted before completion, so subscribers receive the value
                // before the completion signal; any later task then finds a non-null last result
                // and publishes nothing.
                playbackErrorPlaceholderObservable.notifyEventIfChanged(playbackErrorPlaceholder);
                playbackErrorPlaceholderObservable.dispatchOnCompleted();
            }
        }
    }
}
