/*
 * Builds a demo options card from an ordered list of UseCase constants, where each constant can
 * contribute sections, footer text or an accessible title. The constructor computes the header,
 * footer, sections and accessible description once and wraps each in a fixed observable or holder,
 * so the card never changes after creation. The order of the given use cases sets the order of
 * both the sections and the footer paragraphs. When withPlaceholders is set, a labelled
 * placeholder section goes before each use case's own sections, and the first use case's title
 * becomes the accessible description.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.integrationtest.LoremIpsum;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DemoOptionsCardViewModelController extends SCRATCHAttachableOnce implements OptionsCardViewModelController
{
    private final NavigationService navigationService;
    private final DemoOptionsCardHeaderViewModel header;
    private final MetaLabel footer;
    /**
     * Holds a single successful state wrapping the list built in the constructor; there is no
     * loading or error state.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections;
    private final String accessibleDescription;

    /**
     * Each constant overrides either createSections or createFooterLines; the defaults are an
     * empty list and an empty string, so a section case adds no footer and a footer case adds no
     * section.
     */
    public enum UseCase implements SCRATCHKeyType
    {
        /**
         * One item with a header and a left logo loaded through UrlImageFlowFactory, which sizes
         * the image to the cell.
         */
        ITEM_WITH_IMAGE_AND_HEADER
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setHeader("Header")
                                .setLeftImageFlow(new UrlImageFlowFactory("https://tv-stg.example/api/artwork/v3/artworks/channel-logos/FIBE_CRVFR/602aead108813b0001fc7c04/%dx%d-scale@fit.png#LOGO_MONOCHROME", "Crave"))
                );
            }
        },
        /**
         * Same logo item as ITEM_WITH_IMAGE_AND_HEADER, but with an empty header string, to
         * compare the two layouts.
         */
        ITEM_WITH_IMAGE_NO_HEADER
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setHeader("")
                                .setLeftImageFlow(new UrlImageFlowFactory("https://tv-stg.example/api/artwork/v3/artworks/channel-logos/FIBE_CRVFR/602aead108813b0001fc7c04/%dx%d-scale@fit.png#LOGO_MONOCHROME", "Crave"))
                );
            }
        },
        /**
         * Only the left image is hidden through GONE_IMAGE_FLOW; every other item field keeps its
         * default.
         */
        ITEM_WITHOUT_IMAGE
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel().setLeftImageFlow(DemoOptionsCardSectionViewModel.GONE_IMAGE_FLOW));
            }
        },
        /**
         * Mixes English and French in one title to test wrapping of long, accented text.
         */
        LONG_TITLE_TEXT
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setTitle("Title - Those Magnificent Men In Their Flying Machines; Or, How I Flew From London To Paris In 25 Hours 11 Minutes. " +
                                        "Ceci est un text [title] très long pour permettre de vraiment bien valider le layout dans ce cas précis")
                );
            }
        },
        /**
         * The subtitle states that additional info shows only on mobile; this code itself shows it
         * on every platform.
         */
        LONG_ADDITIONAL_INFO_TEXT
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setSubTitle("Note: Additional Info is only visible on mobile platforms")
                                .setAdditionalInfo("Additional Info. Le visionnement sera disponible seulement sur votre récepteur Télé Fibe. " +
                                        "Ceci est un message [additionalinfo] très long pour permettre de vraiment bien valider le layout dans ce cas précis")
                );
            }
        },
        /**
         * Very long title and subtitle with no image, to test wrapping or scrolling when the text
         * takes the full width.
         */
        LONG_TEXT_NO_IMAGE
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setTitle("Title - Long action item title that should wrap or scroll depending on the platform " +
                                                "so simply repeat words here to ensure it is scrolling (1 of 5) " +
                                                "so simply repeat words here to ensure it is scrolling (2 of 5) " +
                                                "so simply repeat words here to ensure it is scrolling (3 of 5) " +
                                                "so simply repeat words here to ensure it is scrolling (4 of 5) " +
                                                "so simply repeat words here to ensure it is scrolling (5 of 5)")
                                .setSubTitle("Subtitle - Long action item description " +
                                        "so simply repeat words here to ensure it is scrolling (1 of 5) " +
                                        "so simply repeat words here to ensure it is scrolling (2 of 5) " +
                                        "so simply repeat words here to ensure it is scrolling (3 of 5) " +
                                        "so simply repeat words here to ensure it is scrolling (4 of 5) " +
                                        "so simply repeat words here to ensure it is scrolling (5 of 5)")
                                .setLeftImageFlow(DemoOptionsCardSectionViewModel.GONE_IMAGE_FLOW)
                );
            }
        },
        /**
         * The item's action navigates to the demo options card route, so a further card opens on
         * top of this one.
         */
        NAVIGATE_SUB_OPTION_CARD
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setSubTitle("Subtitle (Will navigate to an options card)")
                                .setLeftImageFlow(DemoOptionsCardSectionViewModel.GONE_IMAGE_FLOW)
                                .setMetaAction(new NavigateToRouteMetaAction(RouteUtil.createOptionsCardRouteForDemo(), navigationService))
                );
            }
        },
        /**
         * Sets both a left and a right image and attaches an action that closes every open options
         * card.
         */
        CLOSE_ALL_OPTION_CARDS
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setSubTitle("Subtitle (Will close all options cards)")
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_VIEW_ALL))))
                                .setRightImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS))))
                                .setMetaAction(new DemoOptionsCardSectionViewModel.CloseAllOptionsCardsAction(navigationService))
                );
            }
        },
        /**
         * Footer-only case: it adds no section, so a card with only footer cases has no sections
         * unless placeholders are on.
         */
        FOOTER_SINGLE_SHORT_TEXT
        {
            @Override
            public String createFooterLines()
            {
                return "Short footer text";
            }
        },
        FOOTER_SINGLE_LONG_TEXT
        {
            @Override
            public String createFooterLines()
            {
                return "Long footer text that should wrap on multiple lines. " + LoremIpsum.LARGE;
            }
        },
        /**
         * Contains its own blank line, the same separator buildFooterText puts between the footers
         * of different use cases.
         */
        FOOTER_LINE_FEEDS
        {
            @Override
            public String createFooterLines()
            {
                return "This is footer line #1.\n\nThis is footer line #2.";
            }
        },
        /**
         * This constant and the image constants after it each build one item whose only set field
         * is a left image taken from an application resource.
         */
        CARD_OPTIONS_IMAGE_INFO
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_INFO))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_ROUND_INFO
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_CIRCLED_INFO))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_PLAY
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_PLAY))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_VIEW_ALL
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_VIEW_ALL))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_RENTALS
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_MORE_OPTIONS
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_STB
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_STB))))
                );
            }
        },
        CARD_OPTIONS_IMAGE_VERSIONS
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_VERSIONS))))
                );
            }
        },
        /**
         * Unlike the other image cases, the left image is hidden and the resource is placed on the
         * right.
         */
        CARD_OPTIONS_IMAGE_CHECKMARK
        {
            @Override
            public List<SectionViewModel> createSections(NavigationService navigationService)
            {
                return createSingleSectionWithItems(
                        new DemoOptionsCardActionItemViewModel()
                                .setLeftImageFlow(DemoOptionsCardSectionViewModel.GONE_IMAGE_FLOW)
                                .setRightImageFlow(new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_CHECKMARK))))
                );
            }
        };

        /**
         * Wraps the items in exactly one section, passing the constant's name as both of the first
         * two constructor arguments and an empty string as the third.
         */
        public List<SectionViewModel> createSingleSectionWithItems(ItemViewModel... items)
        {
            return TiCollectionsUtils.listOf(new SectionViewModel[]{new DemoOptionsCardSectionViewModel(name(), name(), "", Arrays.asList(items))});
        }

        @Override
        public String getKey()
        {
            return name();
        }

        /**
         * Default for footer-only constants: returns an empty list, so they add no sections.
         */
        public List<SectionViewModel> createSections(NavigationService navigationService)
        {
            return Collections.emptyList();
        }

        /**
         * Called only for the first use case, and only when placeholders are on; e.g.
         * ITEM_WITHOUT_IMAGE gives "Title for ITEM_WITHOUT_IMAGE".
         */
        public String createAccessibleCardTitle()
        {
            return "Title for " + name();
        }

        /**
         * An empty string means no footer; buildFooterText skips it, so it adds no separator.
         */
        public String createFooterLines()
        {
            return "";
        }
    }

    public DemoOptionsCardViewModelController(NavigationService navigationService, MetaButtonEx closeButton, List<UseCase> useCases, boolean withPlaceholders)
    {
        // Assigned before the sections are built because createSections, called a few lines below,
        // passes this field to every use case.
        this.navigationService = navigationService;
        // Only the close button is passed on; the header does not depend on the use cases.
        this.header = new DemoOptionsCardHeaderViewModel(closeButton);
        // The footer text is computed once here and never changes after construction.
        this.footer = MetaLabelExImpl.builder().text(SCRATCHObservables.just(buildFooterText(useCases))).build();
        this.sections = SCRATCHObservables.just(SCRATCHStateData.<List<SectionViewModel>>createSuccess(createSections(useCases, withPlaceholders)));
        this.accessibleDescription = buildAccessibleCardTitle(useCases, withPlaceholders);
    }

    /**
     * Joins the non-empty footer texts of the use cases in list order, with a blank line between
     * them. E.g. [FOOTER_SINGLE_SHORT_TEXT, ITEM_WITHOUT_IMAGE, FOOTER_LINE_FEEDS] gives "Short
     * footer text\n\nThis is footer line #1.\n\nThis is footer line #2.". An empty list, or one
     * with only section cases, gives "".
     */
    private String buildFooterText(List<UseCase> useCases)
    {
        StringBuilder footerBuilder = new StringBuilder();
        for (UseCase useCase : useCases)
        {
            String footerLines = useCase.createFooterLines();
            if (!footerLines.isEmpty())
            {
                // The separator goes only between two footers, never before the first one, so the
                // result never starts with a blank line.
                if (footerBuilder.length() > 0)
                {
                    footerBuilder.append("\n\n");
                }
                footerBuilder.append(footerLines);
            }
        }
        return footerBuilder.toString();
    }

    /**
     * Adds, for each use case in order, an optional placeholder section and then that case's own
     * sections. E.g. [ITEM_WITHOUT_IMAGE, FOOTER_SINGLE_SHORT_TEXT] with placeholders gives three
     * sections (placeholder, item, placeholder), and without placeholders gives one. An empty list
     * gives no sections.
     */
    private List<SectionViewModel> createSections(List<UseCase> useCases, boolean withPlaceholders)
    {
        List<SectionViewModel> sections = new ArrayList<SectionViewModel>();
        for (UseCase useCase : useCases)
        {
            if (withPlaceholders)
            {
                sections.add(createPlaceholderItem(useCase.name()));
            }
            sections.addAll(useCase.createSections(navigationService));
        }
        return sections;
    }

    /**
     * Builds a one-item section that shows the use case name as its title, with an empty header
     * and subtitle and no left image, so the tester can see which case the following sections
     * belong to.
     */
    private SectionViewModel createPlaceholderItem(String useCaseTitle)
    {
        return new DemoOptionsCardSectionViewModel(
                "Placeholder",
                "Placeholder",
                "",
                Arrays.<ItemViewModel>asList(new DemoOptionsCardActionItemViewModel()
                                .setHeader("")
                                .setTitle(useCaseTitle)
                                .setSubTitle("")
                                .setLeftImageFlow(DemoOptionsCardSectionViewModel.GONE_IMAGE_FLOW))
        );
    }

    /**
     * Returns "Title" unless placeholders are on and the list has at least one entry; only then is
     * the first use case's title used. E.g. [LONG_TITLE_TEXT, ITEM_WITHOUT_IMAGE] with
     * placeholders gives "Title for LONG_TITLE_TEXT".
     */
    private String buildAccessibleCardTitle(List<UseCase> useCases, boolean withPlaceholders)
    {
        String recommendationsTitle = "Title";
        if (withPlaceholders && !SCRATCHCollectionUtils.isNullOrEmpty(useCases))
        {
            recommendationsTitle = useCases.get(0).createAccessibleCardTitle();
        }
        return recommendationsTitle;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Each call returns a new observable around the same string computed in the constructor.
        return SCRATCHObservables.just(accessibleDescription);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The card never has an accessible value, so each call gives an empty string observable.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public MetaLabel footer()
    {
        // Returns the same label on every call; its text was fixed in the constructor.
        return footer;
    }

    @Override
    public HeaderViewModel header()
    {
        return header;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections()
    {
        // Returns the same observable on every call, so every subscriber sees the same list.
        return sections;
    }

}
