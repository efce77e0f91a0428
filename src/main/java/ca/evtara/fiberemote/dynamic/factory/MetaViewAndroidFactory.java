/*
 * Base for factories that each turn one kind of MetaView into an Android View.
 * tryCreateAndroidView checks the meta view's runtime class against the supported class and
 * returns null on a mismatch, so the caller can try the next factory. On a match it delegates to
 * the subclass's createView.
 */
package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.View;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHCapture;

public abstract class MetaViewAndroidFactory<T extends MetaView>
{
    private final Class<T> supportedClass;

    MetaViewAndroidFactory(Class<T> supportedClass)
    {
        this.supportedClass = supportedClass;
    }

    static <T> T fetchObservableValue(final SCRATCHObservable<T> observable)
    {
        final SCRATCHCapture<T> targetValue = new SCRATCHCapture<T>();
        // A separate flag is needed because a captured null alone could not tell "no emission"
        // from "emitted null".
        final SCRATCHCapture<Boolean> hasValue = new SCRATCHCapture<>(false);

        observable.first().subscribe(new SCRATCHObservableCallback<T>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, T value)
            {
                targetValue.set(value);
                hasValue.set(true);
            }
        });
        // The check runs right after subscribe returns, so it passes only if the first value was
        // delivered during the subscribe call itself.
        if (!hasValue.get())
        {
            throw new RuntimeException("Cannot capture observable value.");
        }
        return targetValue.get();
    }

    final View tryCreateAndroidView(Context context, final SupportV4MetaViewService metaViewService, MetaView metaView)
    {
        // isAssignableFrom also accepts subclasses of the supported class, so a factory for a base
        // type handles its subtypes too.
        if (!supportedClass.isAssignableFrom(metaView.getClass()))
        {
            // The metaview cannot be handled by this factory
            return null;
        }
        return createView(context, metaViewService, (T) metaView);
    }

    protected abstract View createView(Context context, final SupportV4MetaViewService metaViewService, final T usedMetaView);
}
