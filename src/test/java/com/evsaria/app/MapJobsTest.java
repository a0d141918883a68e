/*
 * Exercises Home's map under Robolectric against a local backend seeded from AppHost.DATA, or from
 * a copy edited with AppHost.dataWith. It covers lot markers and drawn areas, the vehicle filter,
 * clusters, the lot card and its bay polling, the details screen, search, on-street lots,
 * navigation and the drawer. Most tests build Home with AppHost.home, take its GoogleMap with
 * AppHost.map and wait with AppHost.idleUntil for markers before acting. Markers are told apart by
 * tag and title, and AppHost.panel returns the fragment in Home's card panel, whose class shows
 * which card is up.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evsaria.app.api.services.DistanceService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.controllers.thirdparty.GoogleDistanceController;
import com.evsaria.app.models.entities.ParkingDistance;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.OccasionActivity;
import com.evsaria.app.ui.activities.ParkingDetailsActivity;
import com.evsaria.app.ui.activities.ProfileActivity;
import com.evsaria.app.ui.fragments.FadedImageFragment;
import com.evsaria.app.ui.fragments.MiniDetailsFragment;
import com.evsaria.app.ui.fragments.NearestStreetParkingFragment;
import com.evsaria.app.ui.fragments.NearestStreetParkingListFragment;
import com.evsaria.app.ui.helpers.PollBayAvailabilityThread;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 9 to 17: the map on Home, from the launch with a location fix, against the stand-in
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The lot that most card tests click; its marker is looked up by this exact title.
     */
    private static final String CHANDNI_CHOWK = "Chandni Chowk Multilevel Parking";

    /**
     * Started for each test; one test stops it and starts another seed, so stopBackend always
     * stops the current one.
     */
    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.start(AppHost.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void nearbyLotsAreDrawnAsMarkersAndAreas() {
        // The map-only tests build Home with the flag false; lot markers appear only after the
        // nearby lots are fetched.
        GoogleMap map = AppHost.map(AppHost.home(AppHost.CENTRE, false));

        // All six seeded lots must be drawn before the names are compared, since markers arrive
        // after the fetch.
        assertTrue(AppHost.idleUntil(() -> lotNames(map).size() == 6));
        assertEquals(new HashSet<>(Arrays.asList(CHANDNI_CHOWK, "Red Fort Underground Parking",
                "Netaji Subhash Marg Street Parking", "Kashmere Gate Open Parking", "Jama Masjid Covered Parking",
                "Old Delhi Railway Station Parking")), lotNames(map));
        // The seed gives one area polygon and one polyline, and the polygon's first point fixes
        // which area was drawn.
        assertEquals(1, map.getPolygons().size());
        assertEquals(28.6663, map.getPolygons().get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void filterListsVehicleTypesAndRefetches() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        // Waits for the railway station lot, so that the refetch below has a lot to drop.
        assertTrue(AppHost.idleUntil(() -> lotNames(map).contains("Old Delhi Railway Station Parking")));

        home.findViewById(R.id.btn_filter).performClick();
        // AppHost.dialog finds the dialog fragment by its tag, and list then waits until its rows
        // are laid out.
        RecyclerView filters = list(AppHost.dialog(home, "FilterFragment"), R.id.rv_filters);
        // The filter rows are the vehicle types, in the order the backend gives them.
        assertEquals(Arrays.asList("Car", "Bike"), rowTexts(filters, R.id.tv_sublot_name));
        // Row 1 is Bike; clicking its name applies the filter on Home.
        filters.getChildAt(1).findViewById(R.id.tv_sublot_name).performClick();

        assertEquals("Bike", ((TextView) home.findViewById(R.id.tv_filter_selected)).getText().toString());
        // The railway station lot has no bike sub-lot
        assertTrue(AppHost.idleUntil(() -> lotNames(map).size() == 5 && !lotNames(map).contains("Old Delhi Railway Station Parking")));
        // The choice is kept for the next Home
        assertEquals("BIKE", AppController.getPrefUtils().getCurrentFilterItem());
        // A HomeActivity built afresh reads the stored "BIKE" and shows the "Bike" label without
        // any click.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Bike", ((TextView) next.findViewById(R.id.tv_filter_selected)).getText().toString());
    }

    @Test
    public void clusterOpensItsLotsAndAPickSelectsOne() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> lotNames(map).size() == 6));

        // At zoom 13 around the centre, all six lots merge into one cluster marker titled with its
        // count.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(AppHost.CENTRE, 13));
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, "6") != null));
        map.clickMarker(AppHost.marker(map, "6"));
        // Clicking the cluster opens ClusterClickDialogFragment, which lists each lot the cluster
        // holds.
        RecyclerView lots = list(AppHost.dialog(home, "ClusterClickDialogFragment"), R.id.rv_clusters);
        List<String> names = rowTexts(lots, R.id.tv_lot);
        assertEquals(6, names.size());
        // The row is found by name, so the test does not depend on the dialog's order.
        lots.getChildAt(names.indexOf("Red Fort Underground Parking")).performClick();

        // A pick closes onto Home, where the picked lot's MiniDetailsFragment card shows.
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment));
        assertEquals("Red Fort Underground Parking", text(AppHost.panel(home), R.id.tv_parking_name));
    }

    @Test
    public void aClusterListMadeAgainWithoutItsLotsCloses() {
        AppHost.home(AppHost.CENTRE, false);
        // A second Home is built through an ActivityController, because recreate is called on the
        // controller.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        GoogleMap map = AppHost.map(home.get());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(AppHost.CENTRE, 13));
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, "6") != null));
        map.clickMarker(AppHost.marker(map, "6"));
        AppHost.dialog(home.get(), "ClusterClickDialogFragment");

        // The phone turns: the system makes the screen and the dialog again
        home.recreate();
        // Idling the main looper lets the recreated screen finish its pending work before the
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog restored without the lots it was opened with must be gone rather than left
        // open.
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("ClusterClickDialogFragment"));
    }

    @Test
    public void aLotWhosePaymentTypeIsNotGivenShowsItsCardAndDetailsAndBooks() throws Exception {
        // dataWith swaps the first piece of the seed for the second, so the prepaid booking lot
        // now has a null paymentType.
        backend.stop();
        backend = AppHost.start(AppHost.dataWith("\"paymentType\": \"PREPAID\", \"isBookingBay\": 1", "\"paymentType\": null, \"isBookingBay\": 1"));
        // Home is built with the flag true here, because the test goes on to book.
        HomeActivity home = AppHost.home(AppHost.CENTRE, true);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, CHANDNI_CHOWK) != null));
        map.clickMarker(AppHost.marker(map, CHANDNI_CHOWK));
        // The card's view must exist as well, since the test clicks inside it.
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment && AppHost.panel(home).getView() != null));
        assertEquals(CHANDNI_CHOWK, text(AppHost.panel(home), R.id.tv_parking_name));
        // The root opens the details, while the card stays in Home's panel, so its Book is clicked
        // afterwards from the same fragment.
        AppHost.panel(home).getView().findViewById(R.id.rootView).performClick();
        Activity details = AppHost.next();
        assertEquals("Book", text(details, R.id.btn_book));
        assertEquals("Chandni Chowk Road, Old Delhi, New Delhi 110006", text(details, R.id.tv_parking_address));

        AppHost.panel(home).getView().findViewById(R.id.btn_book).performClick();
        Activity booking = AppHost.next();
        // isShown is true only when the button and all its parents are visible, so this waits for
        // the booking form to load.
        assertTrue(AppHost.idleUntil(() -> booking.findViewById(R.id.btn_book).isShown()));
    }

    @Test
    public void miniCardShowsTheLotAndItsPolledBays() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, CHANDNI_CHOWK) != null));
        // Polling threads alive before the card opens, so that the ones started from here on can
        // be told apart.
        Set<Thread> pollsBefore = polls();

        map.clickMarker(AppHost.marker(map, CHANDNI_CHOWK));
        // The distance (288 m) and the price are filled in after the card first shows, so both are
        // waited for.
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment
                && text(AppHost.panel(home), R.id.tv_distance_capacity).equals("288 m") && !text(AppHost.panel(home), R.id.tv_price).isEmpty()));
        Fragment card = AppHost.panel(home);
        assertEquals(CHANDNI_CHOWK, text(card, R.id.tv_parking_name));
        assertEquals("Opposite Town Hall", text(card, R.id.tv_landmark));
        // The price line is a rupee sign, a whole number and a fixed span of four hours.
        assertTrue(text(card, R.id.tv_price).matches("\u20b9\\d+ for 4 hours"));
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports which resource
        // it was created from.
        Drawable availability = ((TextView) card.getView().findViewById(R.id.tv_distance_capacity)).getCompoundDrawables()[1];
        assertEquals(R.drawable.icn_available_green, shadowOf(availability).getCreatedFromResId());

        // Bays show at close zoom
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.6562, 77.2301), 19));
        assertTrue(AppHost.idleUntil(() -> bays(map).size() == 6));
        // The next poll, due in 30 s, is woken now; it replaces the bays drawn
        Marker firstBay = bays(map).get(0);
        // Only threads started since the card opened are interrupted, which wakes that poll now
        // instead of after its 30 s wait.
        Set<Thread> pollsNow = polls();
        pollsNow.removeAll(pollsBefore);
        pollsNow.forEach(Thread::interrupt);
        // The kept marker leaving the map shows that the poll's result has been drawn, and the
        // count must still be six.
        assertTrue(AppHost.idleUntil(() -> !map.getMarkers().contains(firstBay)));
        assertEquals(6, bays(map).size());

        Marker bayA1 = bays(map).get(0);
        // Each bay marker's tag is its ParkingBay; the first in the map's order is A1.
        assertEquals("A1", ((ParkingBay) bayA1.getTag()).bayName);
        map.clickMarker(bayA1);
        // Clicking a bay swaps in a new MiniDetailsFragment that names the bay.
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) != card && AppHost.panel(home) instanceof MiniDetailsFragment));
        assertEquals("Selected bay: A1", text(AppHost.panel(home), R.id.tv_parking_bay));

        // A lot picked at close zoom: its bays are drawn once, and a camera move draws them no more
        map.clickMarker(AppHost.marker(map, "Red Fort Underground Parking"));
        // Red Fort's four bays, starting at U1, replace the six bays of the first lot.
        assertTrue(AppHost.idleUntil(() -> bays(map).size() == 4 && "U1".equals(((ParkingBay) bays(map).get(0).getTag()).bayName)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.6561, 77.2302), 19));
        // A bounded wait whose result is ignored: it gives any further redraw time to happen
        // before the count is checked.
        AppHost.idleUntil(() -> bays(map).size() > 4, 1000);
        assertEquals(4, bays(map).size());
    }

    @Test
    public void detailsShowPhotosHoursAddressPriceAndDistance() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, CHANDNI_CHOWK) != null));
        map.clickMarker(AppHost.marker(map, CHANDNI_CHOWK));
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment));

        // The card's root opens the details screen for the same lot.
        AppHost.panel(home).getView().findViewById(R.id.rootView).performClick();
        Activity details = AppHost.next();
        assertTrue(details instanceof ParkingDetailsActivity);
        ViewPager photos = (ViewPager) details.findViewById(R.id.img_pager);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // The seed has three photos for this lot, and each page is a FadedImageFragment.
        assertEquals(3, photos.getAdapter().getCount());
        assertTrue(((ParkingDetailsActivity) details).getSupportFragmentManager().getFragments().get(0) instanceof FadedImageFragment);
        assertEquals("6:00 AM - 11:00 PM", text(details, R.id.tv_opening_hours));
        assertEquals("Chandni Chowk Road, Old Delhi, New Delhi 110006", text(details, R.id.tv_parking_address));
        // Price and distance arrive after the screen opens, so the test waits for them.
        assertTrue(AppHost.idleUntil(() -> text(details, R.id.tv_price).matches("\u20b9\\d+ for 4 hours")
                && text(details, R.id.tv_distance_capacity).equals("288 m")));
    }

    @Test
    public void aDistanceWithoutARouteFails() {
        // A SpiceManager whose execute skips the network and answers at once with a reply of
        // status OK whose only element has status ZERO_RESULTS.
        SpiceManager unreachable = new SpiceManager(DistanceService.class) {
            @Override
            public <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
                listener.onRequestSuccess(new Gson().fromJson("{\"status\": \"OK\", \"rows\": [{\"elements\": [{\"status\": \"ZERO_RESULTS\"}]}]}",
                        request.getResultType()));
            }
        };
        // A one-element array, so that the anonymous callback can write the outcome the test
        // reads.
        String[] outcome = new String[1];
        // Because this execute calls the listener before returning, the outcome is set before the
        // assertion; an element with no route must reach onFail.
        GoogleDistanceController.getInstance().getParkingDistanceFromOrigin(unreachable, AppHost.CENTRE, new LatLng(28.6562, 77.2301), "key",
                new ResponseCallback<ParkingDistance>() {
                    public void onResponse(ParkingDistance distance) {
                        outcome[0] = "a distance";
                    }

                    public void onFail(String message) {
                        outcome[0] = message;
                    }
                });
        // The failure text is the controller's own message, not the reply's status.
        assertEquals("Could not calculate distance", outcome[0]);
    }

    @Test
    public void searchSuggestsPlacesAndMovesHomeToThePick() {
        // India Gate has no lot within 3 km; Civil Lines has Kashmere Gate's
        HomeActivity home = AppHost.home(new LatLng(28.6129, 77.2295), false);
        GoogleMap map = AppHost.map(home);

        home.findViewById(R.id.btn_search).performClick();
        Activity search = AppHost.next();
        AutoCompleteTextView query = (AutoCompleteTextView) search.findViewById(R.id.atv_search);
        query.setText("Civil");
        // Typing starts the place lookup, and exactly one suggestion must come back.
        assertTrue(AppHost.idleUntil(() -> query.getAdapter().getCount() == 1));
        assertTrue(query.getAdapter().getItem(0).toString().startsWith("Civil Lines"));
        // The listener is called directly for position 0, with null parent and view.
        query.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The search screen finishes itself once the pick is resolved.
        assertTrue(AppHost.idleUntil(search::isFinishing));
        // Robolectric does not route the finished screen's result back on its own, so it is
        // delivered to Home by hand.
        shadowOf(home).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals("Civil Lines", text(home, R.id.tv_title));
        // The camera is centred exactly on the picked place's coordinates.
        assertEquals(new LatLng(28.6814, 77.2226), map.getCameraPosition().target);
        assertTrue(AppHost.idleUntil(() -> lotNames(map).contains("Kashmere Gate Open Parking")));
    }

    @Test
    public void onStreetButtonShowsTheNearestStreetLotAndItsList() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, CHANDNI_CHOWK) != null));

        // The on-street button puts the nearest street lot's card in the panel.
        home.findViewById(R.id.btn_on_street).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof NearestStreetParkingFragment));
        assertEquals("Netaji Subhash Marg Street Parking", text(AppHost.panel(home), R.id.tv_parking_name));
        // Clicking the lot's name swaps the card for the list of street lots; picking a row brings
        // that lot's card back.
        AppHost.panel(home).getView().findViewById(R.id.tv_parking_name).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof NearestStreetParkingListFragment));
        RecyclerView lots = list(AppHost.panel(home), R.id.rv_parkings);
        // The seed has one street lot, so the list has a single row.
        assertEquals(Arrays.asList("Netaji Subhash Marg Street Parking"), rowTexts(lots, R.id.tv_parking_name));
        lots.getChildAt(0).findViewById(R.id.tv_parking_name).performClick();

        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof NearestStreetParkingFragment));
        assertEquals("Netaji Subhash Marg Street Parking", text(AppHost.panel(home), R.id.tv_parking_name));
    }

    @Test
    public void navigateStartsNavigationToTheLot() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, CHANDNI_CHOWK) != null));
        map.clickMarker(AppHost.marker(map, CHANDNI_CHOWK));
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment));

        AppHost.panel(home).getView().findViewById(R.id.btn_navigate).performClick();
        // getNextStartedActivity pops the next intent the app started, here the navigation
        // request.
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The query holds the lot's latitude and longitude.
        assertEquals("google.navigation:q=28.6562,77.2301", navigation.getDataString());
    }

    @Test
    public void drawerOpensItsItems() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, true);
        View drawer = home.findViewById(R.id.drawer_container);
        // Home's own drawer item starts selected.
        assertTrue(drawer.findViewById(R.id.btn_home).isSelected());
        // The marked item draws unlike the others
        assertNotEquals(((ColorDrawable) drawer.findViewById(R.id.btn_book).getBackground().getCurrent()).getColor(),
                ((ColorDrawable) drawer.findViewById(R.id.btn_home).getBackground().getCurrent()).getColor());

        // Each drawer item is checked by the screen or action its click starts.
        assertEquals(BookingsActivity.class.getName(), clickAndGetStarted(drawer, R.id.btn_book).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), clickAndGetStarted(drawer, R.id.btn_profile).getComponent().getClassName());
        assertEquals(OccasionActivity.class.getName(), clickAndGetStarted(drawer, R.id.btn_events).getComponent().getClassName());
        // Support composes an email through a mailto address, and share sends plain text.
        Intent support = clickAndGetStarted(drawer, R.id.btn_support);
        assertEquals(Intent.ACTION_SENDTO, support.getAction());
        assertEquals("mailto", support.getData().getScheme());
        assertEquals("support@evsaria.example", support.getData().getSchemeSpecificPart());
        Intent share = clickAndGetStarted(drawer, R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Find, book and pay for parking near you with Evsaria.", share.getStringExtra(Intent.EXTRA_TEXT));
        // Home is already showing, so its item starts nothing and the popped intent is null.
        assertNull(clickAndGetStarted(drawer, R.id.btn_home));
    }

    /** Titles of the lot markers: those neither bays, clusters nor a searched place. */
    private static Set<String> lotNames(GoogleMap map) {
        Set<String> names = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // Markers without a title are skipped before matches is called on the title.
            if (marker.getTag() == null && marker.getTitle() != null && !marker.getTitle().matches("\\d+")) {
                names.add(marker.getTitle());
            }
        }
        return names;
    }

    /**
     * Markers tagged with a ParkingBay, in the map's marker order, which the tests read as the
     * bays' order.
     */
    private static List<Marker> bays(GoogleMap map) {
        List<Marker> bays = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof ParkingBay) {
                bays.add(marker);
            }
        }
        return bays;
    }

    /** The bay polling threads alive now. */
    private static Set<Thread> polls() {
        Set<Thread> polls = new HashSet<>();
        // getAllStackTraces covers every live thread in the JVM; only PollBayAvailabilityThread
        // instances are kept.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PollBayAvailabilityThread) {
                polls.add(thread);
            }
        }
        return polls;
    }

    /** The list, once its rows are on screen. */
    private static RecyclerView list(Fragment fragment, int id) {
        // Needs the fragment's view to exist; the assertion fails if no row is laid out before the
        // wait ends.
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0));
        return list;
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out now, so rows not yet bound are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The popped intent is null when the click started nothing.
     */
    private static Intent clickAndGetStarted(View drawer, int id) {
        drawer.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
