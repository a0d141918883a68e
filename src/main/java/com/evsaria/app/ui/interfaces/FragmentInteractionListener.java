/*
 * General callback that passes a Bundle of data to its implementer.
 */
package com.evsaria.app.ui.interfaces;

import android.os.Bundle;

public interface FragmentInteractionListener {
    void onInteraction(Bundle data);
}
