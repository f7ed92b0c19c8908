/*
 * Lists LatLng points as numbered rows with a single selection that toggles. setNewContents
 * replaces the items. getView fills each row with a one-based heading and latitude/longitude text.
 * A tap on the text reports EDIT_COORD and its position to the listener, and a tap elsewhere on
 * the row goes to changeSelected. selectedItem holds the only selection state, with NONE_SELECTED
 * meaning no row.
 */
package com.pelbetix.inflightmobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;

import java.util.List;

public class ManualEditCoordinateListAdapter extends ArrayAdapter<LatLng> {

    private static final String TAG = "CoordinateListAdapter";
    public static int NONE_SELECTED = -1;

    private Context context;
    private LayoutInflater cursorInflater;
    private int layout;
    private CoordinateListAdapterListener listener;
    private Geocoder geocoder;
    private Cursor cursor;
    /**
     * Holds a row position, not a coordinate, so after setNewContents it still points at the same
     * index even if the contents changed.
     */
    private int selectedItem = NONE_SELECTED;


    public ManualEditCoordinateListAdapter(Context context, CoordinateListAdapterListener listener) {
        super(context, R.layout.view_manual_coords_list_item, R.id.view_coord_text);
        this.context = context;
        this.listener = listener;
    }

    public void setNewContents(List<LatLng> list) {
        clear();
        addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View vi, ViewGroup parent) {

        // Selection is worked out again each time a row is bound, so a notifyDataSetChanged is
        // enough to redraw it.
        final boolean itemIsSelected = pos == selectedItem;
        View v = vi;
        if (v == null) {

            LayoutInflater vi1;
            vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi1.inflate(R.layout.view_manual_coords_list_item, null);

        }
        TextView heading = (TextView) v.findViewById(R.id.view_manual_coord_heading);
        TextView details = (TextView) v.findViewById(R.id.view_coord_text);

        LatLng coord = getItem(pos);
        // The heading is one-based, so position 0 is shown as coordinate 1.
        String headingStr = context.getString(R.string.manual_coord_heading_format, pos+1);
        // Both values are passed as strings, for example a latitude of 47.5 becomes "47.5" before
        // formatting.
        String detailsStr = context.getString(R.string.manual_coord_text_format,
                Double.toString(coord.getLatitude()),
                Double.toString(coord.getLongitude()));

        heading.setText(headingStr);
        details.setText(detailsStr);

        // The text view has its own click listener, so a tap on it is reported as an edit instead
        // of reaching the row's selection listener.
        details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passListenerAction(CoordinateListAdapterTaskCode.EDIT_COORD, pos);
            }
        });
        if (!itemIsSelected) {
            modifyUnselectedView(v);
        } else {
            modifySelectedView(v, pos);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelected(pos);
            }
        });





        return v;


    }

    /**
     * Tapping a different row selects it, and tapping the selected row again clears it. For
     * example, tapping row 2 sets 2 and a second tap sets -1. Every call redraws all rows.
     */
    public void changeSelected(int newSelection) {
        if (selectedItem != newSelection) {
            selectedItem = newSelection;
        } else {
            selectedItem = NONE_SELECTED;
        }
        this.notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedItem;
    }

    private void modifySelectedView(View v, int pos) {
    }

    private void modifyUnselectedView(View v) {
    }

    /**
     * Forwards directly to the listener given at construction, so that listener must not be null.
     */
    public void passListenerAction(CoordinateListAdapterTaskCode task, Object id) {
        listener.onAdapterButtonPressed(task, id);
    }

}
