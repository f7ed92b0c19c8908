/*
 * Checks that four planning layouts are wired to their view models in both directions. Each test
 * inflates one layout through DataBindingUtil with an AppTheme-themed inflater and attaches a view
 * model built over one PlanningViewModel that setUp makes fresh for a single-grid plan. Model
 * setters are followed by executePendingBindings before the views are read, because bindings
 * otherwise wait for the next frame. View edits are checked directly in the shared planning state.
 */
package com.pelbetix.inflightmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbetix.inflightmobile.databinding.FragmentAltitudeBinding;
import com.pelbetix.inflightmobile.databinding.FragmentEditOrbitPlanBinding;
import com.pelbetix.inflightmobile.databinding.FragmentFlightPlanNameBinding;
import com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBinding;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.BaseMapViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningAltitudeViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditGridViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningEditOrbitViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningNameViewModel;
import com.pelbetix.inflightmobile.flightplanning.viewmodel.PlanningViewModel;
import com.pelbetix.inflightmobile.util.enums.SurveyType;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The planning screens' layouts bind their view models: a change in the model shows in the view. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /**
     * Created in setUp from a context that carries the app theme.
     */
    private LayoutInflater inflater;
    /**
     * The shared planning model that each view model under test wraps, and the place where two-way
     * edits are checked.
     */
    private PlanningViewModel planning;
    /** Map actions the grid model forwards; none are looked at here (held strongly: the model keeps it weakly). */
    private final PlanningEditGridViewModel.OnEditMapActionRequestListener mapListener =
            (PlanningEditGridViewModel.OnEditMapActionRequestListener) Proxy.newProxyInstance(
                    BindingTest.class.getClassLoader(),
                    new Class<?>[] {PlanningEditGridViewModel.OnEditMapActionRequestListener.class},
                    (proxy, method, args) -> null);

    @Before
    public void setUp() {
        // Wraps the application in AppTheme so that theme attributes used by the layouts resolve
        // during inflation.
        Context themed = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        inflater = LayoutInflater.from(themed);
        planning = new PlanningViewModel(null, SurveyType.SINGLE_GRID);
    }

    @SuppressWarnings("unchecked")
    private <T extends ViewDataBinding> T inflate(int layout) {
        // Inflates with no parent and without attaching. The unchecked cast means the caller's
        // variable type must be the layout's generated binding class, or the assignment throws
        // ClassCastException.
        return (T) DataBindingUtil.inflate(inflater, layout, null, false);
    }

    @Test
    public void nameBindsBothWays() {
        FragmentFlightPlanNameBinding b = inflate(R.layout.fragment_flight_plan_name);
        PlanningNameViewModel vm = new PlanningNameViewModel(planning);
        b.setPlanningNameViewModel(vm);
        // An empty name must leave the Next button disabled.
        vm.setNameInProgress("");
        b.executePendingBindings();
        assertFalse(b.btnNext.isEnabled());

        vm.setNameInProgress("North field");
        b.executePendingBindings();
        assertEquals("North field", b.etFlightPlanName.getText().toString());
        assertTrue(b.btnNext.isEnabled());

        // No executePendingBindings is called here: the text change must reach the planning state
        // straight through the EditText's two-way binding.
        b.etFlightPlanName.setText("South field");
        assertEquals("South field", planning.getPlanningState().getFlightPlanName());
    }

    @Test
    public void altitudeFollowsTheModel() {
        FragmentAltitudeBinding b = inflate(R.layout.fragment_altitude);
        PlanningAltitudeViewModel vm = new PlanningAltitudeViewModel(planning);
        b.setPlanningAltitudeViewModel(vm);
        b.executePendingBindings();
        // The seek bar's maximum comes from the view model, not from the layout.
        assertEquals(vm.getMaxAltitude(), b.sbAltitude.getMax());

        vm.setAltitudeProgress(45);
        b.executePendingBindings();
        assertEquals(45, b.sbAltitude.getProgress());
        assertEquals("45", b.tvAltMeters.getText().toString());
        // 45 m × 3.28084 = 147.6 ft, shown rounded to "148".
        assertEquals("148", b.tvFeet.getText().toString());

        // Moving the seek bar writes back to the planning state's altitude, here 80.
        b.sbAltitude.setProgress(80);
        assertEquals(80, (int) planning.getPlanningState().getAltitude());
    }

    @Test
    public void gridEditStateShowsAndHidesItsControls() {
        FragmentSingleGridPlanBinding b = inflate(R.layout.fragment_single_grid_plan);
        PlanningEditGridViewModel vm = new PlanningEditGridViewModel(planning);
        vm.registerMapActionRequestListener(mapListener); // as the fragment does before binding
        b.setPlanningEditGridViewModel(vm);
        b.executePendingBindings();
        View initial = b.getRoot().findViewById(R.id.clInitialContainer);
        // Before any edit, the initial container shows and the delete button stays hidden.
        assertEquals(View.VISIBLE, initial.getVisibility());
        assertEquals(View.GONE, b.btnDelete.getVisibility());

        // Entering EDIT_STATE is expected to swap the initial container for the edit controls.
        // Enabling undo and choosing ROTATE should enable Undo and check the rotate radio button
        // alone.
        vm.setState(BaseMapViewModel.EDIT_STATE);
        vm.setUndoEnabled(true);
        vm.setEditType(PlanningEditGridViewModel.ROTATE);
        b.executePendingBindings();
        assertEquals(View.GONE, initial.getVisibility());
        assertEquals(View.VISIBLE, b.btnDelete.getVisibility());
        assertEquals(View.VISIBLE, b.rgGridEdit.getVisibility());
        assertTrue(b.btnUndo.isEnabled());
        assertTrue(b.rbRotate.isChecked());
        assertFalse(b.rbEdit.isChecked());
    }

    @Test
    public void orbitDropStateShowsTheDropButton() {
        FragmentEditOrbitPlanBinding b = inflate(R.layout.fragment_edit_orbit_plan);
        PlanningEditOrbitViewModel vm = new PlanningEditOrbitViewModel(planning);
        b.setPlanningEditOrbitViewModel(vm);
        b.executePendingBindings();
        // Outside the drop state the drop button is hidden.
        assertEquals(View.GONE, b.btnDrop.getVisibility());

        // DROP_STATE should show the drop button with the view model's label, enable Save & Fly
        // and hide the initial container.
        vm.setState(BaseMapViewModel.DROP_STATE);
        vm.setSaveAndFlyEnabled(true);
        b.executePendingBindings();
        assertEquals(View.VISIBLE, b.btnDrop.getVisibility());
        assertEquals(vm.getDropStateButtonText(), b.btnDrop.getText().toString());
        assertTrue(b.btnSaveNFly.isEnabled());
        assertEquals(View.GONE, b.getRoot().findViewById(R.id.clInitialContainer).getVisibility());
    }
}
