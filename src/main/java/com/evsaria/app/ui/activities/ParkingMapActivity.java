package com.evsaria.app.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.CustomClusterAlgorithm;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.FilterViewEntity;
import com.evsaria.app.models.entities.LocationEntity;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.entities.ShapePoint;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.fragments.ClusterClickDialogFragment;
import com.evsaria.app.ui.fragments.FilterFragment;
import com.evsaria.app.ui.interfaces.ClusteredItemSelectedListener;
import com.evsaria.app.ui.interfaces.ClusteringFinishedListener;
import com.evsaria.app.ui.interfaces.FilterChangeListener;
import com.evsaria.app.ui.interfaces.OnDistanceCalculatedListener;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base for the map screens: the map (R.id.map, a SupportMapFragment), the user's location from
 * the framework's LocationManager, the vehicle-type filter, parking lots as clustered markers with
 * their area shapes, and bay markers. A lot's marker or a lot picked from a cluster's list opens
 * showMiniDetailsFragment, a bay's marker showMiniDetailsFragmentWithParkingBay.
 */
public abstract class ParkingMapActivity extends NavDrawerActivity implements
        OnMapReadyCallback,
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener,
        FilterChangeListener,
        OnDistanceCalculatedListener {

    // Zoom of the camera moved to a place, and the closest zoom used for one lot
    private static final float DEFAULT_ZOOM_LEVEL = 15f;
    private static final float PARKING_LOT_ZOOM_LEVEL = 20f;
    // Bays are shown only at this zoom or closer
    private static final float PARKING_BAY_ZOOM_LEVEL = 18f;
    // A circle area is stored as its centre only
    private static final double PARKING_AREA_CIRCLE_RADIUS = 50;
    // Alpha of the fill inside area shapes
    private static final int PARKING_AREA_FILL_ALPHA = 0x40;

    // Location updates: at most one each 5 s or 10 m; without any fix the search fails after 20 s
    private static final long LOCATION_UPDATE_INTERVAL = 5000;
    private static final float LOCATION_UPDATE_DISTANCE = 10;
    private static final long LOCATION_TIMEOUT = 20000;
    // A less accurate fix replaces one older than this many seconds
    private static final int LOCATION_MAX_AGE = 120;

    /**
     * Live bays of the selected lot, filled by the subclass.
     */
    protected ArrayList<ParkingBay> parkingBays = new ArrayList<>();

    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    private ClusterManager<ParkingLotEntity> mClusterManager;
    private ClusteringFinishedListener mClusteringFinishedListener;
    private ParkingLotEntity mSelectedParkingLot;
    private Marker mLocationMarker;

    // Lots given to the cluster manager, and lots whose area shape is drawn
    private final List<ParkingLotEntity> mClusteredParkingLots = new ArrayList<>();
    private final List<ParkingLotEntity> mShapedParkingLots = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final List<Marker> mBayMarkers = new ArrayList<>();

    private FilterEntity mFilterEntity;
    // Filled by FilterFragment on its first load and handed to it again each time
    private ArrayList<FilterViewEntity> mFilterViewEntities = new ArrayList<>();
    private int mBtnFilterId;
    private int mBtnFilterContainerId;
    private TextView mTvSelectedFilter;

    private CallBack mLocationPermissionCallBack;
    private CallBack mLocationFoundCallBack;
    private CallBack mLocationUpdatedCallBack;
    private LocationManager mLocationManager;
    private LocationEntity mLocationEntity;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vehicle type chosen last in FilterFragment is the one to start with.
        mFilterEntity = new FilterEntity();
        if (mPrefUtils.getCurrentFilterItem() != null) {
            mFilterEntity.subLotType[0] = mPrefUtils.getCurrentFilterItem();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(locationTimeout);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sets up the map once it is handed over: the cluster manager with CustomClusterAlgorithm,
     * the camera listeners (the cluster manager hears of a settled camera before this activity)
     * and the marker clicks. A subclass calls this first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mClusterManager == null) {
            mClusterManager = new ClusterManager<>(this, googleMap);
            mClusterManager.setAlgorithm(new CustomClusterAlgorithm());
            mClusterManager.setRenderer(new ParkingLotRenderer(googleMap, mClusterManager));
            mClusterManager.setOnClusterClickListener(onClusterClickListener);
            mClusterManager.setOnClusterItemClickListener(onClusterItemClickListener);
        }
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mClusterManager.onCameraIdle();
                ParkingMapActivity.this.onCameraIdle();
            }
        });
        googleMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * Opens FilterFragment from the filter button or its container.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnFilterId || v.getId() == mBtnFilterContainerId) {
            FilterFragment.newInstance(getFilterEntity(), mFilterViewEntities)
                    .show(getSupportFragmentManager(), FilterFragment.TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Code.FINE_LOCATION_PERMISSION_REQUEST && mLocationPermissionCallBack != null) {
            CallBack callBack = mLocationPermissionCallBack;
            mLocationPermissionCallBack = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callBack.onSuccess();
            } else {
                callBack.onFailure();
            }
        }
    }

    public abstract void removeMiniDetailsFragment();

    public abstract void showMiniDetailsFragment(ParkingLotEntity parkingLot);

    public abstract void showMiniDetailsFragmentWithParkingBay(ParkingLotEntity parkingLot, ParkingBay selectedBay);

    protected abstract boolean isParkingLotBookable(ParkingLotEntity parkingLotEntity);

    /**
     * **********************************************************************
     * FILTER
     * **********************************************************************
     */

    /**
     * The button and its container open FilterFragment; the text view shows the chosen type.
     */
    protected void setUpFilter(int btnFilterId, int btnFilterContainerId, int tvSelectedFilterId) {
        mBtnFilterId = btnFilterId;
        mBtnFilterContainerId = btnFilterContainerId;
        findViewById(btnFilterId).setOnClickListener(this);
        findViewById(btnFilterContainerId).setOnClickListener(this);
        mTvSelectedFilter = (TextView) findViewById(tvSelectedFilterId);
        showSelectedFilter(getFilterEntity().subLotType[0]);
    }

    /**
     * Shows the vehicle type by its string resource, e.g. "CAR" as R.string.CAR.
     */
    protected void showSelectedFilter(String vehicleType) {
        mTvSelectedFilter.setText(((AppController) getApplicationContext()).getTextFromResource(vehicleType));
    }

    public FilterEntity getFilterEntity() {
        return mFilterEntity;
    }

    protected void setFilterEntity(FilterEntity filterEntity) {
        mFilterEntity = filterEntity;
        showSelectedFilter(filterEntity.subLotType[0]);
    }

    /**
     * **********************************************************************
     * LOCATION
     * **********************************************************************
     */

    /**
     * callBack hears onSuccess when fine location is granted, at once or after the user's answer,
     * and onFailure when it is refused.
     */
    protected void checkForLocationPermission(CallBack callBack) {
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            callBack.onSuccess();
        } else {
            mLocationPermissionCallBack = callBack;
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Code.FINE_LOCATION_PERMISSION_REQUEST);
        }
    }

    /**
     * Connects to Play Services; the subclass hears of it through onConnected.
     */
    protected void connectGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Finds the user's location; needs the location permission. The freshest last fix of the
     * enabled providers, or else the fix saved last time while it is usable, is found at once;
     * without either the providers' first fix is. locationFound hears onSuccess then, or onFailure
     * when no provider is enabled or no fix comes within LOCATION_TIMEOUT. Until the fix is usable
     * (LocationEntity.isLocationUsable) the providers are listened to: a fix at least as accurate,
     * or any fix once the kept one is LOCATION_MAX_AGE seconds old, replaces it, and
     * locationUpdated, if given, hears onSuccess.
     */
    protected void calibrateUserLocation(CallBack locationFound, CallBack locationUpdated) {
        mLocationFoundCallBack = locationFound;
        mLocationUpdatedCallBack = locationUpdated;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(mLocationManager.getProviders(true));
        LocationEntity lastFix = null;
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (lastFix == null || !Utils.compareLocationEntityAndLocationTimestamp(lastFix, location))) {
                lastFix = LocationEntity.convertLocationToLocationEntity(location);
            }
        }
        if (lastFix == null) {
            LocationEntity savedFix = mPrefUtils.getSavedLocationEntity();
            if (savedFix != null && savedFix.isLocationUsable()) {
                lastFix = savedFix;
            }
        }
        if (lastFix != null) {
            setUserLocation(lastFix);
            reportLocationFound(true);
        }
        if (lastFix == null || !lastFix.isLocationUsable()) {
            // The passive provider only repeats the fixes of the others.
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, LOCATION_UPDATE_INTERVAL, LOCATION_UPDATE_DISTANCE, locationListener);
            }
            if (lastFix == null) {
                if (providers.isEmpty()) {
                    reportLocationFound(false);
                } else {
                    mHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
                }
            }
        }
    }

    /**
     * The user's location, null until one is found.
     */
    public LatLng getUserLatLng() {
        return mLocationEntity == null ? null : mLocationEntity.getLatLngFromEntity();
    }

    private void setUserLocation(LocationEntity locationEntity) {
        mLocationEntity = locationEntity;
        mPrefUtils.saveLocationEntity(locationEntity);
    }

    /**
     * Tells the locationFound callback once, whichever comes first: a fix or the timeout.
     */
    private void reportLocationFound(boolean found) {
        mHandler.removeCallbacks(locationTimeout);
        CallBack callBack = mLocationFoundCallBack;
        mLocationFoundCallBack = null;
        if (callBack != null) {
            if (found) {
                callBack.onSuccess();
            } else {
                callBack.onFailure();
            }
        }
    }

    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            reportLocationFound(false);
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mLocationEntity == null
                    || Utils.compareLocationEntityAndLocationAccuracy(mLocationEntity, location)
                    || Utils.timeAhead(mLocationEntity.timestamp, LOCATION_MAX_AGE)) {
                setUserLocation(LocationEntity.convertLocationToLocationEntity(location));
                if (mLocationEntity.isLocationUsable()) {
                    mLocationManager.removeUpdates(this);
                }
                if (mLocationFoundCallBack != null) {
                    reportLocationFound(true);
                } else if (mLocationUpdatedCallBack != null) {
                    mLocationUpdatedCallBack.onSuccess();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * **********************************************************************
     * MAP AND CAMERA
     * **********************************************************************
     */

    public SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * Null until the map is ready.
     */
    public CameraPosition getCameraPosition() {
        return mGoogleMap == null ? null : mGoogleMap.getCameraPosition();
    }

    /**
     * Nothing moves before the map is ready or without a place.
     */
    protected void moveCameraToPosition(LatLng latLng) {
        if (mGoogleMap != null && latLng != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
        }
    }

    /**
     * Marks a searched place (the previous mark goes) and moves the camera there.
     */
    protected void drawLocationMarkerAndMoveCameraToLocation(LatLng latLng) {
        if (mGoogleMap != null) {
            if (mLocationMarker != null) {
                mLocationMarker.remove();
            }
            mLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            moveCameraToPosition(latLng);
        }
    }

    /**
     * Selects the lot and zooms in on it, close enough to show its bays.
     */
    protected void moveGoogleMapToZoomLevel20(ParkingLotEntity parkingLotEntity) {
        mSelectedParkingLot = parkingLotEntity;
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(parkingLotEntity.geoLocation, PARKING_LOT_ZOOM_LEVEL));
        }
    }

    /**
     * **********************************************************************
     * PARKING LOTS
     * **********************************************************************
     */

    /**
     * Adds the lots not on the map yet to the cluster manager, draws their area shapes and
     * clusters again. Lots already on the map stay as they are, so the same list given again
     * changes nothing. Nothing is drawn before the map is ready.
     */
    protected void drawMarkersandShapes(ArrayList<ParkingLotEntity> parkingLotEntities) {
        if (mClusterManager == null) {
            return;
        }
        boolean lotsAdded = false;
        for (ParkingLotEntity parkingLotEntity : parkingLotEntities) {
            if (!containsParkingLot(mClusteredParkingLots, parkingLotEntity)) {
                mClusteredParkingLots.add(parkingLotEntity);
                mClusterManager.addItem(parkingLotEntity);
                lotsAdded = true;
            }
            if (!containsParkingLot(mShapedParkingLots, parkingLotEntity)) {
                mShapedParkingLots.add(parkingLotEntity);
                drawParkingArea(parkingLotEntity);
            }
        }
        if (lotsAdded) {
            mClusterManager.cluster();
        }
    }

    protected void clearClusterItems() {
        mClusteredParkingLots.clear();
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.cluster();
        }
    }

    protected void clearShapes() {
        for (Polygon polygon : mPolygons) {
            polygon.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        for (Circle circle : mCircles) {
            circle.remove();
        }
        mPolygons.clear();
        mPolylines.clear();
        mCircles.clear();
        mShapedParkingLots.clear();
    }

    /**
     * Forgets the lot whose bays a bay marker refers to.
     */
    protected void deselectParkingLot() {
        mSelectedParkingLot = null;
    }

    /**
     * listener hears onChange each time new clusters are on the map.
     */
    protected void setClusteringFinishedListener(ClusteringFinishedListener listener) {
        mClusteringFinishedListener = listener;
    }

    /**
     * Marker image of a lot: grey when it cannot be booked here, else green, orange or red for
     * Available, Filling Fast and Full, and grey when its availability is not known.
     */
    protected int getParkingLotMarkerIcon(ParkingLotEntity parkingLotEntity) {
        if (!isParkingLotBookable(parkingLotEntity)) {
            return R.drawable.icn_available_grey;
        }
        switch (parkingLotEntity.availability) {
            case Type.Availability.AVAILABLE:
                return R.drawable.icn_available_green;
            case Type.Availability.FILLING_FAST:
                return R.drawable.icn_available_orange;
            case Type.Availability.FULL:
                return R.drawable.icn_available_red;
            default:
                return R.drawable.icn_available_grey;
        }
    }

    /**
     * A lot is on the map once, whether given again as the same object or as an equal one. A lot
     * without an id equals nothing, not even itself, so the same object is looked for too.
     */
    private static boolean containsParkingLot(List<ParkingLotEntity> parkingLotEntities, ParkingLotEntity parkingLotEntity) {
        for (ParkingLotEntity drawnParkingLot : parkingLotEntities) {
            if (drawnParkingLot == parkingLotEntity || drawnParkingLot.equals(parkingLotEntity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the lot's area: a polygon (the first ring is the outline, further rings are holes), a
     * line, or a circle around the one stored point. Points are GeoJSON pairs, longitude first.
     */
    private void drawParkingArea(ParkingLotEntity parkingLotEntity) {
        if (parkingLotEntity.pointArrayList == null || parkingLotEntity.pointArrayList.isEmpty()) {
            return;
        }
        int color = ContextCompat.getColor(this, R.color.polygon_green);
        int fillColor = ColorUtils.setAlphaComponent(color, PARKING_AREA_FILL_ALPHA);
        List<LatLng> points = new ArrayList<>();
        for (ShapePoint shapePoint : parkingLotEntity.pointArrayList) {
            points.add(new LatLng(shapePoint.lat, shapePoint.lng));
        }
        switch (parkingLotEntity.parkingAreaType.toLowerCase()) {
            case Type.ParkingLotArea.POLYGON:
                PolygonOptions polygonOptions = new PolygonOptions().strokeColor(color).fillColor(fillColor);
                int start = 0;
                for (int i = 0; i < parkingLotEntity.polygonSides.size(); i++) {
                    int end = start + parkingLotEntity.polygonSides.get(i);
                    if (i == 0) {
                        polygonOptions.addAll(points.subList(start, end));
                    } else {
                        polygonOptions.addHole(points.subList(start, end));
                    }
                    start = end;
                }
                mPolygons.add(mGoogleMap.addPolygon(polygonOptions));
                break;
            case Type.ParkingLotArea.LINE_STRING:
                mPolylines.add(mGoogleMap.addPolyline(new PolylineOptions().addAll(points).color(color)));
                break;
            case Type.ParkingLotArea.CIRCLE:
                mCircles.add(mGoogleMap.addCircle(new CircleOptions().center(points.get(0))
                        .radius(PARKING_AREA_CIRCLE_RADIUS).strokeColor(color).fillColor(fillColor)));
                break;
        }
    }

    private void selectParkingLot(ParkingLotEntity parkingLotEntity) {
        mSelectedParkingLot = parkingLotEntity;
        showMiniDetailsFragment(parkingLotEntity);
    }

    /**
     * Lots show as markers coloured by getParkingLotMarkerIcon; two or more lots close together
     * show as one cluster.
     */
    private class ParkingLotRenderer extends DefaultClusterRenderer<ParkingLotEntity> {

        ParkingLotRenderer(GoogleMap googleMap, ClusterManager<ParkingLotEntity> clusterManager) {
            super(ParkingMapActivity.this, googleMap, clusterManager);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<ParkingLotEntity> cluster) {
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered(ParkingLotEntity parkingLotEntity, MarkerOptions markerOptions) {
            markerOptions.title(parkingLotEntity.name)
                    .icon(BitmapDescriptorFactory.fromResource(getParkingLotMarkerIcon(parkingLotEntity)));
        }

        @Override
        public void onClustersChanged(Set<? extends Cluster<ParkingLotEntity>> clusters) {
            super.onClustersChanged(clusters);
            if (mClusteringFinishedListener != null) {
                mClusteringFinishedListener.onChange();
            }
        }
    }

    /**
     * A cluster opens the list of its lots; the lot picked there is selected.
     */
    private ClusterManager.OnClusterClickListener<ParkingLotEntity> onClusterClickListener =
            new ClusterManager.OnClusterClickListener<ParkingLotEntity>() {
                @Override
                public boolean onClusterClick(Cluster<ParkingLotEntity> cluster) {
                    ClusterClickDialogFragment.newInstance(new ArrayList<>(cluster.getItems()), new ClusteredItemSelectedListener() {
                        @Override
                        public void OnClusteredItemSelected(ParkingLotEntity entity) {
                            selectParkingLot(entity);
                        }
                    }).show(getSupportFragmentManager(), ClusterClickDialogFragment.class.getSimpleName());
                    return true;
                }
            };

    private ClusterManager.OnClusterItemClickListener<ParkingLotEntity> onClusterItemClickListener =
            new ClusterManager.OnClusterItemClickListener<ParkingLotEntity>() {
                @Override
                public boolean onClusterItemClick(ParkingLotEntity parkingLotEntity) {
                    selectParkingLot(parkingLotEntity);
                    return true;
                }
            };

    /**
     * A bay's marker opens the selected lot with that bay; other markers are the cluster
     * manager's.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getTag() instanceof ParkingBay) {
                if (mSelectedParkingLot != null) {
                    showMiniDetailsFragmentWithParkingBay(mSelectedParkingLot, (ParkingBay) marker.getTag());
                }
                return true;
            }
            return mClusterManager.onMarkerClick(marker);
        }
    };

    /**
     * **********************************************************************
     * PARKING BAYS
     * **********************************************************************
     */

    /**
     * Draws a marker per bay, coloured by its state and turned by its orientation, and returns
     * them. Bays are shown only at PARKING_BAY_ZOOM_LEVEL or closer: further out none is drawn and
     * the list is empty.
     */
    protected List<Marker> drawParkingBays(List<ParkingBay> bays) {
        List<Marker> markers = new ArrayList<>();
        CameraPosition cameraPosition = getCameraPosition();
        if (cameraPosition != null && cameraPosition.zoom >= PARKING_BAY_ZOOM_LEVEL) {
            for (ParkingBay bay : bays) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(bay.geoLocation.lat, bay.geoLocation.lng))
                        .title(bay.toString())
                        .icon(BitmapDescriptorFactory.fromResource(getParkingBayMarkerIcon(bay)));
                if (bay.orientation != null) {
                    markerOptions.rotation(bay.orientation);
                }
                Marker marker = mGoogleMap.addMarker(markerOptions);
                marker.setTag(bay);
                markers.add(marker);
            }
            mBayMarkers.addAll(markers);
        }
        return markers;
    }

    protected void removeParkingBays(List<Marker> markers) {
        for (Marker marker : markers) {
            marker.remove();
        }
        mBayMarkers.removeAll(markers);
    }

    /**
     * Takes every bay marker off the map and forgets the bays.
     */
    public void resetParkingBays() {
        for (Marker marker : mBayMarkers) {
            marker.remove();
        }
        mBayMarkers.clear();
        parkingBays.clear();
    }

    private int getParkingBayMarkerIcon(ParkingBay bay) {
        if (bay.isAvailable()) {
            return R.drawable.icn_available_green;
        } else if (bay.isOccupied()) {
            return R.drawable.icn_available_red;
        }
        return R.drawable.icn_available_grey;
    }
}
