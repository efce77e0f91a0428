package ca.evtara.fiberemote.core.ui.dynamic.page.buttons;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Represents a delete content button to be shown in the toolbar of some pages.
 * Buttons of this type share some configuration details such as style and enabling logic.
 */
abstract class DestructivePageToolbarButton extends MetaButtonExImpl
{

    private final SCRATCHObservable<String> labelObservable;
    private final SCRATCHObservable<Boolean> isVisibleObservable;
    private final SCRATCHObservable<Boolean> isEnabledObservable;


    /**
     * The button is enabled only while the item count is greater than zero.
     */
    public DestructivePageToolbarButton(SCRATCHObservable<String> labelObservable,
                                        SCRATCHObservable<Boolean> isVisibleObservable,
                                        SCRATCHObservable<Integer> itemCountObservable)
    {
        this.labelObservable = labelObservable;
        this.isVisibleObservable = isVisibleObservable;
        this.isEnabledObservable = itemCountObservable
                .map(new ItemCountToButtonEnabledMapper())
        ;
    }

    /**
     * The style is fixed to destructive for every subclass, whatever the button's state.
     */
    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return SCRATCHObservables.just(MetaButtonStyle.DESTRUCTIVE);
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabledObservable;
    }


    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisibleObservable;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return labelObservable;
    }

    /**
     * Because of auto-unboxing, a null count throws instead of disabling the button. A count of 0
     * or any negative value disables it.
     */
    private static class ItemCountToButtonEnabledMapper implements SCRATCHFunction<Integer, Boolean>
    {
        @Override
        public Boolean apply(Integer itemCount)
        {
            return itemCount > 0;
        }
    }
}
