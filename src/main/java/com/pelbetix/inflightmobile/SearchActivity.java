/*
 * Lets the user type a place name or a coordinate and returns the chosen location to the caller as
 * an activity result. Each edit goes through afterTextChanged into processSearchConstraint. That
 * method either builds one feature from a parsed coordinate or hands the lowercased text to the
 * adapter's filter, and it switches the header text to match. Tapping a row finishes with
 * RESULT_OK and the row's latitude and longitude as extras, while cancel or back finishes with
 * RESULT_CANCELED. The clear icon on the right of the search field is hit-tested in
 * processOnEditTextClick to reset the text, the results and the header.
 */
package com.pelbetix.inflightmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mapbox.geocoder.service.models.GeocoderFeature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.ui.adapter.GeocoderAdapter;
import com.pelbetix.inflightmobile.ui.view.HelveticaEditText;
import com.pelbetix.inflightmobile.ui.view.HelveticaMedTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;
import com.pelbetix.inflightmobile.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher
{
    /**
     * Request code for starting this screen for a result.
     */
    public static final int SEARCH_REQUEST_CODE = 12345;
    /**
     * Extra keys under which returnResult stores the chosen longitude and latitude as doubles.
     */
    public static final String INTENT_KEY_LNG = "lng";
    public static final String INTENT_KEY_LAT = "lat";

    private HelveticaMedTextView header;
    private HelveticaEditText etSearch;
    /**
     * Created in initializeListView and used by the touch handler, the text watcher and row
     * clicks.
     */
    private GeocoderAdapter geocoderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = (HelveticaEditText) findViewById(R.id.etSearch);
        etSearch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Index 2 selects the right-hand compound drawable (the order is left, top, right,
                // bottom), which is the clear icon that processSearchConstraint sets.
                return processOnEditTextClick(event, 2);
            }
        });
        HelveticaTextView btnCancel = (HelveticaTextView) findViewById(R.id.btnCancel);
        if (btnCancel != null)
        {
            btnCancel.setOnClickListener(SearchActivity.this);
        }

        // Must come before the text watcher is registered, because afterTextChanged uses
        // geocoderAdapter, which is created here.
        initializeListView();
        etSearch.addTextChangedListener(this);
    }

    private void initializeListView()
    {
        ListView lvSearchResult = (ListView) findViewById(R.id.lvSearchResults);
        geocoderAdapter = new GeocoderAdapter(SearchActivity.this);
        if (lvSearchResult != null)
        {
            lvSearchResult.setAdapter(geocoderAdapter);
        }

        // Inflated against the list but not attached, so the list supplies its layout params; the
        // null data and the false flag below make the header unselectable.
        header = (HelveticaMedTextView) getLayoutInflater().inflate(R.layout.item_search_header, lvSearchResult, false);
        if (lvSearchResult != null)
        {
            lvSearchResult.addHeaderView(header, null, false);
        }
        header.setText(R.string.best_matches);

        if (lvSearchResult != null)
        {
            lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    //Header included, so the adapter index is position - 1
                    GeocoderFeature clickedFeature = geocoderAdapter.getItem(position - 1);
                    returnResult(clickedFeature.getLatitude(), clickedFeature.getLongitude());
                }
            });
        }
    }

    /**
     * Clears the search when an ACTION_UP falls within the drawable at index, measured from the
     * field's right edge minus the drawable width and right padding. For example, with right 1000,
     * width 48 and padding 16, any raw X of 936 or more clears it. Returns false, so the EditText
     * still handles the touch itself.
     */
    private boolean processOnEditTextClick(MotionEvent event, int index)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (etSearch.getCompoundDrawables()[index] != null)
            {
                if (event.getRawX() >= (etSearch.getRight() - etSearch.getCompoundDrawables()[index].getBounds().width() - etSearch.getPaddingRight()))
                {
                    // Emptying the text fires afterTextChanged, which removes the clear icon
                    // again.
                    etSearch.setText("");
                    geocoderAdapter.clearResults();
                    if (header != null)
                    {
                        header.setText(R.string.best_matches);
                    }

                }
            }
        }
        return false;
    }

    /**
     * The exit animation is applied after finish, which is when overridePendingTransition takes
     * effect for the closing screen.
     */
    private void returnResult(double latitude, double longitude)
    {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_LAT, latitude);
        intent.putExtra(INTENT_KEY_LNG, longitude);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnCancel)
        {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back and cancel both return RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Empty text shows only the search icon, so the index-2 check in the touch handler then
        // finds null and ignores taps.
        if (s.toString().isEmpty())
        {
            etSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_search, 0, 0, 0);
        }
        else
        {
            processSearchConstraint(s);
        }
    }

    /**
     * Text that CommonUtils accepts as coordinates yields one synthetic result under the
     * coordinate header. Any other text is lowercased and passed to the adapter's filter. In both
     * cases the clear icon is shown.
     */
    private void processSearchConstraint(Editable editable)
    {
        if (CommonUtils.isCoordinatesValid(editable.toString()))
        {
            if (header != null)
            {
                header.setText(R.string.goto_following_coordinate);
            }

            List<GeocoderFeature> featureList = getFeatureResultCoordinate(editable);

            geocoderAdapter.setCoordinatesSearchResult(featureList);
        }
        else
        {
            if (header != null)
            {
                header.setText(R.string.best_matches);
            }
            geocoderAdapter.getFilter().filter(editable.toString().toLowerCase());
        }

        etSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_search, 0, R.drawable.ic_edit_text_close, 0);
    }

    /**
     * Wraps the parsed coordinate in a one-element list. The center is stored longitude first, so
     * a parse giving lat 48.1 and lng 11.5 produces the center [11.5, 48.1]. The typed text
     * becomes the place name.
     */
    @NonNull
    private List<GeocoderFeature> getFeatureResultCoordinate(Editable editable)
    {
        LatLng latLng = CommonUtils.parseCoordinates(editable.toString());
        GeocoderFeature gnCoordinate = new GeocoderFeature();

        List<Double> geometryCoordinate = new ArrayList<>();
        // Inserting at 0 and then at 1 on an empty list is the same as appending in that order.
        geometryCoordinate.add(0, latLng.getLongitude());
        geometryCoordinate.add(1, latLng.getLatitude());

        gnCoordinate.setCenter(geometryCoordinate);
        gnCoordinate.setPlaceName(editable.toString());
        List<GeocoderFeature> gnFeatureList = new ArrayList<>();
        gnFeatureList.add(gnCoordinate);

        return gnFeatureList;
    }
}
