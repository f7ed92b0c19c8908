package com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup;

import android.app.Fragment;
import android.content.Context;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.DiagnosticEventHandler;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticStatus;
import com.pelbetix.inflightmobile.application.FlightApp;

/**
 * Base class for a group of diagnostics. It allows each group to indicate whether a detailed view
 * is specified, and create a fragment for this detailed view.
 */
public abstract class AircraftDiagnosticGroup implements DiagnosticEventHandler {
    private Context context;
    private String name;
    private int iconResourceId;
    private AircraftDiagnosticStatus allPassingStatus;
    private boolean hasList;
    private boolean isVisible;

    /**
     * Constructor for the abstract diagnostics.
     *
     * @param nameResId       The resource id of the name string used in the diagnostics list.
     * @param iconResourceId  The resource id for the icon of this group
     * @param hasList         True if this group has a list of diagnostics
     */
    public AircraftDiagnosticGroup(int nameResId, int iconResourceId, boolean hasList) {
        this.hasList = hasList;
        // The application instance must exist before any group is built. The name and OK message
        // are resolved once, here.
        context = FlightApp.getInstance();
        this.name = context.getResources().getString(nameResId);

        this.iconResourceId = iconResourceId;
        // One shared status instance that subclasses return whenever all their checks pass.
        this.allPassingStatus = new AircraftDiagnosticStatus(AircraftDiagnosticStatus.Status.PASS,
                name,
                context.getResources().getString(R.string.ad_status_ok));
        // Groups start visible.
        this.isVisible = true;
    }

    /**
     * @return The name of this group of diagnostics
     */
    public String getName() {
        return name;
    }

    /**
     * @return Status with a passing message.
     */
    protected AircraftDiagnosticStatus getAllPassingStatus() {
        return allPassingStatus;
    }

    /**
     * @return True if this group has a list of diagnostics.
     */
    public boolean hasList() {
        return hasList;
    }

    /**
     * @return True if this group has a detailed diagnostic view.
     */
    public abstract boolean hasDetailScreen();

    /**
     * @return View shown when this diagnostic group is selected
     */
    public abstract Fragment getDetailScreen();

    /**
     * @return The application context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * @return The current status of this group of diagnostics
     */
    public abstract AircraftDiagnosticStatus getStatus();

    /**
     * @return An integer representing the resource id of the icon image for this
     * group of aircraft diagnostic tests
     */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
