/*
 * Turns one MetaView model into an Android view under the given parent. It picks a layout by
 * checking the runtime type of the model. The label, button and switch branches inflate their own
 * layout and pass the subscription manager to the matching binder. Any other type gets a plain
 * TextView.
 */
package ca.evtara.fiberemote.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

class MetaViewFactory {

    @NonNull
    static View createView(MetaView metaView, ViewGroup parent, SCRATCHSubscriptionManager subscriptionManager) {
        // The cast in each branch only succeeds if the root of the inflated layout is that widget
        // type.
        if (metaView instanceof MetaLabel) {
            MetaLabel metaLabel = (MetaLabel) metaView;
            // Inflated with attachToRoot false, so the caller must add the returned view to the
            // parent itself.
            TextView view = (TextView) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_meta_label, parent, false);
            MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, view, metaLabel, subscriptionManager);
            return view;

        } else if (metaView instanceof MetaButtonEx) {
            MetaButtonEx metaButton = (MetaButtonEx) metaView;
            Button button = (Button) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_meta_button, parent, false);
            // Buttons are bound with the rectangle-look binder for MetaButtonEx.
            MetaViewBinderButtonKt.bindRectangleLookMetaButtonEx(MetaViewBinder.INSTANCE, button, metaButton, subscriptionManager);
            return button;

        } else if (metaView instanceof MetaSwitch) {
            MetaSwitch metaSwitch = (MetaSwitch) metaView;
            SwitchCompat view = (SwitchCompat) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_meta_switch, parent, false);
            MetaViewBinderSwitchKt.bindMetaSwitchCompat(MetaViewBinder.INSTANCE, view, metaSwitch, subscriptionManager);
            return view;

        } else {
            TextView textView = new TextView(parent.getContext());
            textView.setText(metaView.getClass().getSimpleName());
            return textView;
        }
    }
}
