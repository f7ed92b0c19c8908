/*
 * Runs a multi-step flight-plan editor: a view pager of planning fragments with a row of numbered
 * breadcrumb radio buttons, all sharing one PlanningViewModel. On first start the view model is
 * built from the intent extras. When the activity is recreated, it is read back as a Parcelable
 * from the saved state. It is then bound to the layout and passed to every fragment. Page changes
 * go one way: a checked breadcrumb writes its index into the PlanningState and calls
 * notifyObservers. onStateChange, registered only between onResume and onPause, then moves the
 * pager, checks the matching breadcrumb and hides the keyboard. Advanced settings are edited in a
 * separate activity, and its result is copied back into the state's params.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.databinding.ActivityFlightPlanningBinding;
import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;
import com.pelbetix.inflightmobile.flightplanning.interfaces.StateObserver;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.flightplanning.state.PlanningState;
import com.pelbetix.inflightmobile.flightplanning.ui.adapter.PlanningPagerAdapter;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.AltitudeFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.EditSingleGridFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.FlightPlanNameFragment;
import com.pelbetix.inflightmobile.flightplanning.ui.fragments.OrbitalEditPlanFragment;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.ui.view.BreadcrumbButton;
import com.pelbetix.inflightmobile.util.MixPanelUtil;

import java.util.ArrayList;

public class PlanningActivity extends AppCompatActivity implements StateObserver<PlanningState> {

    /**
     * Extra keys shared by getStartingIntent, which writes them, and onCreate, which reads them.
     */
    public static final String INTENT_KEY_SURVEY_TYPE = "surveyType";
    public static final String INTENT_KEY_FLIGHT_ID = "flight_id";
    public static final String INTENT_KEY_UPLOAD = "upload";
    public static final int PLANNING_REQUEST_ID = 826;
    private static final String TAG = "PlanningActivity";
    private static final int OFFSCREEN_PAGES = 2;

    private PlanningViewModel planningViewModel;
    private PlanningPagerAdapter planningPagerAdapter;
    private ActivityFlightPlanningBinding activityFlightPlanningNewBinding;
    /**
     * Last page index applied to the pager, so onStateChange reacts only when the selected index
     * really changes.
     */
    private int mostRecentPage;

    /**
     * The flight id is put only when non-null, so in onCreate the mere presence of that key marks
     * an existing flight.
     */
    public static Intent getStartingIntent(Context context, @Nullable Integer flightId, @Nullable Integer surveyType) {
        Intent startActivityIntent = new Intent(context, PlanningActivity.class);
        if (flightId != null) {
            startActivityIntent.putExtra(INTENT_KEY_FLIGHT_ID, flightId);
        }
        startActivityIntent.putExtra(INTENT_KEY_SURVEY_TYPE, surveyType);
        return startActivityIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set from the calling intent's flight id key, both on first start and when restoring
        // from saved state.
        boolean existingFlight = false;

        if (savedInstanceState != null) {
            // We have saved varaibles from the last time the activity was last stopped.
            planningViewModel = savedInstanceState.getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL");
            // existingFlight is not saved in the bundle, so it is recomputed from the launching
            // intent, which is kept across recreation.
            existingFlight = getIntent().getExtras().containsKey(INTENT_KEY_FLIGHT_ID);
        } else {
            // If onCreate was called when savedInstanceState was null
            // then this is the first time the activity has ever been opened
            Intent callingIntent = getIntent();
            // The survey type is read with getInt, so it decides which editor page getFragmentList
            // adds.
            int surveyType = getIntent().getExtras().getInt(INTENT_KEY_SURVEY_TYPE);

            Integer flightId = null;
            if (callingIntent.getExtras().containsKey(INTENT_KEY_FLIGHT_ID)) {
                existingFlight = true;
                // Stays null for a new plan, and the view model is created without a flight id.
                flightId = callingIntent.getExtras().getInt(INTENT_KEY_FLIGHT_ID);
            }

            // Create the viewModel which will hold all of the data for this activity
            planningViewModel = new PlanningViewModel(flightId, surveyType);
        }

        // Set the views for this activity
        activityFlightPlanningNewBinding = DataBindingUtil.setContentView(this, R.layout.activity_flight_planning);
        // The view model must be bound and assigned before setupViewPager, which reads its
        // selected page index.
        activityFlightPlanningNewBinding.setPlanningActivityViewModel(planningViewModel);
        setupClickListeners();

        // Setup Views
        setupViewPager();
        // Must run after setupViewPager, because it needs the adapter's fragments and the pager's
        // current item.
        setupBreadcrumbs(existingFlight);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes.
            planningViewModel = savedInstanceState.getParcelable("INTENT_KEY_PLANNING_VIEW_MODEL");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register the activity as an observer to listen to state changes in the viewModel
        planningViewModel.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Remove this activity from the list of observers
        planningViewModel.unregisterObserver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the ViewModel, which should have all of the info we need to restart this activity
        outState.putParcelable("INTENT_KEY_PLANNING_VIEW_MODEL", planningViewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check for result from advance setting for grid pattern
        if (requestCode == 11 && data != null) {
            // The request code and the extra key match those used in onAdvancedSettingsClicked.
            FlightPlanParams newFlightPlanParams = data.getParcelableExtra("flight_plan_param");
            setParamsForPlan(newFlightPlanParams);
        }
    }

    @Override
    public void onStateChange(PlanningState newPlanningState) {

        // If the user has navigated to a new page then navigate to it
        if (newPlanningState.getSelectedPageIndex() != mostRecentPage) {
            // Passing false jumps to the page without the smooth-scroll animation.
            activityFlightPlanningNewBinding.fragmentPager.setCurrentItem(newPlanningState.getSelectedPageIndex(), false);

            //Make breadcrumb item check
            int index = newPlanningState.getSelectedPageIndex();
            // Relies on the breadcrumb children being in page order, which setupBreadcrumbs
            // guarantees by adding one button per page from index 0. For example, page index 2 is
            // the third child.
            BreadcrumbButton rb = (BreadcrumbButton) activityFlightPlanningNewBinding.breadcrumbRadioGroup.getChildAt(index);
            activityFlightPlanningNewBinding.breadcrumbRadioGroup.check(rb.getId());
            // Once a page has been reached, its breadcrumb stays enabled, so the user can jump
            // back to it later.
            rb.setEnabled(true);

            // Hide the keyboard so that the next page is fully visible
            hideKeyboard();

            // Updated last, so a repeated notification with the same index makes no further
            // changes.
            mostRecentPage = newPlanningState.getSelectedPageIndex();
        }
    }

    private void setupClickListeners() {
        activityFlightPlanningNewBinding.ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePlanning();
            }
        });
        activityFlightPlanningNewBinding.btnAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdvancedSettingsClicked();
            }
        });
    }

    private void setupViewPager() {
        planningPagerAdapter = new PlanningPagerAdapter(getSupportFragmentManager(), getFragmentList());
        activityFlightPlanningNewBinding.fragmentPager.setAdapter(planningPagerAdapter);
        // With two offscreen pages on each side, the two or three pages built by getFragmentList
        // all stay alive at once.
        activityFlightPlanningNewBinding.fragmentPager.setOffscreenPageLimit(OFFSCREEN_PAGES);
        activityFlightPlanningNewBinding.fragmentPager.setCurrentItem(planningViewModel.getPlanningState().getSelectedPageIndex(), false);
        // Seeds the change check in onStateChange with the page restored from state, for example 1
        // after recreation on the altitude page.
        mostRecentPage = planningViewModel.getPlanningState().getSelectedPageIndex();
    }

    private void setupBreadcrumbs(boolean existingFlight) {
        RadioGroup radioGroup = activityFlightPlanningNewBinding.breadcrumbRadioGroup;

        for (int index = 0; index < planningPagerAdapter.getCount(); index++) {
            IPlanningFragment planningFragment = planningPagerAdapter.getIPlanningFragment(index);
            BreadcrumbButton breadcrumbButton = planningFragment.getBreadCrumbButton();
            // RadioGroup.LayoutParams are needed because the button becomes a child of the
            // RadioGroup.
            ViewGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            breadcrumbButton.setLayoutParams(layoutParams);
            // A generated id gives each fragment's button a unique id, which RadioGroup.check in
            // onStateChange needs.
            breadcrumbButton.setId(View.generateViewId());
            // Labels are 1-based, so page index 0 shows 1.
            breadcrumbButton.setNumber(index + 1);

            radioGroup.addView(breadcrumbButton);
            // Only the current page's button starts enabled and checked. For an existing flight,
            // every button is enabled so any step can be opened directly.
            if (index == activityFlightPlanningNewBinding.fragmentPager.getCurrentItem()) {
                breadcrumbButton.setEnabled(true);
                breadcrumbButton.setChecked(true);
            }

            if (existingFlight) {
                breadcrumbButton.setEnabled(true);
            }

            // TODO - refactor this
            // we need to cache this local index or it has the wrong value when you want to auto navigate to a new page.
            final int pageIndex = index;
            if (index == planningPagerAdapter.getCount() - 1) {
                // Clears all compound drawables on the last button only, for example on the third
                // of three.
                breadcrumbButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The listener is attached after the initial setChecked, so checking the starting page
            // does not write to the state or notify observers.
            breadcrumbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Unchecking the previous button also fires this listener, so only the newly
                    // checked button updates the state.
                    if (checked) {
                        planningViewModel.getPlanningState().setSelectedPageIndex(pageIndex);
                        planningViewModel.notifyObservers();
                    }
                }
            });
        }
    }

    private ArrayList<IPlanningFragment> getFragmentList() {
        ArrayList<IPlanningFragment> fragmentList = new ArrayList<>();
        // List order fixes the page indices: 0 is the plan name, 1 is altitude and 2 is the survey
        // editor. Any survey type other than the two handled leaves only two pages.
        fragmentList.add(FlightPlanNameFragment.newInstance(planningViewModel));
        fragmentList.add(AltitudeFragment.newInstance(planningViewModel));
        // 100 is the grid survey type, 200 the orbital one
        switch (planningViewModel.getPlanningState().getSurveyType()) {

            case 100:
                fragmentList.add(EditSingleGridFragment.newInstance(planningViewModel));
                break;
            case 200:
                fragmentList.add(OrbitalEditPlanFragment.newInstance(planningViewModel));
                break;
        }
        return fragmentList;
    }


    private void setParamsForPlan(FlightPlanParams params) {

        // Copies the listed fields onto the state's current params object instead of replacing it,
        // so any field not copied here keeps its earlier value.
        FlightPlanParams tempParams = planningViewModel.getPlanningState().getFlightPlanParams();
        tempParams.setMissionSpeed(params.getMissionSpeed());
        tempParams.setCameraMode(params.getCameraMode());
        tempParams.setActiveCamera(params.getActiveCamera());
        tempParams.setCameraIso(params.getCameraIso());
        tempParams.setvOverlap(params.getvOverlap());
        tempParams.sethOverlap(params.gethOverlap());
        tempParams.setCameraExposure(params.getCameraExposure());
        tempParams.setCameraWhiteBalance(params.getCameraWhiteBalance());
        tempParams.setCameraTemperature(params.getCameraTemperature());
        tempParams.setExtended(params.isExtended());
        tempParams.setCameraAperture(params.getCameraAperture());
        tempParams.setCameraShutter(params.getCameraShutter());
        tempParams.setCameraPreset(params.getCameraPreset());
        tempParams.setGimbalPitch(params.getGimbalPitch());
        tempParams.setHeadingLock(params.getHeadingLock());
        tempParams.setHeadingLocked(params.isHeadingLocked());

        planningViewModel.getPlanningState().setFlightPlanParams(tempParams);
        // Notifies observers so they see the new params. onStateChange itself only acts on page
        // changes.
        planningViewModel.notifyObservers();
    }

    /**
     * Cancels and closes the flight planning activity.
     */
    public void closePlanning() {

        // Returns a cancelled result with no data to the caller.
        setResult(RESULT_CANCELED, null);
        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_CANCEL, null, null, true, true);
        finish();
    }

    public void onAdvancedSettingsClicked() {
        FlightLogger.i(TAG, "Opening advanced setting menu.");
        Intent advanceSettingIntent = new Intent(PlanningActivity.this, AdvanceSettingActivity.class);
        // Sends the current params as a Parcelable. The edited copy comes back through
        // onActivityResult under the same key.
        advanceSettingIntent.putExtra("flight_plan_param", planningViewModel.getPlanningState().getFlightPlanParams());
        startActivityForResult(advanceSettingIntent, 11);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // The focused view's window token is needed to hide the keyboard. With no focused view the
        // hide step is skipped, but focus is still cleared below.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Clearing focus from the window's root view stops a text field from keeping focus and
        // reopening the keyboard.
        getWindow().getDecorView().clearFocus();
    }
}
