/*
 * Binding for the fragment_altitude layout: it keeps a final reference to each view with an id,
 * such as the vertical seek bar, the feet and meters image buttons, the text views around them and
 * the next button, together with the PlanningAltitudeViewModel bound to the layout. Instances come
 * from the static inflate methods, which build the views from R.layout.fragment_altitude, or from
 * bind, which wraps a tree already built from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to those that take one. Storing the view model is left to
 * the concrete subclass through the abstract setter.
 */
package com.pelbetix.inflightmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.ui.view.VerticalSeekBar;

public abstract class FragmentAltitudeBinding extends ViewDataBinding {
    /**
     * Model last given to the subclass setter; null until then, and returned as is by the getter.
     */
    @Bindable
    protected PlanningAltitudeViewModel mPlanningAltitudeViewModel;
    @NonNull
    public final HelveticaButton btnNext;
    @NonNull
    public final ImageButton ibFeet;
    @NonNull
    public final ImageButton ibMeters;
    @NonNull
    public final VerticalSeekBar sbAltitude;
    @NonNull
    public final HelveticaTextView tvAltMeters;
    @NonNull
    public final HelveticaTextView tvFeet;
    @NonNull
    public final HelveticaTextView tvHeightLimitIndicator;
    @NonNull
    public final HelveticaTextView tvResolution;
    @NonNull
    public final HelveticaTextView tvStaticCm;
    @NonNull
    public final HelveticaTextView tvStaticFeet;
    @NonNull
    public final HelveticaTextView tvStaticMeters;
    @NonNull
    public final HelveticaTextView tvStaticRes;
    @NonNull
    public final HelveticaTextView tvSubTitle;
    @NonNull
    public final HelveticaMedTextView tvTitle;
    @NonNull
    public final View vDivider;
    @NonNull
    public final Guideline verticalDivider;
    /**
     * Parameters come in case-sensitive alphabetical order of field name, from btnNext to
     * verticalDivider (vDivider sorts before verticalDivider because D precedes e); since many
     * share the type HelveticaTextView, swapping two of them still compiles but binds the wrong
     * views, so a subclass must keep this order.
     */
    protected FragmentAltitudeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HelveticaButton btnNext, ImageButton ibFeet, ImageButton ibMeters, VerticalSeekBar
            sbAltitude, HelveticaTextView tvAltMeters, HelveticaTextView tvFeet, HelveticaTextView
            tvHeightLimitIndicator, HelveticaTextView tvResolution, HelveticaTextView tvStaticCm,
            HelveticaTextView tvStaticFeet, HelveticaTextView tvStaticMeters, HelveticaTextView
            tvStaticRes, HelveticaTextView tvSubTitle, HelveticaMedTextView tvTitle, View vDivider,
            Guideline verticalDivider) {
        // Passes _localFieldCount up so the base class sizes its tracking of observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.ibFeet = ibFeet;
        this.ibMeters = ibMeters;
        this.sbAltitude = sbAltitude;
        this.tvAltMeters = tvAltMeters;
        this.tvFeet = tvFeet;
        this.tvHeightLimitIndicator = tvHeightLimitIndicator;
        this.tvResolution = tvResolution;
        this.tvStaticCm = tvStaticCm;
        this.tvStaticFeet = tvStaticFeet;
        this.tvStaticMeters = tvStaticMeters;
        this.tvStaticRes = tvStaticRes;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
        this.verticalDivider = verticalDivider;
    }
    /**
     * Abstract: the subclass decides what setting the model does beyond storing it.
     */
    public abstract void setPlanningAltitudeViewModel(@Nullable PlanningAltitudeViewModel planningAltitudeViewModel);
    @Nullable
    public PlanningAltitudeViewModel getPlanningAltitudeViewModel() {
        return mPlanningAltitudeViewModel;
    }

    /**
     * attachToRoot is passed through: true adds the inflated views to root, false only uses root
     * for layout params.
     */
    @NonNull
    public static FragmentAltitudeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated overload with an explicit component; the generic result of inflateInternal is
     * cast to this binding type.
     */
    @Deprecated
    @NonNull
    public static FragmentAltitudeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentAltitudeBinding)inflateInternal(inflater, R.layout.fragment_altitude, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so nothing is attached and no parent layout params apply.
     */
    @NonNull
    public static FragmentAltitudeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAltitudeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentAltitudeBinding)inflateInternal(inflater, R.layout.fragment_altitude, null, false, component);
    }
    /**
     * Wraps a view already inflated from fragment_altitude rather than creating views.
     */
    public static FragmentAltitudeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated overload that binds with an explicit component and the fragment_altitude layout
     * id, casting the result to this type.
     */
    @Deprecated
    public static FragmentAltitudeBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentAltitudeBinding)bind(component, view, R.layout.fragment_altitude);
    }
}
