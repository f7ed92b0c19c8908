/*
 * Builds the pages of a fragment pager that walks through the connection steps. The constructor
 * fills three parallel lists of resource ids: titles, texts and drawables. It then turns them into
 * ConnectInstructionInfo objects, with the strings resolved through the activity's resources and
 * each step numbered from PAGE_START. getItem gives each position a new
 * ConnectionInstructionFragment whose arguments carry that position's info object. getCount is the
 * size of the built list.
 */
package com.pelbetix.inflightmobile.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.model.ConnectInstructionInfo;
import com.pelbetix.inflightmobile.ui.fragment.ConnectionInstructionFragment;

import java.util.ArrayList;
import java.util.List;

public class ConnectionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Added to the zero-based list index to give the step number, so index 0 becomes step 1.
     */
    public static final int PAGE_START = 1;
    public static final int PAGE_END = 4;

    private final List<ConnectInstructionInfo> mListConnectionInstructions;

    private List<Integer> mListInstructionTitle = new ArrayList<>();
    private List<Integer> mListInstructionText = new ArrayList<>();
    private List<Integer> mListInstructionImage = new ArrayList<>();

    public ConnectionPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);

        // Get string and drawable resources
        mListInstructionTitle.add(R.string.connect_steps_1_title);
        mListInstructionTitle.add(R.string.connect_steps_2_title);
        mListInstructionTitle.add(R.string.connect_steps_3_title);
        mListInstructionTitle.add(R.string.connect_steps_4_title);

        mListInstructionText.add(R.string.connect_steps_1_text);
        mListInstructionText.add(R.string.connect_steps_2_text);
        mListInstructionText.add(R.string.connect_steps_3_text);
        mListInstructionText.add(R.string.connect_steps_4_text);

        mListInstructionImage.add(R.drawable.connect_graphic_1_controller);
        mListInstructionImage.add(R.drawable.connect_graphic_2_drone_power);
        mListInstructionImage.add(R.drawable.connect_graphic_3_tablet_connect);
        mListInstructionImage.add(R.drawable.connect_graphic_4_fmode);

        // Must run after the lists above are filled. Otherwise the loop sees an empty title list
        // and the pager has zero pages.
        mListConnectionInstructions = createConnectionInstructionList(activity);
    }

    private List<ConnectInstructionInfo> createConnectionInstructionList(Activity activity) {

        List<ConnectInstructionInfo> list = new ArrayList<>();

        Resources resources = activity.getResources();
        int i = 0;
        // The title list sets the page count, so the text and image lists need at least as many
        // entries or get(i) throws IndexOutOfBoundsException. For example, i = 2 gives step 3 with
        // the step-3 title and text and the tablet-connect graphic.
        while(i < mListInstructionTitle.size()) {
            ConnectInstructionInfo connectInstructionInfo =
                    new ConnectInstructionInfo(i + PAGE_START,
                            resources.getString(mListInstructionTitle.get(i)),
                            resources.getString(mListInstructionText.get(i)),
                            mListInstructionImage.get(i));
            list.add(connectInstructionInfo);
            i++;
        }
        return list;
    }

    @Override
    public Fragment getItem(int position) {
        ConnectionInstructionFragment cif = new ConnectionInstructionFragment();

        Bundle args = new Bundle();
        // The position indexes the built list directly, and a new fragment is made on each call.
        // The info travels as a Parcelable argument under the key "connection_object".
        args.putParcelable("connection_object", mListConnectionInstructions.get(position));
        cif.setArguments(args);

        return cif;
    }

    @Override
    public int getCount() {
        return mListConnectionInstructions.size();
    }
}
