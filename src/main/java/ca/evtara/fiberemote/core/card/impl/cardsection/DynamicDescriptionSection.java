/*
 * Builds a card's description section from public fields that callers fill in, and turns them into
 * an ordered list of sub-sections. Callers set the fields and then call updateData to rebuild; the
 * two list setters call it for them. Each generator returns null or an empty list when its data is
 * absent, and the results go through AssetCardSubSectionHelper, whose spaced output becomes the
 * section's sub-sections. initializeTransients sets up the formatters and subscribes for the VOD
 * provider collection, which the next rebuild reads to decide whether a provider page link
 * appears. The same fields also answer CardSummary queries for durations, rental dates, rental
 * period and price.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.HumanReadableDateFormatter;
import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.PvrRecordingWarningSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.AssetDescriptionSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.AssetDescriptiveFieldsSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.CinocheScoreSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.DescriptiveField;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.HyperlinkSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.MarkerTextSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.RottenTomatoesScoreSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SeparatorSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SeriesEpisodeInfoSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SeriesEpisodeTitleSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SourceDefinitionCaptionSubSectionImpl;
import ca.evtara.fiberemote.core.card.impl.AssetCardSubSectionHelper;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Changing a public field does not change the shown sub-sections until updateData runs again,
 * though the CardSummary getters read the fields directly.
 */
public class DynamicDescriptionSection extends DynamicCardSectionImpl implements CardSummary
{
    /**
     * Becomes the description text sub-section only when it is not blank.
     */
    public String description;

    /**
     * Joined with ", " into a single descriptive field.
     */
    public List<String> genres;

    public RottenTomatoesScore rottenTomatoesScore;

    public CinocheScore cinocheScore;

    /**
     * Used with episodeNumber only when formattedEpisode is null, and only when both are positive.
     */
    public Integer seasonNumber;

    public Integer episodeNumber;

    /**
     * Takes precedence over seasonNumber and episodeNumber whenever it is non-null.
     */
    public String formattedEpisode;

    public String episodeTitle;

    /**
     * Suppresses only the episode title sub-section; getEpisodeTitle still returns the title.
     */
    public boolean hideEpisodeTitleField;

    public String productionYear;

    /**
     * Ignored for display when recordingDurationInSeconds is positive.
     */
    public Integer durationInSeconds;
    
    /**
     * When positive, it wins over durationInSeconds and is wrapped in the recorded-duration mask.
     */
    public Integer recordingDurationInSeconds;

    /**
     * Formatted relative to dateProvider.now() as a descriptive field.
     */
    public KompatInstant scheduleStartDate;

    /**
     * Shown with the localized rating label as a prefix, and only when not blank.
     */
    public String displayRating;

    /**
     * Any non-null value, even an empty one, yields a caption sub-section.
     */
    public String sourceDefinitionDisclaimer;

    /**
     * Used together with svodSubProviderId both to find the provider and to build its page route.
     */
    public String svodProviderId;

    public String svodSubProviderId;

    /**
     * Drives both the "new" marker sub-section and the isNew observable.
     */
    public boolean isNewField = false;

    /**
     * Converted to seconds for display; zero, negative or null hides it.
     */
    public Integer rentalPeriodInMinutes;

    public KompatInstant rentalEndDate;

    /**
     * Starts as UNKNOWN, which makes the rental end date text null until a type is set.
     */
    public ProductType productType = ProductType.UNKNOWN;

    /**
     * Only TVOD enables the rental end date and rental period texts.
     */
    public PurchaseType purchaseType = PurchaseType.UNKNOWN;

    /**
     * When true, getRentalPeriodForDisplay returns null even for TVOD.
     */
    public boolean rented;

    public int priceInCents;

    /**
     * Replaced only by a successful provider load; until then, lookups search the empty
     * collection.
     */
    private VodProviderCollection vodProviders;

    /**
     * Starts as an empty list so that updateData works before either setter has been called.
     */
    private List<AvailabilitySubSection> availabilitySubSections = Collections.emptyList();

    private List<PvrRecordingWarningSubSection> pvrRecordingWarningSubSection = Collections.emptyList();

    private final HumanReadableDateFormatter humanReadableDateFormatter = HumanReadableDateFormatter.sharedInstance();

    /**
     * Transient and assigned in initializeTransients, so it is null until that method has run.
     */
    private transient DateFormatter dateFormatter;

    private transient DateFormatterAccessible dateFormatterAccessible;

    /**
     * Resolved once in the constructor from the current service factory; later changes to the
     * factory do not reach this instance.
     */
    protected final DateProvider dateProvider;

    protected final NavigationService navigationService;

    public DynamicDescriptionSection()
    {
        // Tags the section as the DESCRIPTION dynamic type.
        super(DynamicCardSection.DynamicType.DESCRIPTION);

        dateProvider = EnvironmentFactory.currentServiceFactory.provideDateProvider();
        navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
    }

    @Override
    protected void initializeTransients()
    {
        // The superclass transients are set up first.
        super.initializeTransients();

        dateFormatter = EnvironmentFactory.currentServiceFactory.provideDateFormatter();
        dateFormatterAccessible = EnvironmentFactory.currentEnvironment.provideDateFormatterAccessible();
        // Resets to the empty collection so that a rebuild before provider data arrives finds no
        // provider instead of reading a stale or null value.
        vodProviders = VodProviderCollection.EMPTY_COLLECTION;

        // Skips pending states and takes only the first settled one, so the callback fires at most
        // once. It does not call updateData, so a provider link shows up only on the next rebuild.
        EnvironmentFactory.currentServiceFactory.provideVodProvidersService().vodProviderCollection()
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .subscribe(onVodProviderAvailable());
    }

    private SCRATCHObservableCallback<SCRATCHStateData<VodProviderCollection>> onVodProviderAvailable()
    {
        return new SCRATCHObservableCallback<SCRATCHStateData<VodProviderCollection>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<VodProviderCollection> vodProviderData)
            {
                // A failed load leaves the previous collection, normally the empty one, in place.
                if (vodProviderData.isSuccess())
                {
                    vodProviders = vodProviderData.getData();
                }
            }
        };
    }

    /**
     * The order of the add calls is the display order: availability, PVR warnings, new marker,
     * episode title, episode info, disclaimer, descriptive fields, scores, description and
     * provider link.
     */
    public void updateData()
    {
        AssetCardSubSectionHelper assetCardSubSectionHelper = new AssetCardSubSectionHelper();

        assetCardSubSectionHelper.addAll(generateNewAvailabilitySubSections());
        assetCardSubSectionHelper.addAll(generatePvrRecordingWarningSubsection());
        assetCardSubSectionHelper.add(generateNewMarkerSubsection());
        assetCardSubSectionHelper.add(generateEpisodeTitleSubsection());
        assetCardSubSectionHelper.add(generateSeriesEpisodeInfoSubsection());
        assetCardSubSectionHelper.add(generateSourceDefinitionDisclaimer());
        assetCardSubSectionHelper.add(generateDescriptiveFieldsSubsection());
        assetCardSubSectionHelper.add(generateRottenTomatoesScoreSubSection());
        assetCardSubSectionHelper.add(generateCinocheScoreSubSection());
        assetCardSubSectionHelper.add(generateDescriptionTextSubSection());
        // Uses vodProviders as it stands at this call, so a provider list that arrives later needs
        // another rebuild.
        assetCardSubSectionHelper.add(createVodProviderPageHyperlink(vodProviders, svodProviderId, svodSubProviderId));

        setSubSections(assetCardSubSectionHelper.generateSubSectionsWithSpacers());
    }

    private List<DynamicCardSubSection> generateNewAvailabilitySubSections()
    {
        // Capacity is one more than the list size to leave room for the trailing separator.
        List<DynamicCardSubSection> sectionList = new ArrayList<>(availabilitySubSections.size() + 1);
        sectionList.addAll(availabilitySubSections);
        // A separator follows the availability items only when there are some; two items give a
        // list of three, and none gives an empty list.
        if (!sectionList.isEmpty())
        {
            sectionList.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.MEDIUM, SeparatorSubSection.LineSize.DEFAULT));
        }
        return sectionList;
    }

    private List<DynamicCardSubSection> generatePvrRecordingWarningSubsection()
    {
        // Same pattern as the availability list, but the result is wrapped as unmodifiable.
        List<DynamicCardSubSection> sectionList = new ArrayList<>(pvrRecordingWarningSubSection.size() + 1);
        sectionList.addAll(pvrRecordingWarningSubSection);
        if (!sectionList.isEmpty())
        {
            sectionList.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.MEDIUM, SeparatorSubSection.LineSize.DEFAULT));
        }
        return Collections.unmodifiableList(sectionList);
    }

    private DynamicCardSubSection generateNewMarkerSubsection()
    {
        // Returns null when the flag is false, so no marker is shown.
        return isNewField ? new MarkerTextSubSectionImpl(CoreLocalizedStrings.SHOWCARD_PROGRAM_MARKER_NEW_STATE.get(), true) : null;
    }

    private DynamicCardSubSection generateEpisodeTitleSubsection()
    {
        // The title needs both the flag to be off and a non-empty title.
        if (!hideEpisodeTitleField && StringUtils.isNotEmpty(episodeTitle))
        {
            return new SeriesEpisodeTitleSubSectionImpl(episodeTitle);
        }
        return null;
    }

    private DynamicCardSubSection generateSeriesEpisodeInfoSubsection()
    {
        // A non-null formattedEpisode is used as is, even when it is empty, and the numeric fields
        // are then never consulted.
        if (formattedEpisode != null)
        {
            return new SeriesEpisodeInfoSubSectionImpl(formattedEpisode);
        }
        else if (IntegerUtils.isPositiveValue(seasonNumber) && IntegerUtils.isPositiveValue(episodeNumber))
        {
            // For example, season 2 and episode 5 are formatted by ProgramUtils into one label; a
            // missing or non-positive number on either side gives null.
            return new SeriesEpisodeInfoSubSectionImpl(ProgramUtils.formatSeriesEpisodeNumber(seasonNumber, episodeNumber));
        }
        return null;
    }

    private DynamicCardSubSection generateSourceDefinitionDisclaimer()
    {
        if (sourceDefinitionDisclaimer != null)
        {
            return new SourceDefinitionCaptionSubSectionImpl(sourceDefinitionDisclaimer);
        }
        return null;
    }

    private DynamicCardSubSection generateDescriptiveFieldsSubsection()
    {
        //---------------------------
        // Descriptive fields section
        //---------------------------
        AssetDescriptiveFieldsSubSectionImpl askSubSection = new AssetDescriptiveFieldsSubSectionImpl();

        // Fields are added in a fixed order: year, genres, duration, schedule date, rating, rental
        // period.
        if (StringUtils.isNotEmpty(productionYear))
        {
            // An empty name means the value is added without a label prefix.
            addDescriptiveField(askSubSection, "", productionYear);
        }

        if (SCRATCHCollectionUtils.isNotEmpty(genres))
        {
            // For example, ["Drama", "Comedy"] becomes "Drama, Comedy".
            addDescriptiveField(askSubSection, "", Joiner.on(", ").join(genres));
        }

        String displayDuration = getDisplayDuration();
        if (displayDuration != null)
        {
            // The visual text and the accessible text come from parallel methods, so both pick the
            // same duration.
            addDescriptiveField(askSubSection, "", displayDuration, getDisplayDurationAccessibleDescription());
        }

        KompatInstant clonedScheduleStartDate = getClonedScheduleStartDate();
        if (clonedScheduleStartDate != null)
        {
            // The date is shown relative to the current time from dateProvider, using the
            // SHORT_MONTH_LONG_DAY format.
            addDescriptiveField(askSubSection,
                                "",
                                DateFormatterUtils.formatRelativeDateAndTime(dateFormatter,
                                                                             dateProvider.now(),
                                                                             clonedScheduleStartDate,
                                                                             DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY));
        }

        if (StringUtils.isNotBlank(displayRating))
        {
            addDescriptiveField(askSubSection, CoreLocalizedStrings.SHOWCARD_DESCRIPTION_RATING_FIELD_LABEL.get(), displayRating);
        }

        if (IntegerUtils.isPositiveValue(rentalPeriodInMinutes))
        {
            // Minutes are converted to seconds and cast to int for the formatter; for example,
            // 2880 minutes gives 172800 seconds.
            addDescriptiveField(askSubSection, CoreLocalizedStrings.SHOWCARD_DESCRIPTION_RENTAL_DURATION_FIELD_LABEL.get(),
                                humanReadableDateFormatter.formatDuration((int) TimeUnit.MINUTES.toSeconds(rentalPeriodInMinutes.intValue())),
                                humanReadableDateFormatter.formatDurationAccessible((int) TimeUnit.MINUTES.toSeconds(rentalPeriodInMinutes.intValue())));
        }
        //add SubSection Only if not empty descriptive fields..
        return askSubSection.descriptiveFieldList.isEmpty() ? null : askSubSection;
    }

    private DynamicCardSubSection generateDescriptionTextSubSection()
    {
        // Description text section
        if (StringUtils.isBlank(description))
        {
            // A null, empty or whitespace-only description gives no sub-section.
            return null;
        }
        return new AssetDescriptionSubSectionImpl(description);
    }

    /**
     * Each guard returns null, so the link appears only when the collection exists, the provider
     * is found, it has a content page, and its name is not blank.
     */
    private DynamicCardSubSection createVodProviderPageHyperlink(VodProviderCollection vodProviderCollection,
                                                                 String svodProviderId,
                                                                 String svodSubProviderId)
    {
        if (vodProviderCollection == null)
        {
            return null;
        }
        // The lookup uses both the provider id and the sub-provider id.
        VodProvider vodProvider = vodProviderCollection.findById(svodProviderId, svodSubProviderId);

        if (vodProvider == null || !vodProvider.isVodContentPageAvailable())
        {
            return null;
        }

        String vodProviderName = StringUtils.defaultString(vodProvider.getName());

        // A provider whose name is missing or blank gets no link, since the name appears in both
        // the route and the text.
        if (StringUtils.isBlank(vodProviderName))
        {
            return null;
        }

        String vodProviderPageRoute = RouteUtil.createVodProviderPageRoute(svodProviderId, svodSubProviderId, vodProviderName);
        // The provider name is inserted into the localized hyperlink mask.
        String hyperlinkText = CoreLocalizedStrings.SHOWCARD_DESCRIPTION_HYPERLINK_TEXT_CHANNEL_VOD_STORE_MASK.getFormatted(vodProviderName);
        return HyperlinkSubSectionImpl.createForRoute(hyperlinkText, vodProviderPageRoute, navigationService);
    }

    private DynamicCardSubSection generateRottenTomatoesScoreSubSection()
    {
        // createInstance decides what a missing score produces.
        return RottenTomatoesScoreSubSectionImpl.createInstance(rottenTomatoesScore);
    }

    private DynamicCardSubSection generateCinocheScoreSubSection()
    {
        return CinocheScoreSubSectionImpl.createInstance(cinocheScore);
    }

    private void addDescriptiveField(AssetDescriptiveFieldsSubSectionImpl assetCardSubSection, String name, Object value)
    {
        // Delegates with no accessible description.
        addDescriptiveField(assetCardSubSection, name, value, null);
    }

    private void addDescriptiveField(AssetDescriptiveFieldsSubSectionImpl assetCardSubSection, String name, Object value, String accessibleDescription)
    {
        // Skips null values, and values whose toString is blank, so a caller can pass optional
        // data without checking it first.
        if (value != null)
        {
            if (StringUtils.isNotBlank(value.toString()))
            {
                // For example, a name of "Rating" and a value of "PG" give "Rating: PG", while an
                // empty name gives "PG".
                String prefix = StringUtils.isNotEmpty(name) ? name + ": " : "";
                assetCardSubSection.descriptiveFieldList.add(new DescriptiveField(prefix + value, accessibleDescription));
            }
        }
    }

    @Override
    public SCRATCHObservable<Boolean> isNew()
    {
        // Returns a fixed observable for the flag at call time; later changes to isNewField do not
        // reach it.
        return isNewField ? SCRATCHObservables.justTrue() : SCRATCHObservables.justFalse();
    }

    //------------
    // Util methods
    //------------

    /**
     * Formats the recorded duration when present, otherwise the program duration.
     * @return formatted duration, or null when neither duration is positive
     */
    @Override
    public String getDisplayDuration()
    {
        String displayDuration;
        
        // The recording duration is checked first, so it wins even when the program duration is
        // also set.
        if (IntegerUtils.isPositiveValue(recordingDurationInSeconds))
        {
            displayDuration = CoreLocalizedStrings.RECORDED_DURATION_WITH_SUFFIX_MASK.getFormatted(humanReadableDateFormatter.formatDuration(recordingDurationInSeconds.intValue()));
        }
        else if (IntegerUtils.isPositiveValue(durationInSeconds))
        {
            displayDuration = humanReadableDateFormatter.formatDuration(durationInSeconds.intValue());
        }
        else
        {
            displayDuration = null;
        }
        
        return displayDuration;
    }
    
    /**
     * Accessible counterpart of {@link #getDisplayDuration()}.
     * @return accessible duration description, or null when neither duration is positive
     */
    @Override
    public String getDisplayDurationAccessibleDescription()
    {
        String displayDurationAccessibleDescription;
        
        // Uses the same branch order as getDisplayDuration, so the spoken and visual texts
        // describe the same duration.
        if (IntegerUtils.isPositiveValue(recordingDurationInSeconds))
        {
            displayDurationAccessibleDescription = CoreLocalizedStrings.RECORDED_DURATION_WITH_SUFFIX_MASK.getFormatted(humanReadableDateFormatter.formatDurationAccessible(recordingDurationInSeconds.intValue()));
        }
        else if (IntegerUtils.isPositiveValue(durationInSeconds))
        {
            displayDurationAccessibleDescription = humanReadableDateFormatter.formatDurationAccessible(durationInSeconds.intValue());
        }
        else
        {
            displayDurationAccessibleDescription = null;
        }
        
        return displayDurationAccessibleDescription;
    }

    private KompatInstant getClonedScheduleStartDate()
    {
        return SCRATCHDateUtils.cloneDate(scheduleStartDate);
    }

    public void setAvailabilitySubSections(List<AvailabilitySubSection> availabilitySubSections)
    {
        // Stores the caller's list reference as given and rebuilds the sub-sections immediately.
        this.availabilitySubSections = availabilitySubSections;
        updateData();
    }

    public void setPvrRecordingWarningSubSection(List<PvrRecordingWarningSubSection> pvrRecordingWarningSubSection)
    {
        // Stores the caller's list reference as given and rebuilds the sub-sections immediately.
        this.pvrRecordingWarningSubSection = pvrRecordingWarningSubSection;
        updateData();
    }

    @Override
    public String getRentalEndDateForDisplay(DateFormatter.DateFormat priceDateFormat)
    {
        // Uses the visual formatter, while the accessible variant below shares the same logic with
        // a different formatter.
        return formatRentalEndDate(dateFormatter, priceDateFormat);
    }

    @Override
    public String getRentalEndDateAccessibleDescription(DateFormatter.DateFormat priceDateFormat)
    {
        return formatRentalEndDate(dateFormatterAccessible, priceDateFormat);
    }

    /**
     * The parameter shadows the field, so each caller chooses the visual or the accessible
     * formatter.
     */
    private String formatRentalEndDate(DateFormatter dateFormatter, DateFormatter.DateFormat priceDateFormat)
    {
        // Only TVOD purchases have an end date text; every other type gives null.
        if (getPurchaseType() != PurchaseType.TVOD)
        {
            return null;
        }

        KompatInstant now = dateProvider.now();
        KompatInstant endDate = getRentalEndDate();

        if (endDate == null)
        {
            return null;
        }
        else
        {
            // The end date is formatted relative to now and then wrapped in the rental end period
            // mask.
            return CoreLocalizedStrings.CARD_RENTAL_END_PERIOD_MASK.getFormatted(DateFormatterUtils.formatRelativeDateAndTime(dateFormatter,
                                                                                                                              now,
                                                                                                                              endDate,
                                                                                                                              priceDateFormat));
        }
    }

    @Override
    public String getRentalPeriodForDisplay()
    {
        // Shown only for TVOD items that are not yet rented.
        if (getPurchaseType() == PurchaseType.TVOD && !isRented())
        {
            Integer rentalPeriodInMinutes = getRentalPeriodInMinutes();
            // A null period counts as zero seconds; a long is used here, so there is no int cast
            // as in the descriptive field. For example, 1440 minutes gives 86400 seconds.
            long rentalPeriodInSeconds = rentalPeriodInMinutes == null ? 0 : TimeUnit.MINUTES.toSeconds(rentalPeriodInMinutes);
            if (rentalPeriodInSeconds <= 0)
            {
                return null;
            }
            else
            {
                String formattedDuration = HumanReadableDateFormatter.sharedInstance().formatDuration(rentalPeriodInSeconds, false);
                return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_INFORMATION_PERIOD_MASK.getFormatted(formattedDuration);
            }
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getPriceForDisplay()
    {
        // Passes the raw cent amount to the formatter; for example, 499 is formatted from cents,
        // not dollars.
        return CadCurrencyFormatter.formatPriceWithCents(priceInCents);
    }

    /**
     * Resets the content fields but leaves isNewField, the rental, product, purchase and price
     * fields, and both sub-section lists as they are. It also does not call updateData, so the
     * shown sub-sections stay until the next rebuild.
     */
    public void clear()
    {
        hideEpisodeTitleField = false;
        episodeTitle = null;
        seasonNumber = null;
        episodeNumber = null;
        sourceDefinitionDisclaimer = null;
        formattedEpisode = null;
        productionYear = null;
        genres = null;
        durationInSeconds = null;
        recordingDurationInSeconds = null;
        scheduleStartDate = null;
        displayRating = null;
        rentalPeriodInMinutes = null;
        description = null;
        rottenTomatoesScore = null;
        cinocheScore = null;
        svodProviderId = null;
        svodSubProviderId = null;
    }

    //--Getters

    @Override
    public List<AvailabilitySubSection> getAvailabilitySubSections()
    {
        // Returns the stored list itself, not a copy.
        return availabilitySubSections;
    }

    @Override
    public CinocheScore getCinocheScore()
    {
        return cinocheScore;
    }

    @Override
    public String getDisplayDescription()
    {
        return description;
    }

    @Override
    public String getDisplayEpisode()
    {
        return formattedEpisode;
    }

    @Override
    public String getDisplayRating()
    {
        return displayRating;
    }

    @Override
    public Integer getEpisodeNumber()
    {
        return episodeNumber;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    @Override
    public List<String> getGenres()
    {
        return genres;
    }

    @Override
    public ProductType getProductType()
    {
        return productType;
    }

    @Override
    public String getProductionYear()
    {
        return productionYear;
    }

    @Override
    public PurchaseType getPurchaseType()
    {
        return purchaseType;
    }

    @Override
    public List<PvrRecordingWarningSubSection> getPvrRecordingWarningSubSections()
    {
        // Returns the stored list itself, not a copy.
        return pvrRecordingWarningSubSection;
    }

    public KompatInstant getRentalEndDate()
    {
        return rentalEndDate;
    }

    public Integer getRentalPeriodInMinutes()
    {
        return rentalPeriodInMinutes;
    }

    @Override
    public RottenTomatoesScore getRottenTomatoesScore()
    {
        return rottenTomatoesScore;
    }

    @Override
    public Integer getSeasonNumber()
    {
        return seasonNumber;
    }

    @Override
    public boolean hideEpisodeTitle()
    {
        return hideEpisodeTitleField;
    }

    @Override
    public boolean isRented()
    {
        return rented;
    }

}
