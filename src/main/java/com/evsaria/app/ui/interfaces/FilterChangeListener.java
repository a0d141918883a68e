/*
 * Callback that receives the new FilterEntity when filters change.
 */
package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.FilterEntity;

public interface FilterChangeListener {
    void onFiltersChanged(FilterEntity filter);
}
