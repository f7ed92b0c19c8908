/*
 * Turns Android layout resource IDs and root-view tags into binding objects, and maps binding
 * property ids to their names. getDataBinder first maps an R.layout ID to a local code from 1 to 7
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the view's tag is the exact string
 * expected for that layout before building the matching binding class. getLayoutId runs the other
 * way, from a tag string back to an R.layout ID, using InnerLayoutIdLookup. convertBrIdToString
 * reads names from InnerBrLookup, and collectDependencies hands back the base adapters library's
 * mapper.
 */
package com.pelbetix.inflightmobile;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.pelbetix.inflightmobile.databinding.ActivityFlightPlanningBindingImpl;
import com.pelbetix.inflightmobile.databinding.FragmentAltitudeBindingImpl;
import com.pelbetix.inflightmobile.databinding.FragmentEditOrbitPlanBindingImpl;
import com.pelbetix.inflightmobile.databinding.FragmentFlightPlanNameBindingImpl;
import com.pelbetix.inflightmobile.databinding.FragmentSingleGridPlanBindingImpl;
import com.pelbetix.inflightmobile.databinding.ViewInitialClBindingImpl;
import com.pelbetix.inflightmobile.databinding.ViewRightBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYFLIGHTPLANNING = 1;

  private static final int LAYOUT_FRAGMENTALTITUDE = 2;

  private static final int LAYOUT_FRAGMENTEDITORBITPLAN = 3;

  private static final int LAYOUT_FRAGMENTFLIGHTPLANNAME = 4;

  private static final int LAYOUT_FRAGMENTSINGLEGRIDPLAN = 5;

  private static final int LAYOUT_VIEWINITIALCL = 6;

  private static final int LAYOUT_VIEWRIGHTBAR = 7;

  /**
   * One slot for each of the seven layouts; keys are the app's R.layout IDs and values are the
   * local codes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.activity_flight_planning, LAYOUT_ACTIVITYFLIGHTPLANNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.fragment_altitude, LAYOUT_FRAGMENTALTITUDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.fragment_edit_orbit_plan, LAYOUT_FRAGMENTEDITORBITPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.fragment_flight_plan_name, LAYOUT_FRAGMENTFLIGHTPLANNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.fragment_single_grid_plan, LAYOUT_FRAGMENTSINGLEGRIDPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.view_initial_cl, LAYOUT_VIEWINITIALCL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pelbetix.inflightmobile.R.layout.view_right_bar, LAYOUT_VIEWRIGHTBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Any layoutId not put in the static block reads as 0, so the > 0 check sends it straight to
    // the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tagged root is required here: a null tag throws a RuntimeException rather than returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFLIGHTPLANNING: {
          // Each case accepts only one exact tag; for example, fragment_altitude maps to 2, tag
          // "layout/fragment_altitude_0" builds FragmentAltitudeBindingImpl, and any other tag
          // throws with the received value in the message.
          if("layout/activity_flight_planning_0".equals(tag)) {
            return new ActivityFlightPlanningBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_flight_planning is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALTITUDE: {
          if("layout/fragment_altitude_0".equals(tag)) {
            return new FragmentAltitudeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_altitude is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITORBITPLAN: {
          if("layout/fragment_edit_orbit_plan_0".equals(tag)) {
            return new FragmentEditOrbitPlanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_orbit_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLIGHTPLANNAME: {
          if("layout/fragment_flight_plan_name_0".equals(tag)) {
            return new FragmentFlightPlanNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flight_plan_name is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSINGLEGRIDPLAN: {
          if("layout/fragment_single_grid_plan_0".equals(tag)) {
            return new FragmentSingleGridPlanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_single_grid_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWINITIALCL: {
          if("layout/view_initial_cl_0".equals(tag)) {
            return new ViewInitialClBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_initial_cl is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRIGHTBAR: {
          if("layout/view_right_bar_0".equals(tag)) {
            return new ViewRightBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_right_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns before the lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag throws; otherwise this method returns
      // null whatever the tag is.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, so callers cannot tell the two apart.
    if (tag == null) {
      return 0;
    }
    // The tag strings here are the same ones the switch in getDataBinder accepts, so a tag it
    // accepts maps back to the layout ID it was called with.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, such as any localId below 0 or above
    // 34.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 holds the single dependency mapper, and a new instance is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds property names for ids 0 to 34, where id 0 is "_all"; the class is loaded only when
   * convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "rotatechecked");
      sKeys.put(2, "dropStateButtonDrawable");
      sKeys.put(3, "rightControlsVisible");
      sKeys.put(4, "nameInProgress");
      sKeys.put(5, "editChecked");
      sKeys.put(6, "altitudeStringMeters");
      sKeys.put(7, "undoEnabled");
      sKeys.put(8, "showEditState");
      sKeys.put(9, "userLocationAvailable");
      sKeys.put(10, "maxMinIndicatorString");
      sKeys.put(11, "resolutionString");
      sKeys.put(12, "baseMapViewModel");
      sKeys.put(13, "autoPanEnabled");
      sKeys.put(14, "planningAltitudeViewModel");
      sKeys.put(15, "initialStateTopButtonText");
      sKeys.put(16, "planningNameViewModel");
      sKeys.put(17, "saveAndFlyEnabled");
      sKeys.put(18, "editType");
      sKeys.put(19, "userLatLng");
      sKeys.put(20, "altitudeProgress");
      sKeys.put(21, "initialStateTopButtonDrawable");
      sKeys.put(22, "state");
      sKeys.put(23, "autoPanDrawable");
      sKeys.put(24, "planningActivityViewModel");
      sKeys.put(25, "droneLocationAvailable");
      sKeys.put(26, "planningEditOrbitViewModel");
      sKeys.put(27, "showDropState");
      sKeys.put(28, "showLimitIndicator");
      sKeys.put(29, "dropStateButtonText");
      sKeys.put(30, "altitudeStringFeet");
      sKeys.put(31, "droneLatLng");
      sKeys.put(32, "planningEditGridViewModel");
      sKeys.put(33, "showInitialState");
      sKeys.put(34, "nameNextEnabled");
    }
  }

  /**
   * Holds the seven accepted tag strings keyed to their R.layout IDs; it is loaded only when
   * getLayoutId first reaches it with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_flight_planning_0", com.pelbetix.inflightmobile.R.layout.activity_flight_planning);
      sKeys.put("layout/fragment_altitude_0", com.pelbetix.inflightmobile.R.layout.fragment_altitude);
      sKeys.put("layout/fragment_edit_orbit_plan_0", com.pelbetix.inflightmobile.R.layout.fragment_edit_orbit_plan);
      sKeys.put("layout/fragment_flight_plan_name_0", com.pelbetix.inflightmobile.R.layout.fragment_flight_plan_name);
      sKeys.put("layout/fragment_single_grid_plan_0", com.pelbetix.inflightmobile.R.layout.fragment_single_grid_plan);
      sKeys.put("layout/view_initial_cl_0", com.pelbetix.inflightmobile.R.layout.view_initial_cl);
      sKeys.put("layout/view_right_bar_0", com.pelbetix.inflightmobile.R.layout.view_right_bar);
    }
  }
}
