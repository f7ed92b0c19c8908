/*
 * Exercises the main screen's side features under Robolectric on SDK 35: the connection guide,
 * alert panel, quick settings, settings screen, offline regions, the rating prompt and analytics
 * events. Tests that need the main screen start it through TestHost, and tearDown stops it.
 * Results are read back through SharedPreferencesUtil, the map's private style field and
 * Robolectric shadows rather than from the screens. One local analytics server is shared by the
 * whole class on a fixed port, started before the first test and stopped after the last. The
 * static initializer calls TestHost.localHosts once, when the class loads.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.pelbetix.inflightmobile.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.ui.controller.AlertController;
import com.pelbetix.inflightmobile.ui.fragment.MissionMapFragment;
import com.pelbetix.inflightmobile.util.RateUs;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import dji.common.camera.SettingsDefinitions;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** The main screen's side jobs: guide, settings, quick settings, offline maps, alerts, rate-us, DataMapper. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenJobsTest {

    static {
        // Runs when the class loads, before the @BeforeClass server and any test.
        TestHost.localHosts();
    }

    private MonitoringActivity activity;

    private MonitoringActivity start() {
        // Kept in the field that map() and alertText() read, so those helpers need start() first.
        return activity = TestHost.startMain();
    }

    @After
    public void tearDown() {
        TestHost.stopMain();
    }

    private MissionMapFragment map() {
        return (MissionMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_map);
    }

    private String mapStyle() throws Exception {
        // Reads MapboxMap's private styleUrl field by reflection. If the library renames it, this
        // throws NoSuchFieldException.
        Field style = MapboxMap.class.getDeclaredField("styleUrl");
        style.setAccessible(true);
        return (String) style.get(map().mMap);
    }

    private String alertText() {
        return ((TextView) activity.findViewById(R.id.main_alert_panel_text)).getText().toString();
    }

    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target activity from the intent itself, so any extras the screen put in it
        // reach the new activity.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceFragment prefs(SettingsActivity settings) {
        // Uses the platform fragment manager, since PreferenceFragment is not a support fragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    private static Preference pref(SettingsActivity settings, int key) {
        return prefs(settings).findPreference(settings.getString(key));
    }

    /** Taps the row of the preference in the settings list, as the user does. */
    private static void tap(SettingsActivity settings, Preference preference) {
        // Finds the row by identity and clicks it, so the preference's own click handling and
        // dialogs run, unlike calling its setter.
        ListView list = prefs(settings).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + preference);
    }

    @Test
    public void connectButtonOpensTheFourStepGuideWhichWrapsAndClosesUp() {
        start();
        activity.findViewById(R.id.toolbar_top_connectButton).performClick();
        HowToConnectActivity guide = follow(shadowOf(activity).getNextStartedActivity(), HowToConnectActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPagerConnection);
        assertEquals(4, pager.getAdapter().getCount());
        // Four pages; the indicator moves one page per tap and wraps from the last page back to 0.
        int[] expected = {1, 2, 3, 0};
        for (int page : expected) {
            guide.findViewById(R.id.connect_instructions_scroll_indicator).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        guide.findViewById(R.id.iv_close).performClick(); // navigates up to the main screen, the guide's declared parent
        assertEquals(MonitoringActivity.class.getName(), NavUtils.getParentActivityIntent(guide).getComponent().getClassName());
    }

    @Test
    public void alertsShowColouredAndSpeakUntilQuickSettingsSilenceThem() {
        start();
        // An error alert sets the text, the error background colour and the spoken text.
        activity.fphandleAlertMessage("Battery low");
        assertEquals("Battery low", alertText());
        assertEquals(ContextCompat.getColor(activity, R.color.bg_alert_error),
                ((ColorDrawable) activity.findViewById(R.id.main_alert_panel).getBackground()).getColor());
        assertEquals("Battery low", shadowOf(FlightApp.getInstance().getTextToSpeech()).getLastSpokenText());
        // The sticky info line comes back once a passing alert has faded.
        FlightApp.getInstance().getAlertController().showStatic("Area 3 ha", AlertController.Type.INFO);
        activity.findViewById(R.id.settings_icon_right).performClick();
        // Voice alerts are switched off, so the next message is shown but not spoken, and the last
        // spoken text stays "Battery low".
        activity.findViewById(R.id.fragment_qs_voice_alert_toggle).performClick();
        assertFalse(SharedPreferencesUtil.isVoiceAlertOn());
        activity.fphandleMessage("Plan saved");
        assertEquals("Plan saved", alertText());
        assertEquals("Battery low", shadowOf(FlightApp.getInstance().getTextToSpeech()).getLastSpokenText());
        // Polls through TestHost's waitFor until the passing alert gives way to the static line.
        waitFor(() -> alertText().equals("Area 3 ha"));
    }

    @Test
    public void quickSettingsSwitchUnitsAndRestyleTheMap() throws Exception {
        start();
        activity.findViewById(R.id.settings_icon_right).performClick();
        View panel = activity.findViewById(R.id.main_container_quick_settings);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.fragment_qs_measurement_units_switch).performClick();
        assertFalse(SharedPreferencesUtil.isMeasurementUnitMeter());
        activity.findViewById(R.id.fragment_qs_map_layers_switch).performClick();
        // Switching the map layer moves the map to the streets style.
        assertEquals("mapbox://styles/mapbox/streets-v10", mapStyle());
        activity.findViewById(R.id.fragment_qs_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void settingsChosenLayerIsHandedBackAndRestylesTheMap() throws Exception {
        start();
        activity.findViewById(R.id.toolbox_settings_container).performClick();
        // The record carries the intent, and receiveResult needs that same intent to route the
        // result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SettingsActivity settings = follow(request.intent, SettingsActivity.class);
        tap(settings, pref(settings, R.string.pref_key_map_layers));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // streets
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(settings).getResultIntent();
        // The result names the changed preference key, which the main screen uses to decide what
        // to refresh.
        assertEquals(settings.getString(R.string.pref_key_map_layers), result.getStringExtra(SettingsActivity.SETTING_CHANGED_KEY_EXTRA));
        shadowOf(activity).receiveResult(request.intent, shadowOf(settings).getResultCode(), result);
        assertEquals("mapbox://styles/mapbox/streets-v10", mapStyle());
    }

    @Test
    public void settingsScreenStoresEachValueWhereTheAppReadsIt() {
        // Built alone, without the main screen, because only stored values are checked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListPreference) pref(settings, R.string.pref_key_measurement_units)).setValue("2");
        ((EditTextPreference) pref(settings, R.string.pref_key_horizontal_overlap)).setText("80");
        ((EditTextPreference) pref(settings, R.string.pref_key_mission_speed)).setText("7");
        ((CheckBoxPreference) pref(settings, R.string.pref_key_voice_alerts)).setChecked(false);
        ((ListPreference) pref(settings, R.string.pref_key_video_resolution)).setValue("low");
        ((ListPreference) pref(settings, R.string.pref_key_map_layers)).setValue("hybrid");
        ((CheckBoxPreference) pref(settings, R.string.pref_key_latas_services)).setChecked(false);
        ((EditTextPreference) pref(settings, R.string.pref_latas_region_selection)).setText("au");
        ((CheckBoxPreference) pref(settings, R.string.pref_key_mapbox_telemetry)).setChecked(true);
        // The units value "2" reads back as not metric.
        assertFalse(SharedPreferencesUtil.isMeasurementUnitMeter());
        assertEquals(80, SharedPreferencesUtil.getHorizontalOverlap());
        assertEquals("7", SharedPreferencesUtil.getSpeedValue());
        assertFalse(SharedPreferencesUtil.isVoiceAlertOn());
        // The video value "low" reads back as 1280x720.
        assertEquals(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SharedPreferencesUtil.getVideoResolution());
        // The layer value "hybrid" reads back as the satellite-streets style URL.
        assertEquals("mapbox://styles/mapbox/satellite-streets-v10", SharedPreferencesUtil.getMapStyleURL());
        assertFalse(SharedPreferencesUtil.isLATASServiceOn());
        assertEquals("au", SharedPreferencesUtil.getLATASRegion());
        assertTrue(SharedPreferencesUtil.isMapboxTelemetryOn());
    }

    @Test
    public void liftingTheAltitudeRestrictionNeedsConfirmation() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBoxPreference restrict = (CheckBoxPreference) pref(settings, R.string.pref_key_restrict_altitude);
        tap(settings, restrict);
        // Declining keeps the restriction, so the box stays checked and the cap stays 120.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(restrict.isChecked());
        assertEquals(120f, SharedPreferencesUtil.getMaxFlightHeight(), 0f);
        tap(settings, restrict);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming lifts the cap to 500 and names the changed key in the activity's result.
        assertEquals(500f, SharedPreferencesUtil.getMaxFlightHeight(), 0f);
        assertEquals(settings.getString(R.string.pref_key_restrict_altitude),
                shadowOf(settings).getResultIntent().getStringExtra(SettingsActivity.SETTING_CHANGED_KEY_EXTRA));
    }

    @Test
    public void offlineMapsOpenFromSettingsAndARegionCanBeDeleted() {
        Application app = TestHost.start();
        // A tiny box about 0.01 degrees wide at zoom 14 to 18. Its metadata JSON carries the
        // flight_name that the manager lists as the title.
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(45, -93)).include(new LatLng(45.01, -92.99)).build();
        OfflineManager.getInstance(app).createOfflineRegion(new OfflineTilePyramidRegionDefinition(SharedPreferencesUtil.getMapStyleForOffline(), bounds, 14, 18, 1f),
                "{\"flight_name\":\"North field\"}".getBytes(), new OfflineManager.CreateOfflineRegionCallback() {
                    @Override public void onCreate(OfflineRegion region) { }
                    @Override public void onError(String error) { throw new AssertionError(error); }
                });
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference offlineMaps = null;
        // The offline-maps entry is found as a preference with an intent; if several have one, the
        // last one wins.
        for (int i = 0; i < prefs(settings).getPreferenceScreen().getRootAdapter().getCount(); i++) {
            Object item = prefs(settings).getPreferenceScreen().getRootAdapter().getItem(i);
            if (item instanceof Preference && ((Preference) item).getIntent() != null) offlineMaps = (Preference) item;
        }
        tap(settings, offlineMaps);
        OfflineMapManagerActivity manager = follow(shadowOf(settings).getNextStartedActivity(), OfflineMapManagerActivity.class);
        ListView list = manager.findViewById(R.id.offline_maps_regions_list);
        // Regions load asynchronously, so the test polls until the one row appears.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("North field", ((TextView) list.getChildAt(0).findViewById(R.id.offline_map_list_item_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.offline_map_list_item_button_delete).performClick();
        // The delete asks for confirmation, and the positive button removes the region, leaving
        // the empty view visible.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> list.getAdapter().getCount() == 0 && manager.findViewById(R.id.offline_maps_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void thirdLaunchAsksForARatingUntilTheUserDeclines() {
        Application app = RuntimeEnvironment.getApplication();
        String file = app.getString(R.string.app_rating_on_play_store);
        // The stored launch count is preset to 2, so start() is the third launch, which asks for a
        // rating.
        app.getSharedPreferences(file, 0).edit().putLong(app.getString(R.string.launch_count), 2).commit();
        start();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // "Not now" still lets a later launch ask again with a new dialog.
        click(first.getButton(DialogInterface.BUTTON_NEGATIVE));
        RateUs.appLaunched(activity);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // The neutral button ends the asking, so the next launch shows no new dialog.
        click(second.getButton(DialogInterface.BUTTON_NEUTRAL));
        RateUs.appLaunched(activity);
        assertSame(second, ShadowDialog.getLatestDialog());
        // From the preset 2, the stored launch count ends at 4.
        assertEquals(4, app.getSharedPreferences(file, 0).getLong(app.getString(R.string.launch_count), 0));
    }

    @Test
    public void ratingNowOpensTheStoreAndStopsAsking() {
        Application app = RuntimeEnvironment.getApplication();
        String file = app.getString(R.string.app_rating_on_play_store);
        app.getSharedPreferences(file, 0).edit().putLong(app.getString(R.string.launch_count), 2).commit();
        start();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        click(first.getButton(DialogInterface.BUTTON_POSITIVE));
        // Rating now opens the store page for the app's package and stops later prompts.
        assertEquals("market://details?id=com.pelbetix.inflightmobile", shadowOf(activity).getNextStartedActivity().getDataString());
        RateUs.appLaunched(activity);
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dataMapperRowAndMainScreenActionsAreRecorded() {
        // The row's only effect in the app is the analytics event "DMVisited" (no link target in the code).
        start();
        // Both clicks record analytics events, which are queued and sent later.
        activity.findViewById(R.id.toolbox_datamapper_container).performClick();
        activity.findViewById(R.id.toolbox_flight_plans_button_create).performClick();
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
        waitFor(() -> { // a flush that reaches the analytics thread before the event sends nothing: ask again
            mixpanel.flush();
            return sent("DMVisited") && sent("Plan.Create");
        });
    }

    private static boolean sent(String event) {
        // Matches events the local server has received, each a JSON object with an "event" name.
        return server.events().stream().anyMatch(e -> e.has("event") && e.get("event").getAsString().equals(event));
    }

    // Analytics go to the manifest's endpoint on this machine all through the class: a refused send
    // would hold back the analytics queue for minutes.
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fixed port, 8089, is used because it is the endpoint the app's manifest points at.
        server = new ReplacementServer(8089, "inflight-local", "local-secret");
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after the last test in the class.
        server.stop();
    }
}
