/*
 * Owns the PlanningState shared by the planning step view models and moves its page index forward
 * or back, telling registered observers after each move. Observers are held in a weak-keyed set,
 * so a registration lasts only while something else references the observer. Only the state
 * crosses a Parcel; observers are dropped and must register again with the rebuilt instance.
 */
package com.pelbetix.inflightmobile.flightplanning.viewmodel;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObservable;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PlanningViewModel extends BaseObservable implements Parcelable, StateObservable<PlanningState> {

    public static final Parcelable.Creator<PlanningViewModel> CREATOR = new Parcelable.Creator<PlanningViewModel>() {
        @Override
        public PlanningViewModel createFromParcel(Parcel source) {
            return new PlanningViewModel(source);
        }

        @Override
        public PlanningViewModel[] newArray(int size) {
            return new PlanningViewModel[size];
        }
    };

    public static final String INTENT_KEY_PLANNING_VIEW_MODEL = "INTENT_KEY_PLANNING_VIEW_MODEL";

    protected Set<StateObserver<PlanningState>> stateObservers;
    protected final PlanningState planningState;

    public PlanningViewModel(@Nullable Integer planId, @Nullable Integer startStep) {
        // A set view over WeakHashMap keys: an observer with no other strong reference can be
        // collected and silently stops receiving changes, and registering the same observer twice
        // keeps one entry.
        stateObservers = Collections.newSetFromMap(new WeakHashMap<StateObserver<PlanningState>, Boolean>());
        planningState = new PlanningState(planId, startStep);
    }

    public void goToNextStep() {
        // The state changes first so every observer's onStateChange sees the updated index.
        planningState.incrementSelectedPageIndex();
        notifyObservers();
    }

    public void goToPreviousStep() {
        planningState.decrementSelectedPageIndex();
        notifyObservers();
    }

    @Override
    public void registerObserver(StateObserver<PlanningState> observer) {
        stateObservers.add(observer);
    }

    @Override
    public void unregisterObserver(StateObserver<PlanningState> observer) {
        stateObservers.remove(observer);
    }

    @Override
    public void notifyObservers() {
        for (StateObserver<PlanningState> observer : stateObservers) {
            observer.onStateChange(planningState);
        }
    }

    public PlanningState getPlanningState() {
        return planningState;
    }

    protected PlanningViewModel(Parcel in) {
        stateObservers = Collections.newSetFromMap(new WeakHashMap<StateObserver<PlanningState>, Boolean>());
        // Must read exactly what writeToParcel wrote: one Parcelable PlanningState.
        this.planningState = in.readParcelable(PlanningState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.planningState, flags);
    }
}
