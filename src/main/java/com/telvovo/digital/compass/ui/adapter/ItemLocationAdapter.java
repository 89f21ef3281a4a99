/*
 * Replaces ArrayAdapter's own filtering with Geocoder lookups. performFiltering asks for up to
 * five places matching the typed text and wraps each joined address in an ItemLocationMap.
 * publishResults then rebuilds both MapCompassActivity.listPlaces and the adapter's strings from
 * that result in the same order, so row n always describes listPlaces entry n. Every filter pass
 * replaces both lists completely.
 */
package com.telvovo.digital.compass.ui.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telvovo.digital.compass.common.ConvertUtil;
import com.telvovo.digital.compass.model.ItemLocationMap;
import com.telvovo.digital.compass.ui.screen.MapCompassActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the map's search box: the Geocoder's places that match what is typed. They are
 * kept in MapCompassActivity.listPlaces, in the order shown, for the item click to read.
 */
public class ItemLocationAdapter extends ArrayAdapter<String> {

    public ItemLocationAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call, so ArrayAdapter's default filter, which matches
        // against existing items, is never used.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's own thread, so the Geocoder does not block typing.
                List<ItemLocationMap> places = new ArrayList<>();
                try {
                    // A null constraint gives an empty result, and publishing it empties the
                    // suggestions.
                    if (constraint != null) {
                        for (Address address : new Geocoder(getContext()).getFromLocationName(constraint.toString(), 5))
                            places.add(new ItemLocationMap(ConvertUtil.getAddressText(address)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FilterResults results = new FilterResults();
                results.values = places;
                results.count = places.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, and this is the only place in this class
                // that changes listPlaces. The click handler therefore reads a list that matches
                // what is displayed.
                MapCompassActivity.listPlaces.clear();
                MapCompassActivity.listPlaces.addAll((List<ItemLocationMap>) results.values);
                // clear and each add notify the attached view, because ArrayAdapter notifies on
                // change by default.
                clear();
                for (ItemLocationMap place : MapCompassActivity.listPlaces)
                    add(place.getDescription());
            }
        };
    }
}
