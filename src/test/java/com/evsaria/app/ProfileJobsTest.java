/*
 * Tests the profile screen under Robolectric. It covers saving details, a changed mobile and its
 * OTP, a gallery picture, the password and the vehicle list, plus the handoff to a booking and a
 * vehicle added from the booking screen. Each test starts its own backend, often from a seed
 * edited with AppHost.dataWith, and logs in through AppHost. The backend prints each text message
 * it sends on System.out, so the setup copies the console into a buffer that codes searches, and
 * stop restores System.out before stopping the backend.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.entities.VehicleSpinner;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.ProfileActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 27 to 30: the profile, the mobile's verification by OTP, the password and the vehicles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Started inside each test rather than in setup, because several tests need an edited seed;
     * stop expects every test to have set it.
     */
    private StubBackend backend;
    private PrintStream console;
    /**
     * Everything printed since setup; it is never cleared, so codes sees every message of the
     * current test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The backend prints its SMS on System.out: keep a copy to read the codes from. */
    @Before
    public void readTheBackendsConsole() {
        // Kept so that each byte still reaches the real console and System.out can be put back
        // after the test.
        console = System.out;
        final PrintStream copy = new PrintStream(printed, true);
        // A tee: each byte written goes to the real console first, then to the buffer; autoflush
        // is on for both streams.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                copy.write(b);
            }
        }, true));
    }

    @After
    public void stop() {
        // System.out is restored before the backend is stopped.
        System.setOut(console);
        backend.stop();
    }

    @Test
    public void profileSavesAndAChangedMobileGoesToVerification() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        FragmentActivity profile = openProfile();
        // AppHost.texts joins the screen's texts with " | ", as the expected row shows.
        assertTrue(AppHost.texts(profile).contains("Demo User | demo@evsaria.example | 91 | 9876543210"));

        text(profile, R.id.et_name, "Asha Rao");
        text(profile, R.id.et_email, "asha@evsaria.example");
        ((Spinner) profile.findViewById(R.id.sp_isd_code)).setSelection(2);   // 886
        // Changing the number makes the mobile unverified, so saving also starts an OTP for it.
        text(profile, R.id.et_mobile_number, "912345678");
        profile.findViewById(R.id.btn_profile_done).performClick();

        // Saving shows two results in turn: the update, then the OTP prompt for the new number.
        AppHost.shows(profile, "Profile updated");
        AppHost.shows(profile, "Enter the OTP sent to 912345678");
        User user = AppController.getPrefUtils().getUserDetails();
        // One string compares name, email, country code, mobile, verified flag and the count of
        // the two seeded vehicles at once.
        assertEquals("Asha Rao asha@evsaria.example 886 912345678 false 2", user.getName() + " " + user.getEmail() + " "
                + user.getMobileCountryCode() + " " + user.getMobile() + " " + user.getMobileVerified() + " " + user.getUserVehicles().size());
        // Exactly one code was texted, to the "+code number" form the backend prints.
        assertEquals(1, codes("+886 912345678").size());
    }

    @Test
    public void aPhotoPickedFromTheGalleryBecomesTheUsersPicture() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        FragmentActivity profile = openProfile();
        // The source chosen for the picture: 2, the gallery, which hands back the picked photo
        profile.getSupportFragmentManager().findFragmentById(R.id.fl_profile)
                .onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("profilePictureOptions", 2));
        // The gallery pick that choice starts is the next activity started for a result.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A temporary .jpg file is handed back as the gallery's pick.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored photo becomes digits followed by .jpg; String.valueOf turns a null photo into
        // the text null, which does not match, so the wait goes on.
        assertTrue(AppHost.idleUntil(() -> String.valueOf(AppController.getPrefUtils().getUserDetails().getPhoto()).matches("\\d+\\.jpg")));
    }

    @Test
    public void aCompletedProfileContinuesToTheBooking() throws Exception {
        // Removing the name field from the seed leaves the user's profile incomplete.
        backend = AppHost.start(AppHost.dataWith("\"name\": \"Demo User\",", ""));
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        // The MapEntity passed here is carried on to the booking started at the end.
        Router.startProfileActivity(RuntimeEnvironment.getApplication(), new MapEntity());
        Activity profile = AppHost.next();

        profile.findViewById(R.id.btn_profile_done).performClick();
        // An empty name is refused with a message, and nothing is started.
        AppHost.shows(profile, "Please enter your name");
        text(profile, R.id.et_name, "Demo User");
        profile.findViewById(R.id.btn_profile_done).performClick();

        // nextIntent pops the started intent without building its activity.
        Intent booking = AppHost.nextIntent();
        assertEquals(BookingsActivity.class.getName(), booking.getComponent().getClassName());
        // fragment_type 1 selects the new booking, and the profile finishes once it has started
        // it.
        assertEquals(1, booking.getIntExtra("fragment_type", 0));
        assertNotNull(booking.getParcelableExtra("map_entity"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aProfileTurnedAroundKeepsItsBackButtonAndItsWayToTheBooking() throws Exception {
        backend = AppHost.start(AppHost.dataWith("\"name\": \"Demo User\",", ""));
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        Router.startProfileActivity(RuntimeEnvironment.getApplication(), new MapEntity());
        // The screen is made again, as a turn of the phone does
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, AppHost.nextIntent()).setup().recreate().get();

        // After recreate, the back button must still have its listener and Done must still lead to
        // BookingsActivity.
        assertTrue(profile.findViewById(R.id.btn_back).hasOnClickListeners());
        text(profile, R.id.et_name, "Demo User");
        profile.findViewById(R.id.btn_profile_done).performClick();
        assertEquals(BookingsActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    @Test
    public void theOtpIsSentResentAndVerified() throws Exception {
        // The seed's user gets an unverified mobile, so the OTP flow runs.
        backend = AppHost.start(AppHost.dataWith("\"mobileVerified\": true", "\"mobileVerified\": false"));
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        Router.startProfileActivity(RuntimeEnvironment.getApplication(), new MapEntity());
        Activity profile = AppHost.next();

        // an unverified mobile on the way to a booking: the code is sent as the screen opens
        AppHost.shows(profile, "Enter the OTP sent to 9876543210");
        AppHost.shows(profile, "OTP sent. Please wait");
        // The first code went out as the screen opened, before any click.
        assertEquals(1, codes("+91 9876543210").size());
        profile.findViewById(R.id.btn_resend).performClick();
        // Resend sends a second code to the same number.
        assertTrue(AppHost.idleUntil(() -> codes("+91 9876543210").size() == 2));

        text(profile, R.id.et_otp, "12345");   // the backend's codes have six digits
        profile.findViewById(R.id.btn_verify).performClick();
        AppHost.shows(profile, "Error while sending the OTP");   // the backend's 400, after RoboSpice's retries
        // codes keeps the print order, so index 1 is the resent code.
        text(profile, R.id.et_otp, codes("+91 9876543210").get(1));
        profile.findViewById(R.id.btn_verify).performClick();

        // A verified code continues to the booking.
        assertEquals(BookingsActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        // The stored user is marked verified once verification succeeds.
        assertTrue(AppHost.idleUntil(() -> AppController.getPrefUtils().getUserDetails().getMobileVerified()));
    }

    @Test
    public void aChangedPasswordLogsIn() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        FragmentActivity profile = openProfile();
        profile.findViewById(R.id.btn_change_password).performClick();
        // The wait's result is not asserted; the next lines fail if the password fields never
        // appear.
        AppHost.idleUntil(() -> profile.findViewById(R.id.et_old_password) != null);

        text(profile, R.id.et_old_password, "wrong-password");
        text(profile, R.id.et_password, "newpass1");
        text(profile, R.id.et_confirm_password, "newpass1");
        // Done submits the password change while this form shows.
        profile.findViewById(R.id.btn_profile_done).performClick();
        AppHost.shows(profile, "The old password is incorrect");   // after RoboSpice's retries
        text(profile, R.id.et_old_password, AppHost.PASSWORD);
        profile.findViewById(R.id.btn_profile_done).performClick();
        AppHost.shows(profile, "Password updated successfully");

        // logIn returns the screen it reaches, so reaching HomeActivity proves the new password
        // works.
        assertTrue(AppHost.logIn(AppHost.EMAIL, "newpass1") instanceof HomeActivity);
    }

    @Test
    public void vehiclesAreAddedEditedAndDeleted() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        FragmentActivity profile = openProfile();
        profile.findViewById(R.id.btn_add_vehicle).performClick();
        // The first click shows the vehicle list, a RecyclerView with the id rv_bookings.
        AppHost.idleUntil(() -> profile.findViewById(R.id.rv_bookings) != null);
        RecyclerView list = profile.findViewById(R.id.rv_bookings);
        // The list is filled only once the progress bar is gone.
        assertTrue(AppHost.idleUntil(() -> profile.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertTrue(AppHost.texts(profile).contains("DL01AB1234 | Car | Edit | Delete | DL02CD5678 | Bike"));

        // add: the types are the backend's
        profile.findViewById(R.id.btn_add_vehicle).performClick();
        // The add dialog has the tag VehicleListFragment, as do the edit and delete dialogs below.
        DialogFragment add = AppHost.dialog(profile, "VehicleListFragment");
        View dialog = add.getView();
        Spinner types = dialog.findViewById(R.id.spinner_vehicle_type);
        // The spinner lists the backend's vehicle types in order.
        assertEquals("[Car, Bike]", "[" + types.getAdapter().getItem(0) + ", " + types.getAdapter().getItem(1) + "]");
        types.setSelection(1);
        // a number of no plate's form is refused
        ((EditText) dialog.findViewById(R.id.et_vehicle_number)).setText("dl 03 ef");
        dialog.findViewById(R.id.btn_add_vehicle).performClick();
        // The refusal shows in a snackbar on the dialog's own window, not on the profile.
        assertTrue(AppHost.idleUntil(() -> "Please enter a valid registration number".equals(AppHost.snackbar(add.getDialog().getWindow()))));
        ((EditText) dialog.findViewById(R.id.et_vehicle_number)).setText("dl 03 ef 4321");
        dialog.findViewById(R.id.btn_add_vehicle).performClick();
        // The number is stored upper-case without spaces, and the new vehicle tops the list.
        AppHost.shows(profile, "DL03EF4321 | Bike | Edit | Delete | DL01AB1234 | Car");
        // storedVehicles sorts its result, so this order is not the screen's.
        assertEquals("DL01AB1234 CAR, DL02CD5678 BIKE, DL03EF4321 BIKE", storedVehicles());

        // edit the new one (first row): the dialog starts from its number and type
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit_vehicle).performClick();
        // The edit dialog is found under the same tag and starts from the vehicle's saved values.
        dialog = AppHost.dialog(profile, "VehicleListFragment").getView();
        EditText number = dialog.findViewById(R.id.et_vehicle_number);
        assertEquals("DL03EF4321 Bike", number.getText() + " " + ((Spinner) dialog.findViewById(R.id.spinner_vehicle_type)).getSelectedItem());
        ((Spinner) dialog.findViewById(R.id.spinner_vehicle_type)).setSelection(0);
        number.setText("DL03EF9999");
        dialog.findViewById(R.id.btn_add_vehicle).performClick();
        // The edited vehicle stays in the top row.
        AppHost.shows(profile, "DL03EF9999 | Car | Edit | Delete | DL01AB1234 | Car");
        assertEquals("DL01AB1234 CAR, DL02CD5678 BIKE, DL03EF9999 CAR", storedVehicles());

        // delete the first seeded one (second row)
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete_vehicle).performClick();
        dialog = AppHost.dialog(profile, "VehicleListFragment").getView();
        // The confirmation names the vehicle's type in capitals and its number.
        assertEquals("Are you sure you want to delete the CAR with registration number DL01AB1234?",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        // After the delete, the list has two rows.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("DL02CD5678 BIKE, DL03EF9999 CAR", storedVehicles());
        assertTrue(AppHost.texts(profile).contains("DL03EF9999 | Car | Edit | Delete | DL02CD5678 | Bike"));
    }

    @Test
    public void aVehicleAddedOnTheBookingScreenIsChosenForTheBooking() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        // BookingHost.booking opens the booking screen for the lot named Chandni Chowk from a
        // logged-in Home.
        FragmentActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Chandni Chowk");
        Spinner vehicles = booking.findViewById(R.id.spinner_reg_nos);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("Proceed and Pay")));
        assertEquals(3, vehicles.getAdapter().getCount());   // choose, DL01AB1234 (the CAR), add vehicle
        assertEquals("DL01AB1234", ((VehicleSpinner) vehicles.getItemAtPosition(1)).value);
        assertEquals("+ Add vehicle", ((VehicleSpinner) vehicles.getItemAtPosition(2)).value);

        // Choosing the last row opens the add-vehicle dialog, tagged DemoBookingFragment, instead
        // of selecting a vehicle.
        vehicles.setSelection(2);
        View dialog = AppHost.dialog(booking, "DemoBookingFragment").getView();
        Spinner types = dialog.findViewById(R.id.spinner_vehicle_type);
        assertEquals("1 Car", types.getAdapter().getCount() + " " + types.getSelectedItem());   // the lot's type only
        ((EditText) dialog.findViewById(R.id.et_vehicle_number)).setText("DL05GH1111");
        dialog.findViewById(R.id.btn_add_vehicle).performClick();

        // The new vehicle joins the spinner, which then has four rows.
        assertTrue(AppHost.idleUntil(() -> vehicles.getAdapter().getCount() == 4));
        assertTrue(AppHost.texts(booking).contains("DL05GH1111"));
        // The new vehicle is placed at position 1 and selected, so the booking uses it.
        assertEquals(1, vehicles.getSelectedItemPosition());
        assertEquals("DL05GH1111", ((VehicleSpinner) vehicles.getSelectedItem()).value);
        assertEquals("DL01AB1234 CAR, DL02CD5678 BIKE, DL05GH1111 CAR", storedVehicles());
    }

    /** Logs in and opens the profile from the navigation drawer. */
    private static FragmentActivity openProfile() {
        Activity home = AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        home.findViewById(R.id.btn_profile).performClick();
        Activity profile = AppHost.next();
        assertTrue(profile instanceof ProfileActivity);
        return (FragmentActivity) profile;
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each stored vehicle as its number and type, sorted and joined with commas, so the result
     * does not depend on the list's order.
     */
    private static String storedVehicles() {
        ArrayList<String> vehicles = new ArrayList<>();
        for (UserVehicle vehicle : AppController.getPrefUtils().getUserDetails().getUserVehicles()) {
            vehicles.add(vehicle.getRegistrationNumber() + " " + vehicle.getVehicleMaster().getVehicleType());
        }
        vehicles.sort(null);
        return String.join(", ", vehicles);
    }

    /** The codes the backend texted to this number, in order. */
    private List<String> codes(String number) {
        // The backslash before the number escapes its leading "+", so "+91 9876543210" matches
        // literally.
        Matcher m = Pattern.compile("\\[SMS to \\" + number + "\\] Your verification code is (\\d+)").matcher(printed.toString());
        List<String> codes = new ArrayList<>();
        // Each find continues after the previous match, so codes come back in the order they were
        // printed.
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }
}
