/*
 * Turns the sub-sections collected through add and addAll into a flat list with separators.
 * Generation copies the collected list, folds certain adjacent sub-section sequences into
 * temporary group holders, then expands them again. Grouped items therefore sit next to each other
 * with no separator between them, every other entry gets a medium separator before it, and the
 * whole list is framed by large separators.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptiveFieldsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.MarkerTextSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeInfoSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeTitleSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.BaseDynamicCardSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.SeparatorSubSectionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Add the SubSections one-by-one and get a list back with Separators that makes sense.
 * You may add null SubSections and they will be ignored
 * You may NOT add Separators. 
 * If needed, use the addAll method.
 * 
 * When there is no SubSections, we will not generate Separators.
 */
public class AssetCardSubSectionHelper
{
    /**
     * Temporary holder for a run of sub-sections that must stay together; it exists only during
     * generateSubSectionsWithSpacers.
     */
    public static class GroupedDynamicCardSubSection extends BaseDynamicCardSubSectionImpl
    {
        final List<DynamicCardSubSection> groupedItems = new ArrayList<DynamicCardSubSection>();
    }

    private final List<DynamicCardSubSection> subSections = new ArrayList<DynamicCardSubSection>();
    /**
     * Working copy rebuilt on each generation, so calling generateSubSectionsWithSpacers again
     * starts over from the collected sub-sections.
     */
    private List<DynamicCardSubSection> groupedSubSection = Collections.emptyList();

    public List<DynamicCardSubSection> generateSubSectionsWithSpacers()
    {
        groupedSubSection = new ArrayList<DynamicCardSubSection>(subSections);
        // Longer patterns go first, so a marker, title and info run becomes one group before
        // shorter pairs could split it. Each call folds at most the first match. Example: marker,
        // title, info, fields gives LARGE, marker, title, info, MEDIUM, fields, LARGE, because the
        // title is already inside a group when the title-and-fields pattern is tried.
        groupItems(MarkerTextSubSection.class, SeriesEpisodeTitleSubSection.class, SeriesEpisodeInfoSubSection.class);
        groupItems(MarkerTextSubSection.class, SeriesEpisodeTitleSubSection.class);
        groupItems(MarkerTextSubSection.class, SeriesEpisodeInfoSubSection.class);
        groupItems(MarkerTextSubSection.class, SeriesEpisodeInfoSubSection.class);
        groupItems(SeriesEpisodeTitleSubSection.class, SeriesEpisodeInfoSubSection.class);
        groupItems(SeriesEpisodeTitleSubSection.class, AssetDescriptiveFieldsSubSection.class);
        return unGroupItems();
    }

    private List<DynamicCardSubSection> unGroupItems()
    {
        List<DynamicCardSubSection> unGrouped = new ArrayList<DynamicCardSubSection>();
        for (DynamicCardSubSection dynamicCardSubSection : groupedSubSection)
        {
            // Puts a separator before every entry; the first one is replaced below.
            unGrouped.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.MEDIUM));
            
            if (dynamicCardSubSection instanceof GroupedDynamicCardSubSection)
            {
                GroupedDynamicCardSubSection groupedItem = (GroupedDynamicCardSubSection) dynamicCardSubSection;
                unGrouped.addAll(groupedItem.groupedItems);
            }
            else
            {
                unGrouped.add(dynamicCardSubSection);
            }

        }
        // Empty input stays empty, so no separators are produced when there are no sub-sections.
        if (!unGrouped.isEmpty())
        {
            unGrouped.set(0, new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.LARGE));
            unGrouped.add(new SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize.LARGE));
        }
        return unGrouped;
    }

    /**
     * Only the first match in the list is folded, because of the break. The removal loop takes
     * groupClass.length items from the same index as later items shift down, which keeps their
     * order.
     */
    private void groupItems(Class... groupClass)
    {
        for (int currentIndex = 0; currentIndex < groupedSubSection.size(); currentIndex++)
        {
            if (matchClasses(groupClass, currentIndex))
            {
                GroupedDynamicCardSubSection groupedItem = new GroupedDynamicCardSubSection();
                for (int i = groupClass.length; i > 0; i--)
                {
                    groupedItem.groupedItems.add(groupedSubSection.remove(currentIndex));
                }
                groupedSubSection.add(currentIndex, groupedItem);
                break;
            }
        }
    }

    private boolean matchClasses(final Class[] groupClass, final int currentIndex)
    {
        // Too few items left for the pattern means no match, which also avoids reading past the
        // end.
        if (groupedSubSection.size() - currentIndex < groupClass.length)
        {
            return false;
        }

        int currentGroupIndex = currentIndex;
        for (final Class itemClazz : groupClass)
        {
            // Tests the runtime class with isAssignableFrom, so subclasses and implementations of
            // a pattern type match too.
            if (!itemClazz.isAssignableFrom(groupedSubSection.get(currentGroupIndex).getClass()))
            {
                return false;
            }
            currentGroupIndex++;
        }
        return true;
    }

    public void add(final DynamicCardSubSection subSection)
    {
        // Null sub-sections are dropped here, so later steps never see them.
        if (subSection != null)
        {
            subSections.add(subSection);
        }
    }

    /**
     * Block null
     */
    public void addAll(final List<DynamicCardSubSection> subSections)
    {
        if (subSections != null)
        {
            this.subSections.addAll(subSections);
        }
    }
}
