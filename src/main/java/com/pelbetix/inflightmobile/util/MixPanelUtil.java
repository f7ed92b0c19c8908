/*
 * Sends analytics events to Mixpanel, each with a JSON object of properties built from the app's
 * current state. One shared instance holds the Mixpanel client. The two public logging methods
 * start the payload with an Action entry and add aircraft details when an aircraft is connected.
 * They then call the private helpers that fill in their own property groups, and finally send the
 * event. The two identity methods attach properties to the user's People profile under the current
 * distinct ID.
 */
package com.pelbetix.inflightmobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.DJIAircraftInfo;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionProgress;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelUtil {
    private static final String TAG = "MixPanelUtil";
    /**
     * Divisor that turns the millisecond difference in logFlightPlanInfo into whole seconds.
     */
    private static final int MILLISECONDS = 1000;

    private MixpanelAPI mAPI;
    private Context mContext;

    /**
     * toString returns the short text, and that text is both the Mixpanel event name and the value
     * of the Action property.
     */
    public enum Events {
        APP_INIT                            ("AppStarted"),

        MAIN_SCREEN_CREATE_PLAN             ("MainScreen.CreatePlan"),

        SIDEBAR_CREATE_PLAN                 ("Plan.Create"),
        SIDEBAR_EDIT_PLAN                   ("Sidebar.Edit"),
        SIDEBAR_COPY_PLAN                   ("Sidebar.Copy"),
        SIDEBAR_DELETE_PLAN                 ("Sidebar.Delete"),
        SIDEBAR_FLY_PLAN                    ("Sidebar.Fly"),
        SIDEBAR_RESUME_INCOMPLETE_PLAN      ("Sidebar.Resume"),

        PLAN_SET_NAME                       ("Plan.SetName"),
        PLAN_SET_ALTITUDE                   ("Plan.SetAltitude"),
        PLAN_SAVE_AND_RETURN                ("Plan.SaveAndReturn"),
        PLAN_SAVE_AND_FLY                   ("Plan.SaveAndFly"),
        PLAN_CANCEL                         ("Plan.Cancel"),
        PLAN_IMPORT                         ("Plan.Import"),
        PLAN_EXPORT                         ("Plan.Export"),

        MISSION_TAP_TAKEOFF_BTN             ("Mission.TapTakeoff"),
        MISSION_TAKEOFF_SUCCESSFUL          ("Mission.Takeoff"),
        MISSION_MINI_MAPVIEW_TAPPED         ("Mission.MiniMapviewTapped"),
        MISSION_AUTOFOCUS_BUTTON_TAPPED     ("Mission.AutoFocusButton"),
        MISSION_FOCUS_TARGET_SET            ("Mission.FocusTargetSet"),
        MISSION_RECORD_BUTTON_TAPPED        ("Mission.RecordButtonTapped"),
        MISSION_STOP_RECORD_TAPPED          ("Mission.StopRecordButtonTapped"),
        MISSION_MARK_FRAME_TAPPED           ("Mission.MarkedFrameButtonTapped"),
        MISSION_MAX_VIDEO_SIZE_REACHED      ("Mission.MaxVideoFileSizeReached"),

        MISSION_PAUSE                       ("Mission.Pause"),
        MISSION_RESUME                      ("Mission.Resume"),
        MISSION_GO_HOME                     ("Mission.GoHome"),
        MISSION_LAND_NOW                    ("Mission.LandNow"),
        MISSION_LOW_BATTERY                 ("Mission.LowBatt"),
        MISSION_COMPLETE                    ("Mission.Complete"),
        MISSION_LANDED                      ("Mission.Landed"),

        APP_DATAMAPPER_GET_STARTED          ("DMVisited"),

        API_CALL_FLIGHT_METADATA            ("API.FlightMetadata");

        private final String text;

        Events(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Each constant's text is the key written into the event's JSON properties, so renaming the
     * text changes the property name on the dashboard.
     */
    private enum Properties {
        APP_INSTALL_ID                      ("AppInstallId"),
        INSTALL_SOURCE                      ("referSource"),

        ACTION                              ("Action"),
        SUCCESS                             ("Success"),
        ONLINE                              ("Online"),

        AIRCRAFT_MODEL                      ("Aircraft Model"),
        AIRCRAFT_FIRMWARE                   ("Aircraft FW Version"),
        AIRCRAFT_BATTERY                    ("Aircraft Battery"),
        AIRCRAFT_LATITUDE                   ("Aircraft Latitude"),
        AIRCRAFT_LONGITUDE                  ("Aircraft Longitude"),
        AIRCRAFT_ALTITUDE                   ("Aircraft Altitude"),
        AIRCRAFT_CAMERA                     ("Aircraft Camera"),
        AIRCRAFT_CAMERA_LENS                ("Aircraft Camera Lens"),

        PLAN_NAME                           ("Plan Name"),
        PLAN_ALTITUDE                       ("Plan Altitude"),
        PLAN_TYPE                           ("Plan Type"),
        PLAN_AREA                           ("Plan Area"),

        WAYPOINT_REACHED                    ("Waypoint Reached"),
        WAYPOINTS_TOTAL                     ("Waypoints Total"),
        FLIGHT_TIME                         ("Flight Time"),

        ACTIVE_VIEW                         ("Active View"),

        API_URL                             ("API URL"),
        API_RESPONSE_CODE                   ("API Response Code"),
        API_REQUEST_BODY                    ("API Request Body"),
        API_JOB_RESULT                      ("API Job Result");

        private final String text;

        Properties(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static MixPanelUtil util = null;

    /**
     * Creates the instance on first call from the application context, not an activity, so it can
     * live as long as the app.
     */
    public static MixPanelUtil getInstance() {
        if (util == null) util = new MixPanelUtil(FlightApp.getInstance().getApplicationContext());

        return util;
    }

    public MixPanelUtil(Context context)
    {
        mContext = context;

        // The Mixpanel client comes from the library's own getInstance for this context and
        // project token.
        mAPI = MixpanelAPI.getInstance(mContext, "YOUR_MIXPANEL_TOKEN");
    }

    /**
     * Adds nothing and logs an error unless both the model and the telemetry position are present.
     * A missing firmware version is sent as the text "null firmware", and the lens property is
     * only added when a lens name exists. Exceptions other than JSONException are not caught here
     * and reach the caller's catch.
     */
    private void logAircraftInfo(JSONObject props, DJIAircraftInfo aircraft)
    {
        try {
            if (aircraft.getModel() == null || aircraft.getTelemetry().getLatLng() == null) {
                FlightLogger.e(TAG, "No aircraft info to log.");
                return;
            }

            props.put(Properties.AIRCRAFT_MODEL.toString(), aircraft.getModel().getDisplayName());
            props.put(Properties.AIRCRAFT_FIRMWARE.toString(),
                    aircraft.getFirmwareVersion() != null ? aircraft.getFirmwareVersion().toString() : "null firmware");
            props.put(Properties.AIRCRAFT_BATTERY.toString(), aircraft.getBattery());
            props.put(Properties.AIRCRAFT_LATITUDE.toString(), aircraft.getTelemetry().getLat());
            props.put(Properties.AIRCRAFT_LONGITUDE.toString(), aircraft.getTelemetry().getLon());
            props.put(Properties.AIRCRAFT_ALTITUDE.toString(), aircraft.getTelemetry().getAltitude());
            props.put(Properties.AIRCRAFT_CAMERA.toString(), aircraft.getCameraInfo().getCameraName());

            if (aircraft.getCameraInfo().getLensName() != null)
                props.put(Properties.AIRCRAFT_CAMERA_LENS.toString(), aircraft.getCameraInfo().getLensName());
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add aircraft properties to json object.");
        }
    }

    /**
     * Plan and progress are handled on their own, so either may be null and only the groups for
     * the non-null ones are written.
     */
    private void logFlightPlanInfo(JSONObject props, FlightPlan plan, MissionProgress progress)
    {
        try {
            if (plan != null) {
                props.put(Properties.PLAN_NAME.toString(), plan.getParams().getName());
                props.put(Properties.PLAN_TYPE.toString(), plan.getType());
                props.put(Properties.PLAN_ALTITUDE.toString(), plan.getParams().getAlt());
                props.put(Properties.PLAN_AREA.toString(), GeoUtils.getAreaInAcres(plan.getCoords()));
            }

            if (progress != null) {
                Date now = new Date();
                // Elapsed time since the mission started, divided by 1000; for example, a start
                // 90,000 ms before now gives a Flight Time of 90.
                props.put(Properties.FLIGHT_TIME.toString(), (now.getTime() - progress.getMissionStartTime()) / MILLISECONDS);
                props.put(Properties.WAYPOINT_REACHED.toString(), progress.getWaypointReached());
                props.put(Properties.WAYPOINTS_TOTAL.toString(), progress.getWaypointsTotal());
            }

        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add aircraft properties to json object.");
        }
    }

    /**
     * Writes the URL, request body, job result and HTTP response code as four separate properties.
     */
    private void logApiCallInfo(JSONObject props, String URL, String requestBody, String jobResult, int responseCode)
    {
        try {
            props.put(Properties.API_URL.toString(), URL);
            props.put(Properties.API_REQUEST_BODY.toString(), requestBody);
            props.put(Properties.API_JOB_RESULT.toString(), jobResult);
            props.put(Properties.API_RESPONSE_CODE.toString(), responseCode);
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add api call info to json object.");
        }
    }

    private void logSuccess(JSONObject props, boolean success)
    {
        try {
            props.put(Properties.SUCCESS.toString(), success);
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add success info to json object.");
        }
    }

    /**
     * The device counts as online while a network is still connecting, not only once it is fully
     * connected.
     */
    private void logOnlineStatus(JSONObject props)
    {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // No active network means offline
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnectedOrConnecting = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            props.put(Properties.ONLINE.toString(), isConnectedOrConnecting);
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add network info to json object.");
        }
    }

    private void logViewInfo(JSONObject props, boolean isMapView)
    {
        try {
            // The boolean becomes the text "map" when true and "fpv" otherwise.
            props.put(Properties.ACTIVE_VIEW.toString(), isMapView ? "map" : "fpv");
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add success info to json object.");
        }
    }

    /**
     * Builds the payload in a fixed order: Action, aircraft info when an aircraft is connected,
     * plan and progress when either is given, then online status, active view and success. Every
     * exception is caught and logged here and none is rethrown. An exception thrown before the
     * track call means the event is not sent at all.
     */
    public void logMPEvent(Events event, FlightPlan plan, MissionProgress progress, boolean isMapViewActive, boolean success)
    {
        try {
            JSONObject props = new JSONObject();
            props.put(Properties.ACTION.toString(), event.toString());

            // Get aircraft info, if available
            AircraftInfoController aircraftInfoCtrl = AircraftInfoController.getInstance();
            DJIAircraftInfo aircraft = (DJIAircraftInfo)aircraftInfoCtrl.getAircraftInfo();

            // Both checks are needed: the controller must report a connection and must also return
            // an aircraft object before any aircraft fields are read.
            if (aircraftInfoCtrl.isAircraftConnected() && aircraft != null) {
                logAircraftInfo(props, aircraft);
            }

            // Add flight plan info, if available
            if (plan != null || progress != null) {
                logFlightPlanInfo(props, plan, progress);
            }

            logOnlineStatus(props);
            logViewInfo(props, isMapViewActive);
            logSuccess(props, success);

            // The track call comes after every property is added, so the event goes out with the
            // complete payload.
            mAPI.track(event.toString(), props);

            FlightLogger.i(TAG, "Event " + event.toString() + " tracked.");
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add properties to json object for event " + event.toString());
        } catch (Exception ex) {
            FlightLogger.e(TAG, "Exception " + ex.getClass().toString() + " when logging Mixpanel event: " + ex.getMessage());
        }
    }

    /**
     * Works the same way as logMPEvent but sends only Action, the aircraft group and the API call
     * details. It adds no plan, online, view or success properties.
     */
    public void logApiEvent(Events event, String URL, String requestBody, String jobResult, int responseCode)
    {
        try {
            JSONObject props = new JSONObject();
            props.put(Properties.ACTION.toString(), event.toString());

            // Get aircraft info, if available
            AircraftInfoController aircraftInfoCtrl = AircraftInfoController.getInstance();
            DJIAircraftInfo aircraft = (DJIAircraftInfo)aircraftInfoCtrl.getAircraftInfo();

            if (aircraftInfoCtrl.isAircraftConnected() && aircraft != null) {
                logAircraftInfo(props, aircraft);
            }

            logApiCallInfo(props, URL, requestBody, jobResult, responseCode);

            mAPI.track(event.toString(), props);

            FlightLogger.i(TAG, "Event " + event.toString() + " tracked.");
        } catch (JSONException ex) {
            FlightLogger.e(TAG, "Could not add properties to json object for event " + event.toString());
        } catch (Exception ex) {
            FlightLogger.e(TAG, "Exception " + ex.getClass().toString() + " when logging Mixpanel event: " + ex.getMessage());
        }
    }

    /**
     * Stores a user identity for the current install by aliasing it to the
     * installation ID and setting that ID on the user's profile.
     */
    public void storeUserIdentity()
    {
        // The installation ID is read again for the profile property below, so both the alias and
        // the AppInstallId property come from the same source.
        mAPI.alias(SharedPreferencesUtil.getInstallationId(), null);
        mAPI.getPeople().identify(mAPI.getDistinctId());

        mAPI.getPeople().set(Properties.APP_INSTALL_ID.toString(), SharedPreferencesUtil.getInstallationId());
    }

    public void setReferSource(String referSource)
    {
        // Identifies the People profile with the current distinct ID before setting the install
        // source, so the property goes to that profile.
        mAPI.getPeople().identify(mAPI.getDistinctId());
        mAPI.getPeople().set(Properties.INSTALL_SOURCE.toString(), referSource);
    }
}
