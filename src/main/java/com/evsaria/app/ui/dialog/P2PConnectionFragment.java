package com.evsaria.app.ui.dialog;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.utils.P2PUtils;

/**
 * Broadcasts the booking over Wi-Fi P2P for up to 20 seconds while showing a countdown, and stops
 * P2P on timeout or when the dialog stops.
 */
public class P2PConnectionFragment extends BaseDialogFragment
{
    TextView mTvTimer;
    WifiP2pManager mManager;
    WifiP2pManager.Channel mChannel;
    boolean isP2PRequestInProgress = false;
    BookingContent mBooking;
    CountDownTimer mTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.dialog_booking_p2p, container, false);
        mTvTimer = (TextView) rootView.findViewById(R.id.tv_timer);

        // Arguments must come from newInstance; onStart broadcasts this booking.
        mBooking = getArguments().getParcelable("booking_content");


        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Every onStart broadcasts again and starts its own 20 second timer; onStop ends both.
        isP2PRequestInProgress = true;
        broadcast(mBooking);
        // 20000 ms total with a tick every 1000 ms. The label shows whole seconds left: 15500 ms
        // shows 15.
        mTimer = new CountDownTimer(20000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Ticks can arrive after the fragment is detached. At that point getActivity would
                // be null.
                if (isAdded())
                    getActivity().runOnUiThread(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mTvTimer.setText(millisUntilFinished / 1000 + "");
                                }
                            }
                                               );
            }

            @Override
            public void onFinish()
            {
                // On timeout, P2P is stopped and the dialog dismissed only while the fragment is
                // still attached.
                if (isAdded())
                {
                    P2PUtils.stopAll(mManager, mChannel);
                    dismiss();
                }
            }
        }.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Runs on every stop, not only on timeout, so leaving the screen ends the P2P session,
        // its retries and its timer.
        isP2PRequestInProgress = false;
        mTimer.cancel();
        P2PUtils.stopAll(mManager, mChannel);
    }

    public static P2PConnectionFragment newInstance(BookingContent bookingContent)
    {
        P2PConnectionFragment fragment = new P2PConnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("booking_content",
                             bookingContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void broadcast(BookingContent bookingContent)
    {
        // The manager and channel are made on the first call and kept for the retries and the
        // next starts, so stopAll acts on the one channel in use.
        if (mChannel == null)
        {
            mManager = (WifiP2pManager) getActivity().getSystemService(Context.WIFI_P2P_SERVICE);
            mChannel = mManager.initialize(getActivity(), getActivity().getMainLooper(), null);
        }

        P2PUtils.broadcastBooking(mManager, mChannel, bookingContent, new
                ResponseCallback<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The reply may come once the dialog has stopped, had its state saved or
                        // gone.
                        if (isAdded())
                        {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFail(String reason)
                    {
                        // On failure with a non-null reason the stored booking is broadcast again.
                        // This repeats while the dialog is started, so for at most its 20
                        // seconds. A null reason ends the attempts.
                        if (isAdded() && isP2PRequestInProgress)
                        {
                            if (null != reason)
                            {
                                broadcast(mBooking);
                            }
                        }
                    }
                });
    }
}
