/*
 * Supplies parking-bay suggestions to an auto-complete field by matching typed text against the
 * start of each bay's bayName. The list given to the constructor is the one shown, and the filter
 * clears and refills it in place. intialParkingBays keeps a separate copy, used when the text is
 * cleared or shortened. performFiltering runs on the Filter's worker thread and publishResults on
 * the main thread. Both lock on the shown list. setInitialParkingBayList replaces only that copy.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.evsaria.app.R;
import com.evsaria.app.models.response.ParkingBay;

import java.util.ArrayList;

public class BayNameAutocompleteAdapter extends ArrayAdapter<ParkingBay> {

    /**
     * parkingBays is the caller's own list object, so filtering changes the caller's list;
     * intialParkingBays is a private copy that can restore bays already filtered out.
     */
    private ArrayList<ParkingBay> parkingBays, intialParkingBays;
    private Context context;
    /**
     * Text from the previous filtering pass, compared by length to detect deleted characters.
     */
    private CharSequence previousText;

    public BayNameAutocompleteAdapter(Context context, ArrayList<ParkingBay> parkingBays) {
        super(context, R.layout.item_place, R.id.text);
        this.context = context;
        this.parkingBays = parkingBays;
        intialParkingBays = new ArrayList<>();
        intialParkingBays.addAll(parkingBays);
    }

    @Override
    public int getCount() {
        return parkingBays.size();
    }

    @Override
    public ParkingBay getItem(int position) {
        return parkingBays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return parkingBays.get(position).id;
    }

    @Override
    public Filter getFilter() {
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // Non-empty text filters the currently shown list, so each typed character narrows
                // the previous result. Null or empty text shows the whole initial list. The shown
                // list is read under its lock, as publishResults refills it on the main thread.
                if ((charSequence != null) && (charSequence.length() > 0)) {
                    ArrayList<ParkingBay> filteredParkingBays;
                    synchronized (parkingBays) {
                        filteredParkingBays = getParkingBaysByBayName(charSequence.toString(), parkingBays);
                    }
                    filterResults.values = filteredParkingBays;
                    filterResults.count = filteredParkingBays.size();
                } else {
                    filterResults.values = intialParkingBays;
                    filterResults.count = intialParkingBays.size();
                }

                // When text was removed, filter again from the full initial list
                if (previousText != null) {
                    // Shorter text means the narrowed list may lack matches, so filter the full
                    // copy again. For example, "A1" then "A" gives 2 > 1 and refilters from
                    // intialParkingBays. Null text returns a full copy.
                    if ((charSequence == null) || (previousText.length() > charSequence.length())) {
                        ArrayList<ParkingBay> filteredParkingBays = getParkingBaysByBayName((charSequence != null) ? charSequence.toString() : null, intialParkingBays);
                        filterResults.values = filteredParkingBays;
                        filterResults.count = filteredParkingBays.size();
                    }
                }
                previousText = charSequence;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // An empty result leaves the shown list as it was, so a prefix with no match keeps
                // the last suggestions on screen.
                if ((filterResults != null) && (filterResults.count > 0) && (filterResults.values != null)) {
                    synchronized (parkingBays) {
                        parkingBays.clear();
                        parkingBays.addAll((ArrayList<ParkingBay>) filterResults.values);
                    }
                    notifyDataSetChanged();
                }

            }
        };
        return nameFilter;
    }

    private ArrayList<ParkingBay> getParkingBaysByBayName(String bayName, ArrayList<ParkingBay> parkingBays) {
        ArrayList<ParkingBay> filteredParkingBays = new ArrayList<>();
        if (bayName != null) {
            for (ParkingBay parkingBay : parkingBays) {
                // indexOf returning 0 is a case-sensitive prefix test: "B12" matches "B1" but not
                // "b1" or "AB1".
                if (parkingBay.bayName.indexOf(bayName) == 0) {
                    filteredParkingBays.add(parkingBay);
                }
            }
        } else {
            filteredParkingBays.addAll(parkingBays);
        }

        return filteredParkingBays;
    }

    /**
     * Only the restoring copy changes; the shown list follows on the next filter pass that starts
     * from the copy.
     */
    public void setInitialParkingBayList(ArrayList<ParkingBay> parkingBays) {
        this.intialParkingBays.clear();
        this.intialParkingBays.addAll(parkingBays);
    }
}
