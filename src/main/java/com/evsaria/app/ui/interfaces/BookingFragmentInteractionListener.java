/*
 * Callback asking the host to switch booking fragment by type, with data.
 */
package com.evsaria.app.ui.interfaces;

import android.os.Bundle;

public interface BookingFragmentInteractionListener {
    void changeBookingFragment(int fragmentType, Bundle data);
}
