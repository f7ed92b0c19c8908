/*
 * Binding base for the view_right_bar layout: it exposes a LinearLayout container and four
 * AppCompatButtons, and holds a BaseMapViewModel variable. Its static inflate and bind factories
 * pass this layout id to ViewDataBinding, which creates the concrete binding. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(). Storing the model and refreshing the views
 * is left to the setBaseMapViewModel implementation in a subclass.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;

public abstract class ViewRightBarBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout mainContainerMapButtons;

    @NonNull
    public final AppCompatButton mapBtnDroneLocation;

    @NonNull
    public final AppCompatButton mapBtnLocation;

    @NonNull
    public final AppCompatButton mapBtnSearch;

    @NonNull
    public final AppCompatButton mapBtnTrail;

    /**
     * Null until a subclass setter stores a model, and the getter returns it as is.
     */
    @Bindable
    protected BaseMapViewModel mBaseMapViewModel;

    /**
     * The subclass passes views already located in the inflated tree, plus how many observable
     * fields the base should track.
     */
    protected ViewRightBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout mainContainerMapButtons, AppCompatButton mapBtnDroneLocation,
        AppCompatButton mapBtnLocation, AppCompatButton mapBtnSearch,
        AppCompatButton mapBtnTrail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainContainerMapButtons = mainContainerMapButtons;
        this.mapBtnDroneLocation = mapBtnDroneLocation;
        this.mapBtnLocation = mapBtnLocation;
        this.mapBtnSearch = mapBtnSearch;
        this.mapBtnTrail = mapBtnTrail;
    }

    /**
     * An implementation is expected to store the model and trigger a rebind so the buttons reflect
     * it.
     */
    public abstract void setBaseMapViewModel(@Nullable BaseMapViewModel baseMapViewModel);

    @Nullable
    public BaseMapViewModel getBaseMapViewModel() {
        return mBaseMapViewModel;
    }

    @NonNull
    public static ViewRightBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, but with the application's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewRightBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent and unattached; the cast relies on this layout id mapping to a
        // ViewRightBarBinding.
        return (ViewRightBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_right_bar, null, false, bindingComponent);
    }

    @NonNull
    public static ViewRightBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        // Passing a null root with attachToParent false gives a detached tree, like the
        // single-argument form.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewRightBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent,
            @Nullable Object bindingComponent) {
        // When attachToParent is true the tree is added to root, and the binding for the inflated
        // layout is returned.
        return (ViewRightBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_right_bar, root, attachToParent, bindingComponent);
    }

    public static ViewRightBarBinding bind(@NonNull View v) {
        // Wraps a view that was already inflated, using the default component.
        return bind(v, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewRightBarBinding bind(@NonNull View v, @Nullable Object bindingComponent) {
        // The view must be the root of a view_right_bar layout, or the cast fails.
        return (ViewRightBarBinding)bind(bindingComponent, v, R.layout.view_right_bar);
    }
}
