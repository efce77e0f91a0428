/*
 * Declares the binding for the tabbed icon header item layout, exposing its tabs container as a
 * public field, with static inflate helpers that pass the work to ViewDataBinding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.tv.dynamic.panel.header.TabsContainerView;

    public abstract class TabbedIconHeaderItemBinding extends ViewDataBinding {
    @NonNull
public final TabsContainerView tabsContainer;
 protected TabbedIconHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TabsContainerView tabsContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabsContainer = tabsContainer;
        }

        @NonNull
            public static TabbedIconHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup parent, boolean attachToParent) {
            // This overload supplies the default DataBindingComponent from DataBindingUtil.
            return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
            }
                @Deprecated
                @NonNull
                public static TabbedIconHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
                    @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
                    // inflateInternal inflates the tabbed_icon_header_item layout with the given
                    // parent and attach flag and returns the binding created for it, typed as this
                    // class.
                    return ViewDataBinding.<TabbedIconHeaderItemBinding>inflateInternal(inflater, ca.virginmobile.tv.android.R.layout.tabbed_icon_header_item, parent, attachToParent, component);
                    }
    }
