package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.SubOccasion;

/**
 * Separate callbacks for picking an occasion by id or a sub-occasion.
 */
public interface OccasionFragmentInteractionListener {
    void onClickOccasion(int occasionId);

    void onClickSubOccasion(SubOccasion subOccasion);
}
