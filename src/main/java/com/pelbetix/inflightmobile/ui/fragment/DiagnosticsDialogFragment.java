/*
 * Shows aircraft diagnostics in a dialog, as a list of diagnostic groups and a detail page reached
 * by tapping one. The list adapter takes its groups from the AircraftInfoController singleton and
 * reports taps through onAdapterButtonPressed. That opens showDetailView, which fills either the
 * simple status page or the payload sensor page and flips forward to it, while the back button
 * flips back. The fragment receives diagnostic updates only between onResume and onPause, and it
 * refreshes the adapter on the UI thread. Both detail pages are inflated once and swapped in and
 * out of the flipper's second slot.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.diagnostics.event.DiagnosticUIListener;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.AircraftDiagnosticGroup;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;
import com.pelbetix.inflightmobile.aircraft.payload.model.PelbeTixPayloadStatusCode;
import com.pelbetix.inflightmobile.aircraft.payload.util.PHPayloadUtils;
import com.pelbetix.inflightmobile.ui.adapter.DiagnosticListAdapter;
import com.pelbetix.inflightmobile.ui.adapter.DiagnosticListAdapterListener;
import com.pelbetix.inflightmobile.ui.adapter.DiagnosticListTaskCode;

public class DiagnosticsDialogFragment extends DialogFragment implements DiagnosticListAdapterListener, DiagnosticUIListener {

    public static final String TAG = "DiagnosticsDialog";

    /**
     * Flips between the list page and whichever detail page sits at child index 1.
     */
    private ViewFlipper flipper;
    private DiagnosticListAdapter adapter;
    /**
     * Both detail pages are inflated once in onCreateView and reused; only one of them is attached
     * to the flipper at a time.
     */
    private View simpleDetails;
    private View sensorDetails;
    /**
     * Application context set in onCreate, used for strings and animations in the click handlers
     * and detail methods.
     */
    private Context mContext;

    public static DiagnosticsDialogFragment newInstance() {
        DiagnosticsDialogFragment dialog = new DiagnosticsDialogFragment();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog themed with DialogFragmentWindowStyle; its content comes from
        // onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFragmentWindowStyle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_diagnostics, container, false);

        flipper = (ViewFlipper)rootView.findViewById(R.id.frag_diagnostics_view_flipper);

        final TextView titleView = (TextView)rootView.findViewById(R.id.frag_diagnostics_heading_title);
        final View backBtn = rootView.findViewById(R.id.frag_diagnostics_btn_back);
        ListView listView = (ListView)rootView.findViewById(R.id.frag_diagnostics_list_main);
        View closeBtn = rootView.findViewById(R.id.frag_diagnostics_btn_close);

        adapter = new DiagnosticListAdapter(getActivity().getApplicationContext(), this);
        // Sets the initial list contents; later changes arrive through onDiagnosticsUpdated.
        adapter.setNewContents(AircraftInfoController.getInstance().getDiagnostics());

        listView.setAdapter(adapter);

        // Inflated without a parent so they can be added to and removed from the flipper on
        // demand.
        simpleDetails = inflater.inflate(R.layout.view_diagnostic_details_simple, null);
        sensorDetails = inflater.inflate(R.layout.view_diagnostic_details_payload, null);

        // Puts a detail page after the layout's list page, so the first removeViewAt(1) in a show
        // method has a child to remove.
        flipper.addView(simpleDetails);

        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back restores the list title and hides the back button; the right-side
                // animations mirror the left-side ones used when a detail page opens.
                backBtn.setVisibility(View.GONE);
                titleView.setText(mContext.getResources().getString(R.string.ad_dialog_title));
                flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
                flipper.showPrevious();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered only while resumed, so paused fragments get no updates; onPause removes this
        // same instance.
        AircraftInfoController.getInstance().addDiagnosticListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AircraftInfoController.getInstance().removeDiagnosticListener(this);
    }

    /**
     * The detail page is filled before the flip, so it is already populated when the forward
     * animation runs. A group without a detail screen uses the simple page, and a group with one
     * shows the payload status held by the controller.
     */
    public void showDetailView(AircraftDiagnosticGroup adg) {
        TextView titleView = (TextView)getView().findViewById(R.id.frag_diagnostics_heading_title);
        View backBtn = getView().findViewById(R.id.frag_diagnostics_btn_back);

        titleView.setText(adg.getName());

        if (!adg.hasDetailScreen())
        {
            showSimpleDiagnosticStatus(adg.getIconResourceId(), adg.getStatus().getName(), adg.getStatus().getMessage());
        }
        else
        {
            showPHSensorStatus(AircraftInfoController.getInstance().getPayloadStatus());
        }

        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
        flipper.showNext();
        backBtn.setVisibility(View.VISIBLE);
    }

    public void showSimpleDiagnosticStatus(int iconResourceId, String statusName, String message) {
        // Swaps whatever detail page is at index 1 for the simple one, so that the showNext call
        // that follows reaches it.
        flipper.removeViewAt(1);
        flipper.addView(simpleDetails);

        // These lookups through getView find the detail views only because the page was attached
        // just above.
        ImageView icon = (ImageView) getView().findViewById(R.id.frag_diagnostics_list_detail_img);
        TextView sName = (TextView) getView().findViewById(R.id.frag_diagnostics_list_detail_title);
        TextView sMessage = (TextView) getView().findViewById(R.id.frag_diagnostics_list_detail_text);

        icon.setImageDrawable(getResources().getDrawable(iconResourceId));
        sName.setText(statusName);
        sMessage.setText(message);
    }

    public void showPHSensorStatus(PHPayloadStatus status) {
        // Same swap as in the simple case, here putting the sensor page at index 1.
        flipper.removeViewAt(1);
        flipper.addView(sensorDetails);

        TextView title = (TextView)getView().findViewById(R.id.frag_dd_title_text);
        TextView sensorStatusName = (TextView)getView().findViewById(R.id.frag_dd_text_status);
        TextView statusDetail = (TextView)getView().findViewById(R.id.frag_dd_status_detail_text);
        TextView serial = (TextView)getView().findViewById(R.id.frag_dd_text_serial_number);
        TextView part = (TextView)getView().findViewById(R.id.frag_dd_text_part_number);
        ImageView sensorImage = (ImageView)getView().findViewById(R.id.frag_dd_sensor_img);

        View statusImage = getView().findViewById(R.id.frag_dd_status_img);
        View statusContainer = getView().findViewById(R.id.frag_dd_sensor_status_container);
        TextView payloadInfo = (TextView)getView().findViewById(R.id.frag_dd_payload_serial_info);

        title.setText(status.getSensorName());

        // A null status code means no status yet. The text then shows the waiting string and the
        // detail line is hidden, while the status image and container background keep whatever
        // they last had.
        if (status.getStatusCode()!= null)
        {
            statusImage.setBackgroundResource(PHPayloadUtils.getStatusDrawableId(status));
            sensorStatusName.setText(status.getStatusCodeName());

            // Only ERROR and WAITING_EXTERNAL_CONDITION show the error message; every other code
            // hides the detail line.
            if (status.getStatusCode() == PelbeTixPayloadStatusCode.ERROR ||
                    status.getStatusCode() == PelbeTixPayloadStatusCode.WAITING_EXTERNAL_CONDITION)
            {
                statusDetail.setText(status.getErrorMessage());
                statusDetail.setVisibility(View.VISIBLE);
            }
            else
            {
                statusDetail.setVisibility(View.GONE);
            }

            statusContainer.setBackground(getResources().getDrawable(PHPayloadUtils.getStatusDialogBG(status)));
        }
        else
        {
            sensorStatusName.setText(getString(R.string.waiting));
            statusDetail.setVisibility(View.GONE);
        }

        serial.setText(status.getSensorSerialNumber());
        part.setText(status.getSensorPartNumber());
        sensorImage.setImageDrawable(getResources().getDrawable(PHPayloadUtils.getSensorDrawableId(status.getSensorPartNumber())));
        // Payload serial number and firmware version are formatted into one line through the
        // ph_payload_info_format string.
        payloadInfo.setText(getString(R.string.ph_payload_info_format, status.getPayloadSerialNumber(), status.getPayloadFirmwareVersion()));
        sensorDetails.invalidate();
    }

    @Override
    public void onAdapterButtonPressed(DiagnosticListTaskCode Code, Object Data) {

        switch (Code)
        {
            case SELECT_GROUP:
                // For SELECT_GROUP the data is the tapped row index, unboxed from an Integer. Any
                // other code matches no case and does nothing.
                int indexToDisplay = (int)Data;
                showDetailView(AircraftInfoController.getInstance().getDiagnosticAtIndex(indexToDisplay));
                break;
        }
    }

    @Override
    public void onDiagnosticsUpdated() {

        // Posting to the UI thread keeps the adapter change on the main thread, whichever thread
        // delivers the update.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setNewContents(AircraftInfoController.getInstance().getDiagnostics());
            }
        });
    }
}
