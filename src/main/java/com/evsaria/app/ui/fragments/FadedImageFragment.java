package com.evsaria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;
import com.squareup.picasso.Picasso;

/**
 * One page of a lot's photos in ParkingDetailsActivity.
 */
public class FadedImageFragment extends Fragment {

    public static Fragment newInstance(String image) {
        FadedImageFragment fragment = new FadedImageFragment();
        Bundle args = new Bundle();
        args.putString(Key.IMG_URL, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faded_image, container, false);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
        String image = getArguments().getString(Key.IMG_URL);
        // As on the lot's card: a URL loads as given, anything else is a name under the image
        // storage.
        String url = image.startsWith("http") ? image : "https://storage.example/parking-images/" + image;
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.parking_placeholder).into(ivImage);
        return view;
    }
}
