package com.pelbetix.inflightmobile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.mapdownload.OfflineMapsUiListener;
import com.pelbetix.inflightmobile.mapdownload.controller.OfflineMapsController;
import com.pelbetix.inflightmobile.mapdownload.ui.adapter.OfflineMapListAdapter;
import com.pelbetix.inflightmobile.mapdownload.ui.adapter.OfflineMapListAdapterListener;
import com.pelbetix.inflightmobile.mapdownload.ui.adapter.OfflineMapListAdapterTaskCode;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.util.List;

/**
 * Activity displayed when managing loaded maps. Preview or delete existing ones.
 */
public class OfflineMapManagerActivity extends AppCompatActivity implements OfflineMapListAdapterListener, OfflineMapsUiListener {
    private static final String TAG = "OfflineMapManager";

    private MapView mMapView;
    private MapboxMap mMap;

    private OfflineMapsController mController;
    private OfflineMapListAdapter mAdapter;
    private List<OfflineRegion> mRegionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_maps);
        // The controller is a shared instance holding one active listener. It is cleared in
        // onDestroy so its callbacks stop reaching this activity.
        mController = OfflineMapsController.getInstance();
        mController.setActiveListener(this);
        initializeViewComponents(savedInstanceState);
    }

    /**
     * Method used to initialize all the views and containers on the activity.
     *
     * @param savedInstanceState Bundle containing any previous state of data to be loaded.
     */
    private void initializeViewComponents(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);
        // Build the action bar
        Toolbar toolbar = (Toolbar)findViewById(R.id.offline_maps_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mMapView = (MapView)findViewById(R.id.offline_maps_map_preview);
        ListView offlineRegionListView = (ListView)findViewById(R.id.offline_maps_regions_list);
        mMapView.onCreate(savedInstanceState);
        mMapView.setStyleUrl(SharedPreferencesUtil.getMapStyleURL());
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {
                initializeMap(mapboxMap);
            }
        });
        mAdapter = new OfflineMapListAdapter(this, this);
        offlineRegionListView.setAdapter(mAdapter);
        // Results arrive through onOfflineRegionsUpdated. Until then the waiting view is shown.
        loadRegionsList();
    }

    /**
     * Method used to initialize the map control settings.
     *
     * @param map The MapboxMap initialized in the layout.
     */
    private void initializeMap(MapboxMap map) {
        mMap = map;
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setLogoEnabled(false);
        mMap.getUiSettings().setAttributionEnabled(false);
        mMap.setMyLocationEnabled(false);
        // Regions may arrive before the map is ready, and this branch handles that order.
        // notifyDataSetChanged handles the opposite order.
        if (mRegionsList != null && !mRegionsList.isEmpty()) {
            OfflineRegion firstRegion = mRegionsList.get(0);
            // Assumes every stored region uses a tile pyramid definition. Any other definition
            // type fails this cast.
            OfflineTilePyramidRegionDefinition regionDefinition =
                (OfflineTilePyramidRegionDefinition)firstRegion.getDefinition();
            LatLngBounds firstRegionBounds = regionDefinition.getBounds();
            // A padding of 0 fits the region bounds edge to edge in the view.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(firstRegionBounds, 0));
        }
    }

    /**
     * Method used to load the list of regions.
     */
    private void loadRegionsList() {
        setListState(ListState.WAITING);
        mController.loadRegions();
    }

    /**
     * Method used to ask the user to confirm deleting a stored offline region.
     *
     * @param regionId Integer ID of the region to be deleted.
     */
    private void confirmDeleteRegion(final int regionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.offline_maps_dialog_delete_title);
        builder.setMessage(R.string.offline_maps_dialog_delete_description);
        builder.setPositiveButton(R.string.offline_maps_option_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRegion(regionId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Method used to delete a stored offline region.
     *
     * @param regionId Integer ID of the region to be deleted.
     */
    private void deleteRegion(int regionId) {
        // The waiting view stays until the DELETE completion reloads the list and
        // onOfflineRegionsUpdated replaces it.
        setListState(ListState.WAITING);
        mController.deleteRegion(regionId);
    }

    /**
     * Method used to move and show the map to the new region position.
     *
     * @param regionId ID of the region that was selected.
     */
    private void showMap(int regionId) {
        // A selection made before the map is ready is ignored. The camera is not moved for it
        // later.
        if (mMap != null) {
            OfflineRegion offlineRegion = mController.getRegion(regionId);
            OfflineTilePyramidRegionDefinition definition =
                (OfflineTilePyramidRegionDefinition)offlineRegion.getDefinition();
            LatLngBounds bounds = definition.getBounds();
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /**
     * Method used to change the state of the loaded offline region list.
     *
     * @param newState The ListState instance that will represent the new state.
     */
    private void setListState(ListState newState) {
        // Visibility changes are posted with runOnUiThread. Each state leaves exactly one of
        // content, waiting or empty visible.
        FlightLogger.d(TAG, "Switching list state to " + newState.name());
        final View content = findViewById(R.id.offline_maps_content);
        final View waiting = findViewById(R.id.offline_maps_waiting);
        final View empty = findViewById(R.id.offline_maps_empty);
        switch (newState) {
            case WAITING:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.setVisibility(View.GONE);
                        waiting.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                });
                break;
            case HAS_REGIONS:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.setVisibility(View.VISIBLE);
                        waiting.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);
                    }
                });
                break;
            case EMPTY:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.setVisibility(View.GONE);
                        waiting.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Method used to notify the adapter that the dataset has changed.
     */
    private void notifyDataSetChanged() {
        FlightLogger.d(TAG, "Dataset updated. Size = " + mController.getRegions().size());
        // The list is kept in a field so that initializeMap can still center on the first region
        // if the map becomes ready later.
        mRegionsList = mController.getRegions();
        mAdapter.setNewContents(mRegionsList);
        mAdapter.notifyDataSetChanged();
        // When the list is non-empty, the first row is selected and previewed, which keeps the
        // list selection and the map in step. An empty list shows the empty view.
        if (!mRegionsList.isEmpty()) {
            mAdapter.changeSelected(0);
            setListState(ListState.HAS_REGIONS);
            if (mMap != null) {
                OfflineRegion firstRegion = mRegionsList.get(0);
                OfflineTilePyramidRegionDefinition regionDefinition =
                    (OfflineTilePyramidRegionDefinition)firstRegion.getDefinition();
                LatLngBounds firstRegionBounds = regionDefinition.getBounds();
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(firstRegionBounds, 0));
            }
        } else {
            setListState(ListState.EMPTY);
        }
    }

    // LIFECYCLE METHODS

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Releases the controller's reference to this activity.
        mController.setActiveListener(null);
    }

    // METHODS TO IMPLEMENT INTERFACES

    // OfflineMapListAdapterListener

    /**
     * Method used to trigger actions based on which button was pressed in a region list item.
     *
     * @param buttonType Instance of the enumeration OfflineMapListAdapterTaskCode indicating which
     *                   button was pressed.
     * @param elementId Integer representing the ID of the region where the action was triggered.
     */
    @Override
    public void onAdapterButtonPressed(OfflineMapListAdapterTaskCode buttonType, Object elementId) {
        FlightLogger.d(TAG, "Offline map list button pressed: " + buttonType.name());
        switch (buttonType) {
            case DELETE_REGION:
                // elementId must be an Integer region ID. Any other type fails the cast.
                confirmDeleteRegion((Integer)elementId);
                break;
            case SELECT_REGION:
                showMap((Integer)elementId);
                break;
            default:
                FlightLogger.d(TAG, "Task code not supported: " + buttonType.name());
                break;
        }
    }

    // OfflineMapsUiListener

    /**
     * Method called when the dataset of offline regions has been updated.
     */
    @Override
    public void onOfflineRegionsUpdated() {
        notifyDataSetChanged();
    }

    /**
     * Method called when an offline region task has been completed.
     *
     * @param actionType Instance of the Action enumeration indicating the type of action this notification
     *                   pertains to.
     * @param actionData Action data associated with the task.
     */
    @Override
    public void onOfflineRegionActionComplete(Action actionType, Object actionData) {
        FlightLogger.i(TAG, "Offline maps action complete: " + actionType.name());
        // Create and delete both reload the full list instead of patching the adapter, so the
        // waiting view shows until the reload reports back.
        switch (actionType) {
            case CREATE:
                loadRegionsList();
                break;
            case DELETE:
                loadRegionsList();
                break;
            default:
                FlightLogger.e(TAG, "Offline maps action " + actionType.name() + " not implemented.");
                break;
        }
    }

    // OTHER INTERNAL ENUMERATIONS

    /**
     * Enumeration of values used to set the interface to different states.
     */
    private enum ListState {
        /**
         * Value indicating that the view is waiting for the regions to be loaded.
         */
        WAITING,
        /**
         * Value indicating that no regions have been loaded.
         */
        EMPTY,
        /**
         * Value indicating that there are regions loaded.
         */
        HAS_REGIONS
    };
}
