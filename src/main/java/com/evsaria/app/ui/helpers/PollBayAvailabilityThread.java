/*
 * Runs a background loop that fetches parking bay data for one sub-lot through a SpiceManager.
 * Each result or error reaches the Handler as a Message whose obj is the response or the
 * SpiceException. Every round clears the SpiceManager cache, sends one request, waits on a latch
 * until a callback fires, then sleeps 30 seconds. The loop ends after maxLoopCount rounds, on
 * interruption, or once stopPolling has nulled the SpiceManager. stopPolling also drops the
 * handler, so later callbacks post nothing.
 */
package com.evsaria.app.ui.helpers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsaria.app.api.requests.ParkingBayRequest;
import com.evsaria.app.models.response.ParkingBayResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.CountDownLatch;

public class PollBayAvailabilityThread extends Thread {

    /**
     * Static, so the stopPolling of every instance shares one monitor.
     */
    private static final Object lock = new Object();

    private Handler mainHandler;
    private long parkingSubLotID;
    private SpiceManager spiceManager;
    private final int maxLoopCount = 1000;  //we'll poll this site max 1000 time for response (in case of no timeout)

    private PollBayAvailabilityThread(long parkingSubLotID, Handler handler, SpiceManager spiceManager) {
        this.parkingSubLotID = parkingSubLotID;
        this.mainHandler = handler;
        this.spiceManager = spiceManager;
    }

    /**
     * The only way to build one: call start() to begin polling and stopPolling() to end it.
     */
    public static PollBayAvailabilityThread newInstance(long parkingSubLotId, Handler handler, SpiceManager spiceManager) {
        return new PollBayAvailabilityThread(parkingSubLotId, handler, spiceManager);
    }

    @Override
    public void run() {
        super.run();

        // With 1000 rounds and a 30 s pause in each, polling lasts at least 30000 s, about 8.3
        // hours, before it stops on its own.
        int currentCount = 0;

        while (true) {
            try {
                // The spiceManager null check lets stopPolling end the loop even after an
                // InterruptedException is caught below, because catching that exception clears the
                // interrupt status.
                if (currentCount >= maxLoopCount || Thread.interrupted() || spiceManager == null) {
                    return;
                }

                //we'll continue our polling only after a callback (response/error)
                final CountDownLatch latch = new CountDownLatch(1);
                ParkingBayRequest request = new ParkingBayRequest(parkingSubLotID);
                spiceManager.removeAllDataFromCache();
                spiceManager.execute(request, new RequestListener<ParkingBayResponse>() {
                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                        try {
                            // The latch is released before any handler work, so the polling thread
                            // moves on even if posting throws.
                            latch.countDown();
                            if (!Thread.interrupted()) {
                                if (mainHandler != null) {
                                    // Posts to the handler's thread, which then sends the Message.
                                    // mainHandler is checked again there because stopPolling may
                                    // have nulled it in the meantime.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.obj = spiceException;
                                            if (mainHandler != null) {
                                                mainHandler.sendMessage(message);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            Log.d(PollBayAvailabilityThread.class.getSimpleName(), e.getStackTrace().toString());
                        }
                    }

                    @Override
                    public void onRequestSuccess(final ParkingBayResponse parkingBayResponse) {
                        try {
                            latch.countDown();
                            if (!Thread.interrupted()) {
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.obj = parkingBayResponse;
                                            if (mainHandler != null) {
                                                mainHandler.sendMessage(message);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });

                // Waits for either callback; if neither fires, the thread stays here until it is
                // interrupted.
                latch.await();
                sleep(30000); //next polling after 30 sec

            } catch (InterruptedException ignored) {
            } catch (Exception e) {
                // A request that failed to start still waits out its round before the next one.
                try {
                    sleep(30000);
                } catch (InterruptedException ignored) {
                }
            }

            currentCount++;
        }
    }

    public void stopPolling() {
        synchronized (lock) {
            if (spiceManager != null) {

                //cancel all incomplete spice request
                if (spiceManager.getPendingRequestCount() > 0) {
                    // Cancels outstanding requests before the manager reference is dropped.
                    spiceManager.cancelAllRequests();
                }

                spiceManager = null;
                mainHandler = null;
            }
        }

        //stop polling
        if (isAlive()) {
            // Interrupts a sleep or latch wait, so the loop reaches its exit check without waiting
            // out the 30 seconds.
            interrupt();
        }
    }

}
