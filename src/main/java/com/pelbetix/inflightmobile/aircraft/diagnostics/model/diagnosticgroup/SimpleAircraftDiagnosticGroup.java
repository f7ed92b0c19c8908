package com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup;

import android.app.Fragment;

/**
 * A minimal implementation of AircraftDiagnosticGroup
 *
 * Use this class if your group doesn't need to override getDetailScreen or hasDetailScreen
 *
 */

public abstract class SimpleAircraftDiagnosticGroup  extends AircraftDiagnosticGroup {
    public SimpleAircraftDiagnosticGroup(int nameId, int iconId, boolean pollingNeeded){
        super(nameId, iconId, pollingNeeded);
    }
    @Override
    public Fragment getDetailScreen() {
        // Returns null, to match hasDetailScreen returning false.
        return null;
    }

    @Override
    public boolean hasDetailScreen(){
        return false;
    }
}
