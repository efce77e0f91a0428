/*
 * Supplies a ViewPager with one page per card section. Each page is a fragment, and the section's
 * type decides which fragment class is used. Page count and titles come straight from the section
 * list held by the adapter. Because it extends FragmentStatePagerAdapter, pages are created on
 * demand through getItem, and pages that are off screen may be destroyed and rebuilt later.
 */
package ca.evtara.fiberemote.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ca.evtara.fiberemote.card.sections.DynamicCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.OnDemandCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.PersonsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ProgramsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.RecordingsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ShowtimesCellsCardSectionFragment;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import java.util.List;

public class CardSectionsAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored as given; any change to this list must be followed by notifyDataSetChanged before the
     * pager sees it.
     */
    private final List<CardSection> cardSections;

    public CardSectionsAdapter(FragmentManager fragmentManager, List<CardSection> cardSections) {
        super(fragmentManager);
        this.cardSections = cardSections;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager only when a page fragment must be created, so each call returns a
        // new fragment.
        CardSection cardSection = cardSections.get(position);

        switch (cardSection.getSectionType()) {

            case PEOPLE:
                return PersonsCellsCardSectionFragment.newInstance();
            case SHOWS:
                return ShowtimesCellsCardSectionFragment.newInstance();
            case SHOWS_PEOPLE:
            case SHOWS_CHANNEL:
                // Both program-style section types share one fragment class.
                return ProgramsCellsCardSectionFragment.newInstance();
            case RECORDINGS:
                return RecordingsCellsCardSectionFragment.newInstance();
            case ON_DEMAND:
                return OnDemandCellsCardSectionFragment.newInstance();
            case DYNAMIC:
                // Only dynamic sections receive their position, which is the same index used for
                // cardSections, so the fragment can tell which section it shows.
                return DynamicCellsCardSectionFragment.newInstance(position);
            default:
                // Any section type without a case here fails fast instead of showing an empty
                // page.
                throw new UnexpectedEnumValueException(cardSection.getSectionType());
        }
    }

    @Override
    public int getCount() {
        return cardSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CardSection cardSection = cardSections.get(position);
        // Dynamic sections carry their own name; every other type takes its title from the type's
        // localized string.
        if (cardSection.getSectionType() == CardSection.Type.DYNAMIC) {
            return ((DynamicCardSection) cardSection).getSectionName();
        }
        return cardSection.getSectionType().getLocalizedString().get();
    }

}
