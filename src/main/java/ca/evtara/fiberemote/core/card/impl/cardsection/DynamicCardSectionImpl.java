/*
 * A dynamic card section whose subsection list and highlighted index live in behavior subjects,
 * updated through the setters and read through observables. Only dynamicType is serialized. Both
 * subjects are transient and are recreated after construction and after deserialization, so a
 * restored section starts with no subsections and an index of -1 until the setters run again.
 * content() gives a one-shot view of the list, while observableContent() keeps delivering updates.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public class DynamicCardSectionImpl extends SCRATCHAttachableMultipleTimes implements DynamicCardSection
{
    protected transient SCRATCHBehaviorSubject<List<DynamicCardSubSection>> subSections;
    private final              DynamicCardSection.DynamicType  dynamicType;
    private transient          SCRATCHBehaviorSubject<Integer> highlightedSubSectionIndex;

    public DynamicCardSectionImpl(DynamicCardSection.DynamicType dynamicType)
    {
        this.dynamicType = dynamicType;

        // The subjects are transient and not final, so they must be created here and again in
        // readObject.
        initializeTransients();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        inputStream.defaultReadObject();
        // defaultReadObject leaves transient fields null, so the subjects are rebuilt; values set
        // before serialization are not restored.
        initializeTransients();
    }

    protected void initializeTransients()
    {
        // The list subject has no initial value, unlike the index subject, which starts at -1.
        subSections = SCRATCHObservables.behaviorSubject();
        this.highlightedSubSectionIndex = SCRATCHObservables.behaviorSubject(-1);
    }

    @Override
    public CardSection.Type getSectionType()
    {
        return CardSection.Type.DYNAMIC;
    }

    @Override
    public SCRATCHOperation<List<DynamicCardSubSection>> content()
    {
        final SCRATCHShallowOperation<List<DynamicCardSubSection>> operation = new SCRATCHShallowOperation<>();
        // first() takes a single value, so the operation succeeds once, when the list is present
        // or first set; later updates do not reach it.
        subSections.first().subscribe(new SCRATCHObservableCallback<List<DynamicCardSubSection>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, List<DynamicCardSubSection> programSubSections)
            {
                operation.dispatchSuccess(programSubSections);
            }
        });
        return operation;
    }

    @Override
    public String getSectionName()
    {
        // Resolved from the dynamic type's localized string on every call.
        return getDynamicSectionType().getLocalizedString().get();
    }

    public void setSubSections(List<DynamicCardSubSection> subSections)
    {
        this.subSections.notifyEvent(subSections);
    }

    public void setHighlightedSubSectionIndex(int highlightedSubSectionIndex)
    {
        this.highlightedSubSectionIndex.notifyEvent(highlightedSubSectionIndex);
    }

    @Override
    public String getDataNotAvailableText()
    {
        return "";
    }

    @Override
    public DynamicCardSection.DynamicType getDynamicSectionType()
    {
        return dynamicType;
    }

    @Override
    public SCRATCHObservable<Integer> highlightedSubSectionIndex()
    {
        return highlightedSubSectionIndex;
    }

    @Override
    public SCRATCHObservable<List<DynamicCardSubSection>> observableContent()
    {
        return subSections;
    }
}
