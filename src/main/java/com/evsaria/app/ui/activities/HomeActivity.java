/*
 * Drives the home map screen: after location permission and a location fix, it fetches nearby
 * parking lots through ParkingLotController, merges them into allParkingLotEntities for drawing,
 * and fetches again when a searched place or new filter arrives or when the camera settles more
 * than 3 km from the last fetch. Choosing a lot shows a details card in the shared fr_mini_parking
 * container and starts a PollBayAvailabilityThread, whose results come back through a main-thread
 * Handler and are drawn as bay markers, which zooming below 18 removes. Boolean flags record which
 * panel fills the container and whether a fetch is running, so each show and remove must keep them
 * in step. Bay polling stops on pause and on back.
 */
package com.evsaria.app.ui.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.CustomClusterAlgorithm;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.BaseController;
import com.evsaria.app.controllers.OccasionController;
import com.evsaria.app.controllers.ParkingLotController;
import com.evsaria.app.controllers.ParkingSubLotController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.models.response.ParkingBayResponse;
import com.evsaria.app.ui.fragments.MiniDetailsFragment;
import com.evsaria.app.ui.fragments.NearestStreetParkingFragment;
import com.evsaria.app.ui.fragments.NearestStreetParkingListFragment;
import com.evsaria.app.ui.fragments.ServiceLocationUnavailableFragment;
import com.evsaria.app.ui.helpers.PollBayAvailabilityThread;
import com.evsaria.app.ui.interfaces.ClusteringFinishedListener;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles its own button clicks and receives actions from its hosted fragments through
 * onInteraction, each carrying an "action" int in a Bundle.
 */
public class HomeActivity extends ParkingMapActivity
        implements
        View.OnClickListener,
        FragmentInteractionListener {
    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Static, so it stays false for every later instance in the same process; onMapReady uses it
     * to show the selected filter only once.
     */
    public static boolean FIRST_TIME = true;
    private MapEntity mapEntity;
    private PollBayAvailabilityThread mPollBayAvailabilityThread;
    /**
     * Bay markers currently put on the map by drawParkingBays; they are passed to
     * removeParkingBays before new bays are drawn.
     */
    private ArrayList<Marker> drawnMarkers = new ArrayList<>();
    /**
     * Every lot fetched so far, merged without duplicates by equals; it is cleared when a searched
     * place or a filter change starts a fresh fetch.
     */
    private ArrayList<ParkingLotEntity> allParkingLotEntities = new ArrayList<>();
    private TextView tvTitle;
    /**
     * Location known when the map became ready; the my-location button resets the title from this
     * point, not from the current camera.
     */
    private LatLng firstUserLocation;
    private boolean locationFound;
    /**
     * Centre of the latest fetch; onCameraIdle measures camera drift from it, and it is handed to
     * the details and on-street fragments.
     */
    private LatLng mCurrentLocation;
    private boolean mMiniDetailsFragmentShown = false;
    private boolean serviceUnavailableFragmentShown = false;
    private boolean locationUnavailableFragmentShown = false;
    private String mVehicleType = "CAR";
    private View rootView;
    private View drawerContainer;
    /**
     * markersDrawn and needToRemoveMarkers together let checkZoomLevelToDrawBays draw or remove
     * bay markers only once per crossing of zoom 18.
     */
    private boolean markersDrawn;
    private boolean needToRemoveMarkers;
    /**
     * True from the start of a nearby fetch until its callback; while true onCameraIdle neither
     * redraws nor refetches, and onResume starts the fetch again.
     */
    private boolean mFetchingParkings = false;
    private boolean userDeniedLocationPermission = false;
    private boolean isNearestOnStreetParkingShown;
    private ParkingLotController parkingLotController;
    private ParkingSubLotController parkingSubLotController;
    private View rlEventBanner;
    /**
     * Holds 0 or 1; a second back press while it is 1 leaves the app.
     */
    private int backPressCount = 0;
    private OccasionController occasionController;
    private boolean eventBannerLoaded;
    /**
     * Counts failed banner requests; it is never reset, so retries stop for good once it reaches
     * 3.
     */
    private int loadingEventsRequestCount = 0;
    private FloatingActionButton btnOnStreet;
    /**
     * On-street lots from the latest on-street search; the first one is shown and the whole list
     * feeds the list fragment.
     */
    private ArrayList<ParkingLotEntity> onStreetParkingLotEntities = new ArrayList<>();
    private boolean isFetchingOnStreetParkings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setUpToolbar(R.id.toolbar);
        setUpNavigationDrawer(R.id.drawer_layout, R.id.toolbar);
        // The grant leads to connectGoogleApiClient and then onConnected; a denial shows a
        // snackbar with a settings action.
        checkForLocationPermission(locationPermissionCallBack);
        rootView = findViewById(R.id.drawer_layout);
        drawerContainer = findViewById(R.id.drawer_container);
        rlEventBanner = findViewById(R.id.rl_on_going_events);
        parkingLotController = new ParkingLotController(this);
        parkingSubLotController = new ParkingSubLotController();
        occasionController = new OccasionController(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.detecting_location));
        setGAScreen(TAG);
        setUpFilter(R.id.btn_filter, R.id.rl_btn_filter, R.id.tv_filter_selected);
        mapEntity = new MapEntity();
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.rl_btn_search).setOnClickListener(this);
        btnOnStreet = (FloatingActionButton) findViewById(R.id.btn_on_street);
        btnOnStreet.setOnClickListener(this);
        rlEventBanner.setOnClickListener(this);
        sendCleverTapEvent("home screen visited");
        // The flag is cleared before routing so the bookings list opens only once for each time it
        // is stored as true.
        if (mPrefUtils.getBooleanPref(Key.ACTIVE_SESSION, false)) {
            mPrefUtils.insertBooleanPref(Key.ACTIVE_SESSION, false);
            Router.startBookingActivity(this, Type.BookingsFragments.LIST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelectedItem(R.id.btn_home);
        // mCurrentLocation was set by the fetch that raised this flag, so it is non-null here.
        if (mFetchingParkings) {
            getNearByParkingsAndDrawMarkers(mCurrentLocation, false);
        }
        loadOnGoingEventsBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one passed to startSearchActivity, and a successful result
        // must carry "latlng" and "location_name" extras.
        if (requestCode == Code.REQUEST_CODE_LOCATION_SEARCH) {
            if (resultCode == RESULT_OK) {
                // A searched place replaces the need for a device fix, so the location-not-found
                // panel is taken down first.
                removeLocationNotFoundFragment();
                Bundle args = data.getExtras();
                LatLng locationLatLng = args.getParcelable("latlng");
                String locationName = args.getString("location_name");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("locationName", locationName);
                sendCleverTapEventWithData("location search success", map);
                tvTitle.setText(locationName);
                // A place outside the service area shows the unavailable panel but still moves the
                // camera there, without fetching lots.
                if (locationLatLng != null && isGMPServiceAvailable(locationLatLng)) {
                    removeServiceUnavaiableFragment();
                    removeMiniDetailsFragment();
                    // Old bays and merged lots are dropped so only lots around the new place are
                    // drawn.
                    if (parkingBays != null) {
                        parkingBays.clear();
                    }
                    allParkingLotEntities.clear();
                    // Passing true also drops a location marker on the place and moves the camera
                    // there.
                    getNearByParkingsAndDrawMarkers(locationLatLng, true);
                } else {
                    showServiceUnavailableFragment();
                    moveCameraToPosition(locationLatLng);
                }
            } else {
                sendCleverTapEvent("location search failed");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (getDrawerLayout().isDrawerOpen(drawerContainer)) {
            getDrawerLayout().closeDrawers();
        } else if (mMiniDetailsFragmentShown) {
            if (mPollBayAvailabilityThread != null) {
                mPollBayAvailabilityThread.stopPolling();
                mPollBayAvailabilityThread = null;
            }
            if (parkingBays != null) {
                parkingBays.clear();
            }
            removeMiniDetailsFragment();
        } else {
            if (mPollBayAvailabilityThread != null) {
                mPollBayAvailabilityThread.stopPolling();
                mPollBayAvailabilityThread = null;
            }
            // The first press sets the count and shows a snackbar; a second press before that
            // snackbar times out leaves. Only a timeout resets the count, so a swipe or other
            // dismissal keeps the next press counting as the second.
            if (backPressCount == 1) {
                backPressCount = 0;
                super.onBackPressed();
            } else {
                backPressCount = 1;
                showShortDurationSnackBar(getDrawerLayout(), getStringFromRes(R.string.press_back_to_exit_app))
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                                if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                    backPressCount = 0;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Stores latLng as mCurrentLocation before checking the network, so even an offline attempt
     * moves the reference point that onCameraIdle measures distance from; when online latLng must
     * be non-null since its fields are read for the log line.
     */
    private void getNearByParkingsAndDrawMarkers(LatLng latLng, boolean drawLocationMarker) {
        mFetchingParkings = true;
        mCurrentLocation = latLng;
        if (serviceUnavailableFragmentShown) {
            removeServiceUnavaiableFragment();
        }
        if (NetworkManager.isDeviceConnected(this)) {
            Log.d(CustomClusterAlgorithm.TAG, "getNearByParkingsAndDrawMarkers: and the lat lng is : " + latLng.latitude + "," + latLng.longitude);
            if (drawLocationMarker) {
                drawLocationMarkerAndMoveCameraToLocation(latLng);
            }
            // Results arrive in newNearbyParkingLots, which merges them into
            // allParkingLotEntities, draws them and clears mFetchingParkings.
            parkingLotController.getNearbyParkingLots(latLng, getFilterEntity(), newNearbyParkingLots);
        } else {
            handleNoInternet(getDrawerLayout());
            // Offline there is no callback, so the flag is cleared here to let onCameraIdle fetch
            // again later.
            mFetchingParkings = false;
        }
    }

    /**
     * preExecute drops the previous lot's bays and markers before polling starts, and skips
     * polling when offline. Each poll result replaces the bays and markers of the last one,
     * records whether it drew them, and marks the markers as removable when zooming out.
     */
    private void getParkingBays(final ParkingLotEntity parkingLotEntity) {
        // Polls the lot's currentSubLotId; with an id of 0 preExecute still runs and clears the
        // old bays and markers, but no polling starts.
        ApiCallback<ParkingBayResponse> apiCallback = new ApiCallback<ParkingBayResponse>() {
            @Override
            public boolean preExecute() {
                boolean proceed = false;
                if (NetworkManager.isDeviceConnected(HomeActivity.this)) {
                    parkingBays.clear();
                    removeParkingBays(drawnMarkers);
                    drawnMarkers.clear();
                    markersDrawn = false;
                    proceed = true;
                } else {
                    handleNoInternet(rootView);
                    mProgressDialogHelper.hideProgressDialog();
                }
                return proceed;
            }

            @Override
            public void onSuccess(ParkingBayResponse result) {
                removeParkingBays(drawnMarkers);
                drawnMarkers.clear();
                parkingBays.clear();
                // drawParkingBays returns the markers it added, which are kept so the next poll or
                // a zoom-out can remove them.
                drawnMarkers.addAll(drawParkingBays(result.bays));
                // An empty response leaves markersDrawn false, so a later settle at zoom 18 or
                // above calls drawParkingBays again.
                markersDrawn = !drawnMarkers.isEmpty();
                parkingBays.addAll(result.bays);
                needToRemoveMarkers = true;
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // A 5xx status shows the server-error message, a 4xx with a message shows that
                // message, and any other failure, including a null response, shows nothing.
                if (errorResponse != null && errorResponse.statusCode >= 500) {
                    handle500Error(rootView);
                } else if (errorResponse != null && errorResponse.statusCode >= 400 &&
                        errorResponse.getMessage() != null) {
                    showLongDurationSnackBar(rootView, errorResponse.getMessage());
                }
            }
        };
        getAvailabilityPeriodically(parkingLotEntity.currentSubLotId, apiCallback);
    }

    /**
     * Calls preExecute first, then replaces any live polling thread with a new one for
     * parkingSubLotId. The Handler built with no Looper binds to the calling thread's looper, so
     * this must run on the main thread for the callbacks to touch views and markers.
     */
    private void getAvailabilityPeriodically(long parkingSubLotId, final ApiCallback<ParkingBayResponse> apiCallback) {
        if (apiCallback.preExecute()) {
            if (parkingSubLotId != 0) {
                // Stopping the old thread first keeps a single poller, so bays of a previously
                // chosen lot cannot overwrite the new lot's bays.
                if (mPollBayAvailabilityThread != null && mPollBayAvailabilityThread.isAlive()) {
                    mPollBayAvailabilityThread.stopPolling();
                    mPollBayAvailabilityThread = null;
                }
                Handler mainHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // msg.obj carries either a bay response or a SpiceException, which is
                        // converted to an ErrorResponse; any other object is ignored, and
                        // returning true marks the message handled.
                        if (msg.obj instanceof ParkingBayResponse) {
                            apiCallback.onSuccess((ParkingBayResponse) msg.obj);
                        }
                        if (msg.obj instanceof SpiceException) {
                            apiCallback.onFailure(BaseController.convertSpiceExceptionToErrorResponse((SpiceException) msg.obj));
                        }
                        return true;
                    }
                });
                mPollBayAvailabilityThread = PollBayAvailabilityThread.newInstance(parkingSubLotId, mainHandler, getSpiceManager());
                mPollBayAvailabilityThread.start();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Calibration starts only when no location is known yet and permission wasn't denied;
        // locationFoundCallBack then loads the map and userLocationUpdatedCallback refetches on
        // each update it reports.
        if (getUserLatLng() == null && !userDeniedLocationPermission) {
            calibrateUserLocation(locationFoundCallBack, userLocationUpdatedCallback);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        showShortDurationSnackBar(rootView, getStringFromRes(R.string.there_was_an_error_with_google));
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        showShortDurationSnackBar(rootView, getStringFromRes(R.string.there_was_an_error_with_google));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        mProgressDialogHelper.hideProgressDialog();
        setClusteringFinishedListener(new ClusteringFinishedListener() {
            @Override
            public void onChange() {
                drawMarkersandShapes(allParkingLotEntities);
            }
        });
        if (FIRST_TIME) {
            // Only the first sub-lot type of the filter is shown.
            showSelectedFilter(getFilterEntity().subLotType[0]);
            FIRST_TIME = false;
        }
        if (getUserLatLng() != null) {
            // The listener is set before firstUserLocation is assigned, but it only runs on a
            // later click, by which time the field holds the location.
            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Returning false keeps the map's default move to the user, while the task
                    // resets the title to the locality of firstUserLocation.
                    new GetLocalityFromLatLngTask().execute(firstUserLocation);
                    return false;
                }
            });
            firstUserLocation = getUserLatLng();
            if (isGMPServiceAvailable(firstUserLocation)) {
                removeServiceUnavaiableFragment();
                getNearByParkingsAndDrawMarkers(firstUserLocation, false);
            } else {
                showServiceUnavailableFragment();
            }
            new GetLocalityFromLatLngTask().execute(firstUserLocation);
            moveCameraToPosition(firstUserLocation);
        } else {
            logTimestamp("well there was some error and user location was returned null");
        }
    }

    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = getCameraPosition();
        if (cameraPosition != null) {
            checkZoomLevelToDrawBays(cameraPosition.zoom);
            LatLng newLatLng = cameraPosition.target;
            if (mCurrentLocation == null) {
                // A fixed fallback coordinate, used only so the distance check below has a
                // reference before any fetch has set one.
                mCurrentLocation = new LatLng(28.6538100, 77.2289700);
            }
            if (isGMPServiceAvailable(newLatLng)) {
                removeServiceUnavaiableFragment();
                // Copied before the check so the comparison uses the last fetched point even
                // though a refetch below reassigns mCurrentLocation.
                LatLng previousLatLng = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longitude);
                // While a fetch runs nothing is drawn or fetched here; the fetch's own success
                // callback draws.
                if (!mFetchingParkings) {
                    drawMarkersandShapes(allParkingLotEntities);
                    // Refetch only when the camera moved more than 3 km from the last fetched location
                    if (Utils.distanceBetween(newLatLng, previousLatLng) / 1000.0 > 3.0 && mapEntity.type == Type.MapEntity.PARKING) {
                        // For example, a target 4200 m away gives 4.2 > 3.0, so lots are fetched
                        // around it and it becomes mCurrentLocation; at 2500 m only the redraw
                        // above happens.
                        getNearByParkingsAndDrawMarkers(newLatLng, false);
                        new GetLocalityFromLatLngTask().execute(newLatLng);
                    }
                }
            } else {
                Log.d(TAG, "onCameraChange: latlng for which service unavailable is " + newLatLng);
                // The panel appears only when both coordinates exceed 1, so a target at or near
                // 0,0, or with either coordinate negative, never shows it.
                if (newLatLng.latitude > 1 && newLatLng.longitude > 1) {
                    showServiceUnavailableFragment();
                }
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int gestureType) {

    }

    @Override
    public void showMiniDetailsFragmentWithParkingBay(ParkingLotEntity parkingLot, ParkingBay selectedBay) {
        sendGAEvent("HOME", "Parking Chosen", parkingLot.name);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pageName", HomeActivity.class.getSimpleName());
        dataMap.put("parkingName", parkingLot.name);
        sendCleverTapEventWithData("parking marker clicked", dataMap);
        // Passing true hides the event banner while the card covers the bottom of the map.
        toggleEventBanner(true);
        // mapEntity is shared, so the card reads the lot chosen here and later cards overwrite it.
        mapEntity.parkingLotEntity = parkingLot;
        MiniDetailsFragment fragment = MiniDetailsFragment.newInstance(mapEntity, mCurrentLocation, mVehicleType, selectedBay);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_pop, R.anim.exit_pop)
                .replace(R.id.fr_mini_parking, fragment).commit();
        mMiniDetailsFragmentShown = true;
    }

    @Override
    public void showMiniDetailsFragment(ParkingLotEntity parkingLot) {
        sendGAEvent("HOME", "Parking Chosen", parkingLot.name);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pageName", HomeActivity.class.getSimpleName());
        dataMap.put("parkingName", parkingLot.name);
        sendCleverTapEventWithData("parking marker clicked", dataMap);
        toggleEventBanner(true);
        mapEntity.parkingLotEntity = parkingLot;
        MiniDetailsFragment fragment = MiniDetailsFragment.newInstance(mapEntity, mCurrentLocation, mVehicleType);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_pop, R.anim.exit_pop)
                .replace(R.id.fr_mini_parking, fragment).commit();
        mMiniDetailsFragmentShown = true;
        // Polling starts after the card is committed; getParkingBays' preExecute clears any bays
        // and markers of a previously chosen lot.
        getParkingBays(parkingLot);
    }

    /**
     * Every panel shares the fr_mini_parking container, and each show replaces what is there. Each
     * remove takes out whatever fragment currently occupies the container, guarded by its own
     * flag. Back on a card that the service-unavailable panel has replaced takes out that panel,
     * so its flag is cleared too.
     */
    @Override
    public void removeMiniDetailsFragment() {
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity's
        // state has been saved.
        if (mMiniDetailsFragmentShown && getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking) != null) {
            getSupportFragmentManager().beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking))
                    .setCustomAnimations(R.anim.exit, R.anim.enter, R.anim.exit_pop, R.anim.enter_pop)
                    .commitAllowingStateLoss();
            mMiniDetailsFragmentShown = false;
            serviceUnavailableFragmentShown = false;
            // Passing false shows the event banner again, but only once it has loaded.
            toggleEventBanner(false);
        }
    }

    /**
     * Replaces whatever card is in the container with the service-unavailable panel; the flag
     * makes repeated calls from onCameraIdle commit nothing new, though each still hides the
     * banner.
     */
    public void showServiceUnavailableFragment() {
        ServiceLocationUnavailableFragment fragment = ServiceLocationUnavailableFragment.newInstance(R.string.service_unavailable);
        if (!serviceUnavailableFragmentShown) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_pop, R.anim.exit_pop)
                    .replace(R.id.fr_mini_parking, fragment).commitAllowingStateLoss();
            serviceUnavailableFragmentShown = true;
        }
        toggleEventBanner(true);
    }

    /**
     * When the flag is set but the container is empty, nothing is removed and the flag stays true.
     */
    public void removeServiceUnavaiableFragment() {
        if (serviceUnavailableFragmentShown && getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking) != null) {
            getSupportFragmentManager().beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking))
                    .setCustomAnimations(R.anim.exit, R.anim.enter, R.anim.exit_pop, R.anim.enter_pop)
                    .commitAllowingStateLoss();
            serviceUnavailableFragmentShown = false;
            toggleEventBanner(false);
        }
    }

    /**
     * Delegates to the application object; its answer decides, across this activity, whether lots
     * are fetched or the unavailable panel is shown.
     */
    private boolean isGMPServiceAvailable(LatLng latLng) {
        return ((AppController) getApplicationContext()).isGMPServiceAvailable(latLng);
    }

    @Override
    public void onFiltersChanged(FilterEntity pFilterEntity) {
        setFilterEntity(pFilterEntity);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("vehicleType", pFilterEntity.subLotType[0]);
        sendCleverTapEventWithData("filter selected", dataMap);
        allParkingLotEntities.clear();
        clearClusterItems();
        removeParkingBays(drawnMarkers);
        clearShapes();
        parkingBays.clear();
        removeParkingBays(drawnMarkers);
        drawnMarkers.clear();
        markersDrawn = false;
        deselectParkingLot();
        if (mCurrentLocation != null) {
            if (isGMPServiceAvailable(mCurrentLocation)) {
                removeServiceUnavaiableFragment();
                getNearByParkingsAndDrawMarkers(mCurrentLocation, false);
            } else {
                showServiceUnavailableFragment();
            }
        } else {
            // With no location yet, this runs the location-failure path, which also loads the map,
            // marks permission as denied and shows the location-not-found panel.
            locationFoundCallBack.onFailure();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_on_street:
                getNearByOnStreetParkingLots();
                break;
            case R.id.rl_on_going_events:
                Router.startOccasionActivity(this);
                break;
            case R.id.rl_btn_search:
            case R.id.btn_search:
                sendCleverTapEvent("search button clicked");
                Router.startSearchActivity(this, Code.REQUEST_CODE_LOCATION_SEARCH);
                break;
        }
    }

    @Override
    protected boolean isParkingLotBookable(ParkingLotEntity parkingLotEntity) {
        return parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE");
    }

    @Override
    public void onDistanceCalculated(ParkingLotEntity parkingLotEntity) {
        int index = allParkingLotEntities.indexOf(parkingLotEntity);
        if (index != -1 && index < allParkingLotEntities.size()) {
            allParkingLotEntities.get(allParkingLotEntities.indexOf(parkingLotEntity)).parkingDistance = parkingLotEntity.parkingDistance;
        }
    }

    /**
     * Needs a known user location and no on-street request already running; the search centres on
     * mCurrentLocation, or on the user location before any fetch.
     */
    private void getNearByOnStreetParkingLots() {
        if (getUserLatLng() != null && !isFetchingOnStreetParkings) {
            LatLng latLng = mCurrentLocation == null ? getUserLatLng() : mCurrentLocation;
            ApiCallback<ArrayList<ParkingLotEntity>> apiCallback = new ApiCallback<ArrayList<ParkingLotEntity>>() {
                @Override
                public boolean preExecute() {
                    boolean proceed = true;
                    if (NetworkManager.isDeviceConnected(HomeActivity.this)) {
                        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.fetching_street_parkings));
                        isFetchingOnStreetParkings = true;
                        // The button stays disabled until success or failure re-enables it, so
                        // taps cannot start overlapping requests.
                        btnOnStreet.setEnabled(false);
                    } else {
                        handleNoInternet(rootView);
                        proceed = false;
                    }
                    return proceed;
                }

                @Override
                public void onSuccess(ArrayList<ParkingLotEntity> result) {
                    mProgressDialogHelper.hideProgressDialog();
                    isFetchingOnStreetParkings = false;
                    btnOnStreet.setEnabled(true);
                    // A null result keeps the previous on-street list, while the button and dialog
                    // are still reset above.
                    if (result != null) {
                        onStreetParkingLotEntities.clear();
                        for (ParkingLotEntity parkingLotEntity : result) {
                            // Only lots reporting on-street parking are kept from the response.
                            if (parkingLotEntity.isOnStreetParking()) {
                                onStreetParkingLotEntities.add(parkingLotEntity);
                            }
                        }
                        if (onStreetParkingLotEntities.size() > 0) {
                            // The first kept lot is shown; the full list is handed to the list
                            // fragment if the user asks for it.
                            showNearestStreetParkingFragment(onStreetParkingLotEntities.get(0));
                        } else {
                            showLongDurationSnackBar(rootView, getStringFromRes(R.string.no_street_parking_nearby));
                        }
                    }
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    isFetchingOnStreetParkings = false;
                    btnOnStreet.setEnabled(true);
                    mProgressDialogHelper.hideProgressDialog();
                    // Failures below 500 or with no response close the dialog without a message.
                    if (errorResponse != null && errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    }
                }
            };
            parkingLotController.getNearbyParkingLots(apiCallback, latLng, getFilterEntity().subLotType[0], true);
        }
    }

    /**
     * Merges results into allParkingLotEntities and draws them; when offline it raises
     * mFetchingParkings, so onResume tries the fetch again.
     */
    private ApiCallback<ArrayList<ParkingLotEntity>> nearbyParkingLotsApiCallback =
            new ApiCallback<ArrayList<ParkingLotEntity>>() {
                @Override
                public boolean preExecute() {
                    boolean proceed = true;
                    if (!NetworkManager.isDeviceConnected(HomeActivity.this)) {
                        mFetchingParkings = true;
                        handleNoInternet(rootView);
                        proceed = false;
                    }
                    return proceed;
                }

                @Override
                public void onSuccess(ArrayList<ParkingLotEntity> result) {
                    // The first batch is added whole; later batches add only lots not already
                    // present by equals, so overlapping areas don't duplicate markers.
                    if (allParkingLotEntities.size() == 0) {
                        allParkingLotEntities.addAll(result);
                    } else {
                        for (ParkingLotEntity parkingLotEntity : result) {
                            if (!allParkingLotEntities.contains(parkingLotEntity)) {
                                logTimestamp("the parkingLotEntity name is " + parkingLotEntity.name);
                                allParkingLotEntities.add(parkingLotEntity);
                            }
                        }
                    }
                    logTimestamp("calling drawMarkersAndSHapes with parkingLotEntitiesLength " + allParkingLotEntities.size());
                    drawMarkersandShapes(allParkingLotEntities);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    if ((errorResponse != null && errorResponse.statusCode >= 500)) {
                        handle500Error(rootView);
                    } else if (errorResponse == null) {
                        handleNoInternet(rootView);
                    } else {
                        showLongDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
                    }
                }
            };

    /**
     * A grant connects the Google API client, which leads to onConnected; a denial sets
     * userDeniedLocationPermission so onConnected never calibrates.
     */
    private CallBack locationPermissionCallBack = new CallBack() {
        @Override
        public void onSuccess() {
            userDeniedLocationPermission = false;
            sendCleverTapEvent("location permission granted");
            connectGoogleApiClient();
        }

        @Override
        public void onFailure() {
            userDeniedLocationPermission = true;
            mProgressDialogHelper.hideProgressDialog();
            sendCleverTapEvent("location permission denied");
            // The indefinite snackbar stays until dismissed, and its action opens the settings
            // screen where permission can be granted.
            Snackbar snackbar = showIndefiniteDurationSnackBar(getDrawerLayout(),
                    getStringFromRes(R.string.location_permission_message));
            snackbar.setAction(R.string.open_settings, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.startSettingsActivity(HomeActivity.this);
                }
            });
        }
    };

    /**
     * Both outcomes load the map, and onMapReady fetches lots only when a user location exists.
     */
    private CallBack locationFoundCallBack = new CallBack() {
        @Override
        public void onSuccess() {
            getMapFragment().getMapAsync(HomeActivity.this);
            locationFound = true;
            removeLocationNotFoundFragment();
            mProgressDialogHelper.hideProgressDialog();
        }

        @Override
        public void onFailure() {
            getMapFragment().getMapAsync(HomeActivity.this);
            locationFound = true;
            // Treating a failed fix as a denial stops onConnected from starting calibration again.
            userDeniedLocationPermission = true;
            mProgressDialogHelper.hideProgressDialog();
            showLocationNotFoundFragment();
        }
    };

    private CallBack userLocationUpdatedCallback = new CallBack() {
        @Override
        public void onSuccess() {
            // Each update fetches lots around the new fix, moves the camera there and refreshes
            // the title.
            LatLng userLatLng = getUserLatLng();
            if (userLatLng != null) {
                // A fix that comes after the search timed out takes down its panel.
                if (locationUnavailableFragmentShown) {
                    removeLocationNotFoundFragment();
                }
                getNearByParkingsAndDrawMarkers(getUserLatLng(), false);
                moveCameraToPosition(getUserLatLng());
                new GetLocalityFromLatLngTask().execute(userLatLng);
            }
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Merges results the same way as newNearbyParkingLots, but an empty or null result shows
     * nothing; failure also clears mFetchingParkings.
     */
    private RequestListener<List<ParkingLotEntity>> nearbyRequestListener = new RequestListener<List<ParkingLotEntity>>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
            mFetchingParkings = false;
        }

        @Override
        public void onRequestSuccess(List<ParkingLotEntity> parkingLotEntities) {
            mFetchingParkings = false;
            if (parkingLotEntities != null && !parkingLotEntities.isEmpty()) {
                if (allParkingLotEntities.isEmpty()) {
                    allParkingLotEntities.addAll(parkingLotEntities);
                } else {
                    for (ParkingLotEntity parkingLot : parkingLotEntities) {
                        if (!allParkingLotEntities.contains(parkingLot)) {
                            allParkingLotEntities.add(parkingLot);
                        }
                    }
                }
                drawMarkersandShapes(allParkingLotEntities);
            }
        }
    };

    /**
     * Receives the results of getNearByParkingsAndDrawMarkers; preExecute re-raises
     * mFetchingParkings when online and shows the offline message otherwise.
     */
    private ApiCallback<List<ParkingLotEntity>> newNearbyParkingLots = new ApiCallback<List<ParkingLotEntity>>() {
        @Override
        public boolean preExecute() {
            boolean proceed = true;
            if (NetworkManager.isDeviceConnected(HomeActivity.this)) {
                mFetchingParkings = true;
            } else {
                handleNoInternet(rootView);
                proceed = false;
            }
            return proceed;
        }

        @Override
        public void onSuccess(List<ParkingLotEntity> parkingLotEntities) {
            // Cleared first, so onCameraIdle may redraw and refetch again after this batch.
            mFetchingParkings = false;
            if (parkingLotEntities != null && !parkingLotEntities.isEmpty()) {
                if (allParkingLotEntities.isEmpty()) {
                    allParkingLotEntities.addAll(parkingLotEntities);
                } else {
                    for (ParkingLotEntity parkingLot : parkingLotEntities) {
                        if (!allParkingLotEntities.contains(parkingLot)) {
                            allParkingLotEntities.add(parkingLot);
                        }
                    }
                }
                drawMarkersandShapes(allParkingLotEntities);
            } else {
                // A null or empty result only shows a toast; lots drawn earlier stay on the map.
                Toast.makeText(HomeActivity.this, R.string.no_parking_in_this_area, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
            mFetchingParkings = false;
        }
    };

    /**
     * Requests occasions once per successful load; after loading, onResume calls do nothing.
     */
    private void loadOnGoingEventsBanner() {
        if (!eventBannerLoaded) {
            ApiCallback<ArrayList<Occasion>> apiCallback = new ApiCallback<ArrayList<Occasion>>() {
                @Override
                public boolean preExecute() {
                    return NetworkManager.isDeviceConnected(HomeActivity.this);
                }

                @Override
                public void onSuccess(ArrayList<Occasion> result) {
                    if (result != null && result.size() > 0) {
                        loadEventBannerFromOccasion(result.get(0));
                    }
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    // The count is checked and raised on each failure, and at 3 no further retry
                    // is made.
                    if (loadingEventsRequestCount < 3) {
                        loadOnGoingEventsBanner();
                        loadingEventsRequestCount++;
                    }

                }
            };
            occasionController.getOccasions(apiCallback);
        }
    }

    private void loadEventBannerFromOccasion(Occasion occasion) {
        // The flag must be set before toggling, since toggleEventBanner ignores calls until a
        // banner has loaded.
        eventBannerLoaded = true;
        toggleEventBanner(false);
    }

    /**
     * hide true sets GONE and false sets VISIBLE; before a banner loads the view keeps the
     * visibility its layout gives it.
     */
    private void toggleEventBanner(boolean hide) {
        if (eventBannerLoaded) {
            if (hide) rlEventBanner.setVisibility(View.GONE);
            else rlEventBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the location-not-found panel once while its flag is set and hides the event banner on
     * every call.
     */
    private void showLocationNotFoundFragment() {
        if (!locationUnavailableFragmentShown) {
            locationUnavailableFragmentShown = true;
            ServiceLocationUnavailableFragment fragment = ServiceLocationUnavailableFragment.newInstance(R.string.location_not_found);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_pop, R.anim.exit_pop)
                    .replace(R.id.fr_mini_parking, fragment).commitAllowingStateLoss();
        }
        toggleEventBanner(true);
    }

    private void removeLocationNotFoundFragment() {
        if (locationUnavailableFragmentShown && getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking) != null) {
            locationUnavailableFragmentShown = false;
            getSupportFragmentManager().beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking))
                    .setCustomAnimations(R.anim.exit, R.anim.enter, R.anim.exit_pop, R.anim.enter_pop)
                    .commitAllowingStateLoss();
        }
        // The banner is shown again even when no panel was removed.
        toggleEventBanner(false);
    }

    /**
     * Geocodes on a background thread and sets the toolbar title in onPostExecute on the main
     * thread.
     */
    public class GetLocalityFromLatLngTask extends AsyncTask<LatLng, Void, String> {
        @Override
        protected String doInBackground(LatLng... params) {
            if (params.length > 0) {
                Geocoder geocoder = new Geocoder(HomeActivity.this, Locale.getDefault());
                try {
                    // Only one address is requested, and its sub-locality becomes the title.
                    List<Address> addressList = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        return addressList.get(0).getSubLocality();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Used when no point is passed, no address is found or geocoding throws IOException.
            return getStringFromRes(R.string.current_location);
        }

        @Override
        protected void onPostExecute(String result) {
            tvTitle.setText(result);
        }
    }

    /**
     * Below zoom 18 removes bay markers once, armed by needToRemoveMarkers; at 18 or above draws
     * the stored parkingBays once until the next removal. For example, zoom 17.5 with markers up
     * removes them and clears markersDrawn, and a later zoom of 18.0 draws parkingBays and arms
     * removal again.
     */
    private void checkZoomLevelToDrawBays(float zoom) {
        if (zoom < 18 && needToRemoveMarkers) {
            removeParkingBays(drawnMarkers);
            needToRemoveMarkers = false;
            markersDrawn = false;
        } else if (zoom >= 18 && !markersDrawn) {
            drawnMarkers.addAll(drawParkingBays(parkingBays));
            markersDrawn = true;
            needToRemoveMarkers = true;
        }
    }

    /**
     * Closes the details card, clears old bays, zooms to the lot and starts polling its bays, then
     * puts the on-street card in the shared container.
     */
    private void showNearestStreetParkingFragment(ParkingLotEntity parkingLotEntity) {
        removeMiniDetailsFragment();
        if (parkingBays != null) {
            parkingBays.clear();
        }
        moveGoogleMapToZoomLevel20(parkingLotEntity);
        // getParkingBays stops any earlier poller, so switching between on-street lots keeps a
        // single poller.
        getParkingBays(parkingLotEntity);
        mapEntity.parkingLotEntity = parkingLotEntity;
        NearestStreetParkingFragment fragment = NearestStreetParkingFragment.newInstance(parkingLotEntity, mCurrentLocation, mVehicleType);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fr_mini_parking, fragment).commitAllowingStateLoss();
        isNearestOnStreetParkingShown = true;
    }

    /**
     * Removes whatever fragment fills the container, which may be the list that replaced the
     * on-street card.
     */
    private void removeNearestStreetParkingFragment() {
        if (isNearestOnStreetParkingShown) {
            getSupportFragmentManager().beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking))
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .commitAllowingStateLoss();
            isNearestOnStreetParkingShown = false;
        }
    }

    /**
     * Acts only while the on-street flag is set; the list replaces the card but the flag stays
     * true, so a later remove or selection still clears the container.
     */
    private void showNearestStreetParkingsListFragment(ParkingLotEntity parkingLotEntity) {
        if (isNearestOnStreetParkingShown) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.fr_mini_parking, NearestStreetParkingListFragment.newInstance(onStreetParkingLotEntities, parkingLotEntity))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onInteraction(Bundle args) {
        int type = args.getInt("action");
        switch (type) {
            case Type.OnStreetFragmentActions.REMOVE_ONSTREET_PARKING_FRAGMENT:
                removeNearestStreetParkingFragment();
                break;
            case Type.OnStreetFragmentActions.SHOW_NEAREST_STREET_PARKINGS_LIST:
                ParkingLotEntity parkingLotEntity = args.getParcelable("parking_lot");
                showNearestStreetParkingsListFragment(parkingLotEntity);
                break;
            case Type.OnStreetFragmentActions.SHOW_SELECTED_STREET_PARKING:
                parkingLotEntity = args.getParcelable("parking_lot");
                removeNearestStreetParkingFragment();
                showNearestStreetParkingFragment(parkingLotEntity);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPollBayAvailabilityThread != null) {
            mPollBayAvailabilityThread.stopPolling();
            mPollBayAvailabilityThread = null;
        }
    }
}
