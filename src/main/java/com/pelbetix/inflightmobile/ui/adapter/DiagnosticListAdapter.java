/*
 * Shows the visible subset of diagnostic groups as list rows. setNewContents stores the full list,
 * and refreshVisibility rebuilds the adapter's items from the groups whose isVisible is true.
 * Hidden groups stay in fullDiagnosticList, so a later refresh can bring them back. getView draws
 * each row with a pass or warning icon. A clickable row reports SELECT_GROUP and its position to
 * the listener.
 */
package com.pelbetix.inflightmobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.AircraftDiagnosticStatus;
import com.pelbetix.inflightmobile.aircraft.diagnostics.model.diagnosticgroup.AircraftDiagnosticGroup;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticListAdapter extends ArrayAdapter<AircraftDiagnosticGroup> {

    private static final String TAG = "DiagnosticListAdapter";
    public static int NONE_SELECTED = -1;

    private Context context;
    private LayoutInflater cursorInflater;
    private int layout;
    private List<AircraftDiagnosticGroup> fullDiagnosticList;
    private DiagnosticListAdapterListener listener;
    private Geocoder geocoder;
    private Cursor cursor;

    public DiagnosticListAdapter(Context context, DiagnosticListAdapterListener listener) {
        super(context, R.layout.view_diagnostic_list_item, R.id.view_diagnostic_li_name);
        this.context = context;
        this.listener = listener;
        fullDiagnosticList = new ArrayList<>();
    }

    public void setNewContents(List<AircraftDiagnosticGroup> list) {
        // The list is kept by reference, not copied, so changes the caller makes to it show up at
        // the next refreshVisibility.
        fullDiagnosticList = list;
        refreshVisibility();
    }

    public void refreshVisibility() {
        // Items are rebuilt from scratch on each call, which keeps the shown rows in the same
        // order as fullDiagnosticList minus the hidden groups.
        clear();
        for (AircraftDiagnosticGroup group : fullDiagnosticList) {
            if (group.isVisible()) {
                add(group);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {

        View v = inView;
        // A recycled row view is reused as is; only a new row is inflated.
        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.view_diagnostic_list_item, null);

        }
        ImageView icon = (ImageView) v.findViewById(R.id.view_diagnostic_li_icon);
        TextView name  = (TextView) v.findViewById(R.id.view_diagnostic_li_name);
        TextView status = (TextView) v.findViewById(R.id.view_diagnostic_li_status);
        View moreDetail = v.findViewById(R.id.view_diagnostic_li_more);


        final AircraftDiagnosticGroup group = getItem(pos);


        name.setText(group.getName());
        // A PASS row shows the status message and is clickable only when the group has a detail
        // screen. Any other status shows the status name, always shows the more-detail indicator
        // and is always clickable.
        if (group.getStatus().getStatus() == AircraftDiagnosticStatus.Status.PASS) {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.check_icon));
            status.setText(group.getStatus().getMessage());
            if (group.hasDetailScreen()) {
                moreDetail.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the row's position among the visible groups, not its index in
                        // fullDiagnosticList.
                        passListenerAction(DiagnosticListTaskCode.SELECT_GROUP, pos);
                    }
                });
            } else {
                moreDetail.setVisibility(View.GONE);
                // The listener is cleared because a recycled view may still carry one from the row
                // it showed before.
                v.setOnClickListener(null);
            }
        } else {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.warn_icon));
            status.setText(group.getStatus().getName());
            moreDetail.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passListenerAction(DiagnosticListTaskCode.SELECT_GROUP, pos);
                }
            });
        }
        return v;
    }

    /**
     * Forwards directly to the listener given at construction, so that listener must not be null.
     */
    public void passListenerAction(DiagnosticListTaskCode task, Object id) {
        listener.onAdapterButtonPressed(task, id);
    }

}
