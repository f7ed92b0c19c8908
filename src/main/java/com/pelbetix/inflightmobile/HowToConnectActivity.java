/*
 * Shows connection instructions in a vertically scrolling pager, with a close button and a
 * scroll-down button. onCreate sets the layout, then wires the pager and both buttons. The pager's
 * page-change listener stores the current index in mSelectedPage. The scroll button reads that
 * index to move forward or wrap to page 0, and the close button navigates up to the parent
 * activity.
 */
package com.pelbetix.inflightmobile;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pelbetix.inflightmobile.ui.adapter.ConnectionPagerAdapter;
import com.pelbetix.inflightmobile.ui.view.VerticalViewPager;

public class HowToConnectActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Pages count from 0, so index PAGE_END - 1 = 3 is the one onClickOfScrollButton treats as
     * last.
     */
    private static final int PAGE_END = 4;

    private VerticalViewPager mVerticalViewPager;

    /**
     * Starts at 0 and changes only in onPageSelected, so it follows whatever page the pager
     * reports as selected.
     */
    private int mSelectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_connect);
        initializeComponents();
    }

    private void initializeComponents() {

        initializeViewPager();

        ImageView imageViewClose = (ImageView) findViewById(R.id.iv_close);
        ImageView imageViewScrollDown = (ImageView) findViewById(R.id.connect_instructions_scroll_indicator);
        // Both views share this activity as their listener, and onClick tells them apart by view
        // ID.
        imageViewClose.setOnClickListener(this);
        imageViewScrollDown.setOnClickListener(this);
    }
    /**
     * Initialize the Connection Types ViewPager which is vertical scrolling.
     */
    private void initializeViewPager() {
        mVerticalViewPager = (VerticalViewPager) findViewById(R.id.viewPagerConnection);
        ConnectionPagerAdapter modePagerAdapter = new ConnectionPagerAdapter(getSupportFragmentManager(), this);
        mVerticalViewPager.setAdapter(modePagerAdapter);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index for onClickOfScrollButton, which reads this field instead of
                // asking the pager.
                mSelectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                // Returns to the parent activity declared for this one, within the same task.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.connect_instructions_scroll_indicator:
                onClickOfScrollButton();
                break;
        }
    }

    /**
     * Scroll the viewpager to the next page, or jump back to the first page from the last one.
     */
    private void onClickOfScrollButton() {
        // Worked case: with mSelectedPage 1 the target is 2 with a smooth scroll, while with
        // mSelectedPage 3 or more the target stays 0 and smooth scrolling is off.
        int pageNumber = 0;
        if (mSelectedPage < PAGE_END - 1) {
            pageNumber = mSelectedPage + 1;
        }
        mVerticalViewPager.setCurrentItem(pageNumber, pageNumber != 0);
    }

}
