/*
 * Supplies place-name suggestions for a filterable text field by querying the Mapbox geocoding
 * service. The filter runs the query in performFiltering and passes the found features to
 * publishResults, which replaces features and notifies observers. getView shows each feature's
 * place name in a recycled row. Callers can also set or clear the features directly, bypassing the
 * filter.
 */
package com.pelbetix.inflightmobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mapbox.geocoder.MapboxGeocoder;
import com.mapbox.geocoder.service.models.GeocoderFeature;
import com.mapbox.geocoder.service.models.GeocoderResponse;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

public class GeocoderAdapter extends BaseAdapter implements Filterable {

    private String coordinates;
    private final Context context;
    private List<GeocoderFeature> features;

    public GeocoderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // features stays null until a search answers or a setter runs, and the count is 0 until
        // then.
        return features == null ? 0 : features.size();
    }

    @Override
    public GeocoderFeature getItem(int position) {
        // Assumes features is non-null, which holds for positions below getCount.
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_search_result, viewGroup, false);
        }
        // The cast requires the root of item_search_result to be a HelveticaTextView, or it throws
        // ClassCastException.
        HelveticaTextView textView = (HelveticaTextView) view;
        GeocoderFeature feature = getItem(position);
        textView.setText(feature.getPlaceName());
        return view;
    }

    private GeocoderFilter geocoderFilter;

    @Override
    public Filter getFilter() {
        // Created once and then reused for every later call.
        if (geocoderFilter == null) {
            geocoderFilter = new GeocoderFilter();
        }
        return geocoderFilter;
    }

    private class GeocoderFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty or null query returns results with null values and a count of 0, so
            // publishResults keeps the old features.
            if (TextUtils.isEmpty(constraint)) {
                return filterResults;
            }
            String accessToken = "YOUR_MAPBOX_ACCESS_TOKEN";
            MapboxGeocoder requestBuilder = new MapboxGeocoder.Builder()
                    .setAccessToken(accessToken)
                    .setLocation(constraint.toString())
                    .build();
            Response<GeocoderResponse> response;
            try {
                // Android's Filter calls performFiltering on a worker thread, so this blocking
                // network call does not run on the UI thread.
                response = requestBuilder.execute();
            } catch (IOException e) {
                e.printStackTrace();
                return filterResults;
            }
            // A response without a body is treated like a failed request: the results come back
            // empty.
            if (response.body() == null) {
                return filterResults;
            }
            List<GeocoderFeature> found = response.body().getFeatures();
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A search that got an answer replaces features, even with no match. An empty query or a
            // failed request keeps the previous items. With no matches the list is invalidated.
            if (results != null && results.values != null) {
                // This unchecked cast relies on performFiltering storing only a List of
                // GeocoderFeature in values.
                features = (List<GeocoderFeature>) results.values;
            }
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();

            }
        }
    }

    public void setCoordinatesSearchResult(List<GeocoderFeature> features) {
        // Stored by reference. Passing null makes getCount return 0.
        this.features = features;
        notifyDataSetChanged();
    }

    public void clearResults() {
        // An empty list rather than null, so getCount gives 0 and getItem is never reached.
        this.features = new ArrayList<>();
        notifyDataSetChanged();
    }
}
