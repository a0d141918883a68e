package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.SubOccasion;

/**
 * Separate callbacks for picking an occasion by int or a sub-occasion.
 */
public interface OccasionFragmentInteractionListener {
    void onClickOccasion(int occasion);

    void onClickSubOccasion(SubOccasion subOccasion);
}
