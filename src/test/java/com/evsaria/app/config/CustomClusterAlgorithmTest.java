/*
 * Builds parking lots from JSON through Gson and ParkingLotResponse, adds them to a fresh
 * CustomClusterAlgorithm, and reads the clusters back at zoom 13 and zoom 16. At zoom 13 the two
 * old-Delhi lots, about 650 m apart, share a cluster and Saket stays alone. At zoom 16 each lot
 * forms its own cluster.
 */
package com.evsaria.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.response.ParkingLotResponse;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Lots group by their distance on screen, which shrinks as the map zooms out. */
@RunWith(RobolectricTestRunner.class)
public class CustomClusterAlgorithmTest {

    // Chandni Chowk and Jama Masjid lie 650 m apart; Saket 14 km south
    private final ParkingLotEntity chandniChowk = lot(1, 28.6562, 77.2301);
    /**
     * Instance fields, so JUnit's new test object per method gives each test its own entities.
     */
    private final ParkingLotEntity jamaMasjid = lot(5, 28.6507, 77.2334);
    private final ParkingLotEntity saket = lot(7, 28.5286, 77.2190);

    @Test
    public void nearLotsFormOneClusterOnTheFirstLotWhenZoomedOut() {
        CustomClusterAlgorithm algorithm = algorithm(chandniChowk, jamaMasjid, saket);
        // The cluster set is copied into a list so it can be indexed; the assertions below rely on
        // the Chandni Chowk cluster coming first in the set's iteration order.
        List<Cluster<ParkingLotEntity>> clusters = new ArrayList<>(algorithm.getClusters(13));
        assertEquals(2, clusters.size());
        assertEquals(Arrays.asList(chandniChowk, jamaMasjid), new ArrayList<>(clusters.get(0).getItems()));
        // The cluster sits on Chandni Chowk's own position rather than the midpoint between the
        // two lots.
        assertEquals(new LatLng(28.6562, 77.2301), clusters.get(0).getPosition());
        assertEquals(Arrays.asList(saket), new ArrayList<>(clusters.get(1).getItems()));
    }

    @Test
    public void zoomedInEveryLotStandsAlone() {
        Set<? extends Cluster<ParkingLotEntity>> clusters = algorithm(chandniChowk, jamaMasjid, saket).getClusters(16);
        // At zoom 16 the 650 m gap is wide enough on screen that none of the three lots joins
        // another.
        assertEquals(3, clusters.size());
        for (Cluster<ParkingLotEntity> cluster : clusters) {
            assertEquals(1, cluster.getSize());
        }
    }

    @Test
    public void clearedItemsLeaveNoClusters() {
        CustomClusterAlgorithm algorithm = algorithm(chandniChowk, jamaMasjid);
        algorithm.clearItems();
        // After clearItems no clusters remain, even at the zoom where these two lots would share
        // one.
        assertTrue(algorithm.getClusters(13).isEmpty());
    }

    /**
     * Adds the lots in the order given; the zoom 13 test expects the shared cluster to sit on the
     * first of them.
     */
    private static CustomClusterAlgorithm algorithm(ParkingLotEntity... lots) {
        CustomClusterAlgorithm algorithm = new CustomClusterAlgorithm();
        for (ParkingLotEntity lot : lots) {
            algorithm.addItem(lot);
        }
        return algorithm;
    }

    private static ParkingLotEntity lot(long id, double latitude, double longitude) {
        // The JSON carries only an id, a geoLocation and an empty subLots array. Each double is
        // concatenated as its decimal text, for example 28.6562.
        return new ParkingLotEntity(new Gson().fromJson("{\"id\":" + id + ",\"geoLocation\":{\"lat\":" + latitude
                + ",\"lng\":" + longitude + "},\"subLots\":[]}", ParkingLotResponse.class));
    }
}
