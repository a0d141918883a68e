/*
 * Supplies analytics strings in three nested groups whose names match the category, action and
 * label fields of an event.
 */
package com.evsaria.app.config.constants;

public interface GAConstants {

     /**
      * Category values are uppercase and may contain spaces, e.g. "EVENT PARKING", and
      * GCM_INTENT_SERVICE's value is shorter than its name.
      */
     public interface Category {

         String BOOKING = "BOOKING";

         String GCM_INTENT_SERVICE = "GCM INTENT";

         String PROFILE = "PROFILE";

         String PARKING_DETAILS = "PARKING DETAILS";

         String MINI_DETAILS = "MINI DETAILS";

         String HOME = "HOME";

         String LOGIN = "LOGIN";

         String EVENT = "EVENT";

         String EVENT_PARKING = "EVENT PARKING";
     }

     public interface Label {

         String SUCCESS = "success";

         String FAILURE = "failure";

         String BUTTON_CLICKED = "click";
     }

     /**
      * Action values are title-cased phrases, and BOOKING_CREATE and BOOKING_CONFIRMED embed the
      * word "BookingRequest" in their text.
      */
     public interface Action {

         String GOOGLE = "Google Plus";

         String FACEBOOK = "Facebook";

         String LOGIN = "Login";

         String SIGNUP = "Sign Up";

         String PROFILE_CREATE = "Create Profile";

         String BOOKING_CREATE = "Create BookingRequest";

         String BOOKING_CONFIRMED = "BookingRequest Confirmed";

         String BOOK = "Book";

         String NAVIGATE = "Navigate";

         String PLACE_SEARCH = "Place Searched";

         String PARKING_CHOSEN = "Parking Chosen";

         String SKIP = "Skip Now";

         String EVENT = "Event List Opened";

         String FINAL_LOGIN = "Final Login";
     }
}
