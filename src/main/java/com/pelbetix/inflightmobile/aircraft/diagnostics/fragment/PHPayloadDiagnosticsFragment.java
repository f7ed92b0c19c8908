/*
 * Shows a diagnostics detail screen that switches between two containers of one layout: a
 * list-detail panel with an image, title and text, and a sensor panel titled with a payload
 * sensor's name. One shared instance is kept in a static field and handed out by newInstance, so
 * every caller drives the same fragment. Both show methods look their views up through getView(),
 * so they may only be called after onCreateView has run and while that view still exists.
 */
package com.pelbetix.inflightmobile.aircraft.diagnostics.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.payload.model.PHPayloadStatus;

public class PHPayloadDiagnosticsFragment extends Fragment {

    //********************************************************************//
    // Static Variables//
    //********************************************************************//
    private static PHPayloadDiagnosticsFragment INSTANCE;

    /**
     * Lazily creates the instance on the first call; every later call returns that same object
     * rather than a fresh fragment.
     */
    public static PHPayloadDiagnosticsFragment newInstance() {
        if (INSTANCE == null)
            INSTANCE = new PHPayloadDiagnosticsFragment();
        return INSTANCE;
    }

    //********************************************************************//
    // Member Variables//
    //********************************************************************//
    private Context mContext;

    //********************************************************************//
    // Life Cycle//
    //********************************************************************//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context, which outlives the hosting activity.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_diagnostics_details, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //********************************************************************//
    // Class Logic//
    //********************************************************************//
    public void showSimpleDiagnosticStatus(int imgResourceId, String title, String text) {
        View listDetailContainer = getView().findViewById(R.id.frag_dd_container_list_detail);
        View sensorDetailsContainer = getView().findViewById(R.id.frag_dd_container_ph_sensor_details);
        ImageView isImg = (ImageView) getView().findViewById(R.id.frag_diagnostics_list_detail_img);
        TextView titleTextView = (TextView) getView().findViewById(R.id.frag_diagnostics_list_detail_title);
        TextView isTextView = (TextView) getView().findViewById(R.id.frag_diagnostics_list_detail_text);

        // Shows the list-detail panel and hides the sensor panel; INVISIBLE keeps the hidden
        // panel's layout space.
        listDetailContainer.setVisibility(View.VISIBLE);
        sensorDetailsContainer.setVisibility(View.INVISIBLE);

        // imgResourceId must name a drawable resource, or the lookup throws.
        isImg.setImageDrawable(getResources().getDrawable(imgResourceId));
        titleTextView.setText(title);
        isTextView.setText(text);
    }

    public void showPHSensorStatus(PHPayloadStatus status) {
        View listDetailContainer = getView().findViewById(R.id.frag_dd_container_list_detail);
        View sensorDetailsContainer = getView().findViewById(R.id.frag_dd_container_ph_sensor_details);
        TextView titleTextView = (TextView) getView().findViewById(R.id.frag_dd_title_text);
        TextView bandsTextView = (TextView) getView().findViewById(R.id.frag_dd_sensor_bands_text);

        // The reverse of showSimpleDiagnosticStatus: only the sensor panel stays visible, and only
        // its title is filled in.
        listDetailContainer.setVisibility(View.INVISIBLE);
        sensorDetailsContainer.setVisibility(View.VISIBLE);

        titleTextView.setText(status.getSensorName());
    }
}
