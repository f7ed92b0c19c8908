/*
 * Feeds offline map regions into a list view, labeling each row with the flight name stored in the
 * region's metadata or, failing that, the center of its bounds. Tapping a row records it as the
 * single selected position and redraws the list. The selected row is highlighted with its button
 * bar shown, and drawing it sends SELECT_REGION to the listener. Delete taps send DELETE_REGION
 * with the row position, leaving the actual removal to the listener.
 */
package com.pelbetix.inflightmobile.mapdownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.mapdownload.util.MapDownloadUtils;

import java.util.List;

public class OfflineMapListAdapter extends ArrayAdapter<OfflineRegion> {

    /**
     * No row has this position, so while it is the selection every row draws as unselected.
     */
    public static int NONE_SELECTED = -1;

    private Context context;
    private OfflineMapListAdapterListener listener;

    /**
     * Position of the selected row, or NONE_SELECTED; at most one row is selected at a time.
     */
    private int selectedItem;
    private static final String TAG = "OfflineMapListAdapter";

    public OfflineMapListAdapter(Context context, OfflineMapListAdapterListener listener) {
        super(context, R.layout.view_offline_maps_list_item, R.id.offline_map_list_item_title);
        this.context = context;
        this.listener = listener;

        selectedItem = NONE_SELECTED;
    }

    /**
     * Replaces all rows and redraws; selectedItem is kept, so after an update the same position
     * may now hold a different region.
     */
    public void setNewContents(List<OfflineRegion> data) {
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        boolean isSelected = pos == selectedItem;

        // Rows are recycled, so the background, button visibility and click handlers below are set
        // again for every row to clear state left from another position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_offline_maps_list_item, null);
        }
        TextView nameText = (TextView)convertView.findViewById(R.id.offline_map_list_item_title);
        View deleteButton = convertView.findViewById(R.id.offline_map_list_item_button_delete);

        OfflineRegion region = getItem(pos);
        // null here means the metadata was not valid JSON or lacked the flight name key.
        String flightName = MapDownloadUtils.getFlightNameFromMetadata(region.getMetadata());
        if (flightName != null) {
            nameText.setText(flightName);
        } else {
            // The fallback casts the definition to a tile-pyramid definition and shows its bounds
            // center as "(lat, lng)".
            OfflineTilePyramidRegionDefinition offlineTilePyramidRegionDefinition = (OfflineTilePyramidRegionDefinition)region.getDefinition();
            LatLng center = offlineTilePyramidRegionDefinition.getBounds().getCenter();
            nameText.setText("(" + center.getLatitude() + ", " + center.getLongitude() + ")");
        }

        // Set for every row; for the selected row modifySelectedView replaces it with a handler
        // that sends the same position.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passListenerAction(OfflineMapListAdapterTaskCode.DELETE_REGION, pos);
            }
        });

        if(isSelected) {
            modifySelectedView(convertView, pos);
        } else {
            modifyUnselectedView(convertView);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelected(pos);
            }
        });

        return convertView;
    }

    private void modifyUnselectedView(View convertView) {
        convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        View buttons = convertView.findViewById(R.id.offline_map_list_item_container_buttons);
        buttons.setVisibility(View.GONE);
    }

    /**
     * flightId actually receives the row position, and that position is what both the delete and
     * select actions carry as data.
     */
    private void modifySelectedView(View convertView, final int flightId) {
        convertView.setBackgroundColor(context.getResources().getColor(R.color.toolbox_selected));
        View buttons = convertView.findViewById(R.id.offline_map_list_item_container_buttons);
        buttons.setVisibility(View.VISIBLE);
        Button deleteButton = (Button)convertView.findViewById(R.id.offline_map_list_item_button_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.offline_map_list_item_button_delete) {
                    passListenerAction(OfflineMapListAdapterTaskCode.DELETE_REGION, flightId);
                }
            }
        });
        // Sent each time the selected row is drawn, so it can fire again on any redraw or scroll,
        // not only on a tap.
        passListenerAction(OfflineMapListAdapterTaskCode.SELECT_REGION, flightId);
    }

    /**
     * Redraws even when the tapped row is already selected, which redraws it and sends
     * SELECT_REGION again; tapping it keeps it selected.
     */
    public void changeSelected(int newSelectedItem) {
        if(selectedItem != newSelectedItem) {
            selectedItem = newSelectedItem;
        }
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedItem;
    }

    /**
     * Relies on the listener passed to the constructor being non-null.
     */
    public void passListenerAction(OfflineMapListAdapterTaskCode taskCode, Object data) {
        listener.onAdapterButtonPressed(taskCode, data);
    }
}
