/*
 * Callback passing a navigation item id together with a Bundle.
 */
package com.evsaria.app.ui.interfaces;

import android.os.Bundle;

public interface NavDrawerInteractionListener {
    void onInteraction(int navItemId, Bundle data);
}
