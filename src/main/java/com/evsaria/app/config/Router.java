package com.evsaria.app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evsaria.app.config.constants.Key;
import com.evsaria.app.gcm.GCMIntentService;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.ui.activities.OccasionActivity;
import com.evsaria.app.ui.activities.ParkingDetailsActivity;
import com.evsaria.app.ui.activities.ProfileActivity;
import com.evsaria.app.ui.activities.SearchActivity;
import com.evsaria.app.ui.activities.TicketActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Starts the screens. Each intent carries only the extras its target reads.
 */
public class Router {

    public static void startHomeActivity(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    /**
     * With clearTask true, home starts a new task, so Back does not return to the screens before
     * it (e.g. login after "skip").
     */
    public static void startHomeActivity(Context context, boolean clearTask) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent);
    }

    public static void startLoginActivity(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * After the login, screenType 5 (new booking) goes on to the booking or profile of mapEntity.
     */
    public static void startLoginActivity(Context context, int screenType, MapEntity mapEntity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(Key.SCREEN_TYPE, screenType);
        intent.putExtra(Key.MAP_ENTITIY, mapEntity);
        start(context, intent);
    }

    public static void startForgotPasswordActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(Key.FRAGMENT_TYPE, LoginActivity.FORGOT_PASSWORD);
        start(context, intent);
    }

    /**
     * The result carries "latlng" and "location_name".
     */
    public static void startSearchActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), requestCode);
    }

    public static void startOccasionActivity(Context context) {
        start(context, new Intent(context, OccasionActivity.class));
    }

    public static void startOccasionActivityWithOccasions(Context context, ArrayList<Occasion> occasions) {
        Intent intent = new Intent(context, OccasionActivity.class);
        intent.putParcelableArrayListExtra(Key.OCCASION, occasions);
        start(context, intent);
    }

    public static void startEventActivity(Context context, MapEntity mapEntity) {
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra(Key.MAP_ENTITIY, mapEntity);
        start(context, intent);
    }

    /**
     * vehicleType is not passed on: the details screen does not read it.
     */
    public static void startParkingDetailsActivity(Context context, MapEntity mapEntity, LatLng userLatLng,
                                                   String vehicleType, ParkingBay parkingBay) {
        Intent intent = new Intent(context, ParkingDetailsActivity.class);
        intent.putExtra(Key.MAP_ENTITIY, mapEntity);
        intent.putExtra(Key.LATLNG, userLatLng);
        intent.putExtra(Key.SELECTED_PARKING_BAY, parkingBay);
        start(context, intent);
    }

    /**
     * fragmentType 1 opens the new booking of mapEntity (and parkingBay), 2 the bookings list.
     */
    public static void startBookingActivity(Context context, MapEntity mapEntity, int fragmentType,
                                            ParkingBay parkingBay) {
        Intent intent = new Intent(context, BookingsActivity.class);
        intent.putExtra(Key.FRAGMENT_TYPE, fragmentType);
        intent.putExtra(Key.MAP_ENTITIY, mapEntity);
        intent.putExtra(Key.SELECTED_PARKING_BAY, parkingBay);
        start(context, intent);
    }

    public static void startBookingActivity(Context context, int fragmentType) {
        Intent intent = new Intent(context, BookingsActivity.class);
        intent.putExtra(Key.FRAGMENT_TYPE, fragmentType);
        start(context, intent);
    }

    /**
     * A non-null mapEntity opens the profile in strict mode, which goes on to its booking.
     */
    public static void startProfileActivity(Context context, MapEntity mapEntity) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(Key.MAP_ENTITIY, mapEntity);
        start(context, intent);
    }

    public static void startTicketActivity(Context context, BookingContent bookingContent) {
        Intent intent = new Intent(context, TicketActivity.class);
        intent.putExtra(Key.BOOKING_CONTENT, bookingContent);
        start(context, intent);
    }

    /**
     * Turn-by-turn navigation to the point in the navigation app.
     */
    public static void startGoogleNavigation(Context context, LatLng latLng) {
        Uri uri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude);
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The system's settings page of this app, e.g. to grant the location permission.
     */
    public static void startSettingsActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void openPlayStoreToUpdateApp(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void startGcmService(Context context) {
        context.startService(new Intent(context, GCMIntentService.class));
    }

    /**
     * A context that is not an activity (e.g. a service) can only start an activity in a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
