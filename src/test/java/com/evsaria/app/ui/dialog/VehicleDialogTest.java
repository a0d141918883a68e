/*
 * Logs in with the test account, opens the profile and then VehicleDialog, and checks the
 * registration number before a vehicle is added. A short number must raise a snackbar inside the
 * dialog's window and leave the stored vehicles alone, while a valid one must reach the list and
 * the saved user details.
 */
package com.evsaria.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VehicleDialog's check of the registration number. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDialogTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRegistrationNumberNeedsMoreThanThreeCharacters() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Activity home = AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        home.findViewById(R.id.btn_profile).performClick();
        FragmentActivity profile = (FragmentActivity) AppHost.next();
        profile.findViewById(R.id.btn_add_vehicle).performClick();
        // The first tap on add-vehicle brings up the vehicle list; the test waits for that list
        // and for its loading to end before a second tap opens the dialog.
        AppHost.idleUntil(() -> profile.findViewById(R.id.rv_bookings) != null);
        RecyclerView list = profile.findViewById(R.id.rv_bookings);
        assertTrue(AppHost.idleUntil(() -> profile.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        profile.findViewById(R.id.btn_add_vehicle).performClick();
        VehicleDialog dialog = (VehicleDialog) AppHost.dialog(profile, "VehicleListFragment");
        EditText number = dialog.getView().findViewById(R.id.et_vehicle_number);

        // " AB1 " is five characters but three once trimmed, so it must be refused, and the stored
        // vehicles stay at the data's two.
        number.setText(" AB1 ");
        dialog.getView().findViewById(R.id.btn_add_vehicle).performClick();
        assertTrue(AppHost.idleUntil(() -> "Please enter a valid registration number".equals(AppHost.snackbar(dialog.getDialog().getWindow()))));
        assertEquals(2, AppController.getPrefUtils().getUserDetails().getUserVehicles().size());

        // AB-12 has five characters and is accepted, becoming the third vehicle with its text
        // unchanged.
        number.setText("AB-12");
        dialog.getView().findViewById(R.id.btn_add_vehicle).performClick();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("AB-12", AppController.getPrefUtils().getUserDetails().getUserVehicles().get(2).getRegistrationNumber());
    }
}
