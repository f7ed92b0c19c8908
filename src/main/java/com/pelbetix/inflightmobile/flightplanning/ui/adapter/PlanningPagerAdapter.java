/*
 * Pages through the caller's ordered list of planning fragments. Each entry must also be a
 * Fragment, because getItem casts it.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelbetix.inflightmobile.flightplanning.interfaces.IPlanningFragment;

import java.util.ArrayList;

public class PlanningPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<IPlanningFragment> fragments;

    public PlanningPagerAdapter(FragmentManager fm, ArrayList<IPlanningFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Gives the interface type to callers such as the breadcrumb setup, which need each page's
     * button.
     */
    public IPlanningFragment getIPlanningFragment(int index) {
        return fragments.get(index);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    @Override
    public int getCount() {
        // The list size sets both the page count and the number of breadcrumbs built.
        return fragments.size();
    }
}
