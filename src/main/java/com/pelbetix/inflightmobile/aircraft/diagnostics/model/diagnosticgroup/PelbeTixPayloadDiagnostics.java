/*
 * Reports whether the payload is connected and healthy, as a single diagnostic driven by payload
 * status events. Each event's status object supplies the text shown for the diagnostic, and its
 * status code decides whether the diagnostic passes. This group extends AircraftDiagnosticGroup
 * directly because it offers a detail screen, a new PHPayloadDiagnosticsFragment on each request.
 */
package com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup;

import android.app.Fragment;
import android.content.res.Resources;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.AircraftDiagnosticEvent;
import com.pelbetix.inflightmobile.aircraft.diagnostics.fragment.PHPayloadDiagnosticsFragment;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnostic;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticCode;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticRequirement;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PelbeTixPayloadStatusCode;
import com.pelbetix.inflightmobile.log.FlightLogger;

/**
 * Payload diagnostic "group".
 */

public class PelbeTixPayloadDiagnostics extends AircraftDiagnosticGroup {
    private static final String TAG = "PHPayloadDiagnostics";

    private static final int NAME_ID = R.string.ad_pelbetix_payload_title_fw;
    private static final int ICON_ID = R.drawable.diagnostic_icon_camera;

    private AircraftDiagnostic<Boolean> phPayloadConnected;


    public PelbeTixPayloadDiagnostics(){
        super(NAME_ID, ICON_ID, true);

        phPayloadConnected    = new AircraftDiagnostic<>(
                AircraftDiagnosticCode.PH_PAYLOAD_STATUS,
                getContext().getResources().getString(R.string.ad_ph_payload_not_detected),
                true,
                AircraftDiagnosticRequirement.EQUAL,
                getContext().getResources().getString(R.string.ad_ph_payload_pass),
                getContext().getResources().getString(R.string.ad_ph_payload_not_detected));

        // The diagnostic is tested with false at construction, against its expected true, so it
        // holds a result shown with the not-detected text before any status event arrives.
        phPayloadConnected.testValue(false);
    }

    @Override
    public void handleDiagnosticEvent(AircraftDiagnosticEvent event) {
        try {
            switch (event.getCode()) {
                case PH_PAYLOAD_STATUS:
                    // A null value reaches setStatus and is treated as no payload. A value of
                    // another type is logged and ignored.
                    setStatus((PHPayloadStatus)event.getValue());
                    break;
            }
        }
        catch(ClassCastException e){
            FlightLogger.e(TAG, "Error casting value " + event.getValue() + " for event " + event.getCode());
        }

    }

    private void setStatus(PHPayloadStatus phPayloadStatus){
        Resources resources = getContext().getResources();
        if(phPayloadStatus != null) {
            // The status supplies two resource ids, a format string and a code string, and the
            // code string is substituted into the format. The result becomes both the diagnostic's
            // name and its error solution message.
            String message = resources.getString(phPayloadStatus.getStatusFormat(), resources.getString(phPayloadStatus.getDiagnosticCode()));
            phPayloadConnected.setErrorSolutionMessage(message);
            phPayloadConnected.setName(message);
        }
        else {
            phPayloadConnected.setErrorSolutionMessage(getContext().getResources().getString(R.string.ad_ph_payload_not_detected));
            phPayloadConnected.setName(getContext().getResources().getString(R.string.ad_ph_payload_not_detected));
        }
        phPayloadConnected.testValue(checkStatus(phPayloadStatus));
    }

    /**
     * The check passes only for a non-null status whose code is OK or IGNORE. Null and every other
     * code fail.
     */
    private boolean checkStatus(PHPayloadStatus phPayloadStatus){
        if(phPayloadStatus != null
           && (phPayloadStatus.getStatusCode() == PelbeTixPayloadStatusCode.OK
           || phPayloadStatus.getStatusCode() == PelbeTixPayloadStatusCode.IGNORE)){
            return true;
        }
        else
            return false;
    }

    @Override
    public AircraftDiagnosticStatus getStatus() {
        AircraftDiagnosticStatus status = phPayloadConnected.getStatus();
        // The message of the status object returned by the diagnostic is overwritten with its
        // name, so the group shows the formatted payload text as its message.
        status.setMessage(status.getName());
        return status;
    }

    @Override
    public Fragment getDetailScreen() {
        return new PHPayloadDiagnosticsFragment();
    }

    @Override
    public boolean hasDetailScreen() {
        return true;
    }

}
