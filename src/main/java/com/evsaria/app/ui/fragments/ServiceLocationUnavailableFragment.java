/*
 * Shows one message in the map's bottom panel. newInstance stores the message's string resource id
 * in the fragment's arguments, and onCreateView reads that id back and sets it as the text of
 * tv_message.
 */
package com.evsaria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;

/**
 * Bottom panel of the map with one message, e.g. that the area is not served or that the
 * location was not found.
 */
public class ServiceLocationUnavailableFragment extends Fragment {

    public static ServiceLocationUnavailableFragment newInstance(@StringRes int messageRes) {
        ServiceLocationUnavailableFragment fragment = new ServiceLocationUnavailableFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments rather than in a field, so a fragment that the framework
        // recreates shows the same message.
        args.putInt(Key.RES_STRING, messageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_service_location_unavailable, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(getArguments().getInt(Key.RES_STRING));
        return view;
    }
}
