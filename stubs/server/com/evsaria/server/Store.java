/*
 * Stand-in for the app's backend (its REST backend cannot be had): the data and the rules behind
 * StubBackend's endpoints. Tenant, vehicle masters, lots, bays, pricing and occasions come from
 * data.json; users, tokens, vehicles, bookings and sessions live in memory. Callers hold the lock
 * (synchronized on the store) for each request.
 */
package com.evsaria.server;

import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.utils.PricingUtils;
import com.evsaria.app.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Store {

    /** A non-2xx answer; StubBackend writes it in the error shape both of the app's parsers read. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long PAYMENT_WINDOW_MS = 15 * 60000L; // an unpaid booking holds its bay this long
    static final long TOKEN_TTL_SECONDS = 14 * 24 * 3600L;
    static final double SPEED_KMH = 25; // assumed city driving speed for the distance matrix
    private static final SecureRandom RANDOM = new SecureRandom();

    // JSON shapes of what the app reads; transient fields stay on the server.
    static class User {
        Integer id;
        String name, email, mobile, mobileCountryCode, countryCode, photo;
        boolean mobileVerified;
        transient String salt, passwordHash, otp;
    }

    static class Vehicle {
        Integer id;
        String registrationNumber;
        Integer userConsumerId;
        long vehicleMasterId;
        String createdAt, updatedAt;
        long deleted;
        JsonObject vehicleMaster;
    }

    static class Token {
        int userId;
        long created;
    }

    /** A parking session, in the ConsumerSessions shape; a booking is a session with a bookingId. */
    static class Session {
        int id, parkingSubLotId, userVehicleId, bookingDuration, sessionDuration, parkingBayId, amount;
        String bookingId, parkingLotName, parkingAddress, sessionType, bookingStartTime, sessionCheckInTime,
                sessionCheckOutTime, sessionTransactionStatus, parkingBayName, orderId, serialNumber,
                bookingSerialNumber, currency, status, paymentType;
        JsonObject geoLocation;
        transient int userId;
        transient boolean deleted;
        transient String paymentGateway, createdAt;
    }

    final JsonObject tenant;
    final JsonArray vehicleMasters;
    final List<JsonObject> lots = new ArrayList<>();
    final Map<Long, JsonObject> subLots = new LinkedHashMap<>();
    final Map<Long, JsonObject> lotOfSubLot = new HashMap<>();
    final Map<Long, JsonObject> bays = new LinkedHashMap<>();
    final List<JsonObject> occasions = new ArrayList<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> socialUsers = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Integer, Session> sessions = new LinkedHashMap<>();
    int nextUserId = 1, nextVehicleId = 1, nextSessionId = 1, nextBookingId = 1;

    Store(String dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tenant = data.getAsJsonObject("tenant");
        vehicleMasters = data.getAsJsonArray("vehicleMasters");
        JsonObject plans = data.getAsJsonObject("pricingPlans");
        long slotId = 1, gridId = 1;
        for (JsonElement l : data.getAsJsonArray("parkingLots")) {
            JsonObject lot = l.getAsJsonObject();
            lots.add(lot);
            for (JsonElement s : lot.getAsJsonArray("subLots")) {
                JsonObject sub = s.getAsJsonObject();
                long id = sub.get("id").getAsLong();
                sub.addProperty("parkingLotId", lot.get("id").getAsLong());
                // each sub-lot gets its own copy of its pricing plan's slots, with ids
                JsonArray slots = new JsonArray();
                for (JsonElement p : plans.getAsJsonArray(sub.remove("pricingPlan").getAsString())) {
                    JsonObject slot = p.getAsJsonObject().deepCopy();
                    slot.addProperty("id", slotId);
                    slot.addProperty("parkingSubLotId", id);
                    for (JsonElement g : slot.getAsJsonArray("priceGrids")) {
                        g.getAsJsonObject().addProperty("id", gridId++);
                        g.getAsJsonObject().addProperty("pricingId", slotId);
                    }
                    slots.add(slot);
                    slotId++;
                }
                sub.add("pricingSlots", slots);
                subLots.put(id, sub);
                lotOfSubLot.put(id, lot);
            }
        }
        for (JsonElement b : data.getAsJsonArray("parkingBays")) {
            bays.put(b.getAsJsonObject().get("id").getAsLong(), b.getAsJsonObject());
        }
        for (JsonElement o : data.getAsJsonArray("occasions")) {
            occasions.add(o.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject seed = u.getAsJsonObject();
            User user = newUser(str(seed, "email"), str(seed, "password"));
            user.name = str(seed, "name");
            user.mobile = str(seed, "mobile");
            user.mobileCountryCode = str(seed, "mobileCountryCode");
            user.countryCode = str(seed, "countryCode");
            user.mobileVerified = seed.get("mobileVerified").getAsBoolean();
            for (JsonElement v : seed.getAsJsonArray("userVehicles")) {
                addVehicle(user, str(v.getAsJsonObject(), "registrationNumber"), v.getAsJsonObject().get("vehicleMasterId").getAsLong());
            }
        }
    }

    // ---- time, JSON and id helpers

    static long now() {
        return System.currentTimeMillis();
    }

    /** ISO-8601 in UTC with milliseconds, e.g. 2024-05-01T10:00:00.000Z. */
    static String iso(long millis) {
        return new DateTime(millis, DateTimeZone.UTC).toString();
    }

    static long time(String iso) {
        try {
            // a '+' of an offset that arrived unencoded in a query has become a space
            return DateTime.parse(iso.trim().replace(' ', '+')).getMillis();
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Invalid time: " + iso);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null || value.trim().isEmpty()) throw new ApiError(400, key + " is required");
        return value;
    }

    static long number(JsonObject o, String key, long fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : Math.round(e.getAsDouble());
    }

    static double decimal(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static long requiredNumber(JsonObject o, String key) {
        if (o.get(key) == null || o.get(key).isJsonNull()) throw new ApiError(400, key + " is required");
        return number(o, key, 0);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList != null) {
            for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) if (s.equalsIgnoreCase(value)) return true;
        return false;
    }

    // ---- tenant

    JsonObject tenant(String name) {
        if (name == null || !name.equalsIgnoreCase(str(tenant, "tenantName"))) throw new ApiError(404, "Unknown tenant: " + name);
        return tenant;
    }

    JsonObject appVersion() {
        JsonObject o = new JsonObject();
        o.addProperty("currentVersion", tenant.get("consumerAppVersion").getAsInt());
        return o;
    }

    // ---- users and tokens

    private User newUser(String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email == null ? null : email.trim().toLowerCase();
        if (password != null) setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    private void setPassword(User u, String password) {
        u.salt = randomHex(16);
        u.passwordHash = hash(u.salt, password);
    }

    private static boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && password != null && u.passwordHash.equals(hash(u.salt, password));
    }

    private User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JsonObject login(User u) {
        Token t = new Token();
        t.userId = u.id;
        t.created = now();
        String auth = randomHex(24);
        tokens.put(auth, t);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("auth", auth);
        o.addProperty("ttl", TOKEN_TTL_SECONDS);
        o.addProperty("created", iso(t.created));
        return o;
    }

    /** The user of an "authorization: Bearer <token>" header; 401 for a missing, unknown or expired token. */
    User authorize(String header) {
        if (header == null || header.trim().isEmpty()) throw new ApiError(401, "Authorization required");
        String raw = header.trim().startsWith("Bearer ") ? header.trim().substring(7).trim() : header.trim();
        Token t = tokens.get(raw);
        if (t == null) throw new ApiError(401, "Invalid authorization token");
        if (now() > t.created + TOKEN_TTL_SECONDS * 1000) throw new ApiError(401, "Your login has expired, please log in again");
        return users.get(t.userId);
    }

    JsonObject signUp(JsonObject body) {
        String email = required(body, "email"), password = required(body, "password");
        if (userByEmail(email) != null) throw new ApiError(409, "An account with this email already exists");
        return login(newUser(email, password));
    }

    JsonObject emailLogin(JsonObject body) {
        User u = userByEmail(required(body, "email"));
        if (u == null || !passwordMatches(u, str(body, "password"))) throw new ApiError(401, "Incorrect email or password");
        return login(u);
    }

    /** provider+auth always lead to the same user, made on first use. */
    JsonObject socialLogin(JsonObject body) {
        String key = required(body, "provider").toUpperCase() + ":" + required(body, "auth");
        Integer id = socialUsers.get(key);
        if (id == null) {
            id = newUser(null, null).id;
            socialUsers.put(key, id);
        }
        return login(users.get(id));
    }

    JsonObject refreshToken(User u, JsonObject body) {
        if (requiredNumber(body, "userId") != u.id) throw new ApiError(401, "The token does not belong to this user");
        JsonObject login = login(u);
        JsonObject o = new JsonObject();
        o.add("authToken", login.get("auth"));
        o.add("ttl", login.get("ttl"));
        o.add("created", login.get("created"));
        return o;
    }

    private User ownAccount(User u, long id) {
        if (!users.containsKey((int) id)) throw new ApiError(404, "Unknown user " + id);
        if (id != u.id) throw new ApiError(403, "This is not your account");
        return u;
    }

    JsonObject userJson(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        JsonArray list = new JsonArray();
        for (Vehicle v : vehicles.values()) {
            if (v.userConsumerId.equals(u.id) && v.deleted == 0) list.add(GSON.toJsonTree(v));
        }
        o.add("userVehicles", list);
        return o;
    }

    JsonObject getUser(User u, long id) {
        return userJson(ownAccount(u, id));
    }

    /**
     * The body is the whole user; the server keeps mobileVerified and clears it when the mobile
     * changes, and then texts a code to the new number (the app's verification screen only resends).
     */
    JsonObject updateUser(User u, long id, JsonObject body) {
        ownAccount(u, id);
        String email = str(body, "email");
        if (email != null) {
            User other = userByEmail(email);
            if (other != null && other != u) throw new ApiError(409, "An account with this email already exists");
            u.email = email.trim().toLowerCase();
        }
        String mobile = str(body, "mobile"), code = str(body, "mobileCountryCode");
        boolean changed = !Objects.equals(mobile, u.mobile) || !Objects.equals(code, u.mobileCountryCode);
        if (changed) {
            u.mobileVerified = false;
            u.otp = null;
        }
        u.name = str(body, "name");
        u.mobile = mobile;
        u.mobileCountryCode = code;
        u.countryCode = str(body, "countryCode");
        u.photo = str(body, "photo");
        if (changed && mobile != null && !mobile.trim().isEmpty()) sendOtp(u);
        return userJson(u);
    }

    JsonObject changePassword(User u, JsonObject body) {
        if (!passwordMatches(u, str(body, "oldPassword"))) throw new ApiError(400, "The old password is incorrect");
        setPassword(u, required(body, "newPassword"));
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    void resetPassword(JsonObject body) {
        User u = userByEmail(required(body, "email"));
        if (u == null) throw new ApiError(404, "No account is registered with this email");
        // the mail stand-in
        System.out.println("[mail to " + u.email + "] A password reset was requested for your account");
    }

    void sendOtp(User u) {
        if (u.mobile == null || u.mobile.trim().isEmpty()) throw new ApiError(400, "Add a mobile number to your profile first");
        u.otp = String.format("%06d", RANDOM.nextInt(1000000));
        // the SMS stand-in
        System.out.println("[SMS to +" + (u.mobileCountryCode == null ? "" : u.mobileCountryCode) + " " + u.mobile + "] Your verification code is " + u.otp);
    }

    void verifyMobile(User u, JsonObject body) {
        String code = str(body, "verificationCode");
        if (u.otp == null || code == null || !u.otp.equals(code.trim())) throw new ApiError(400, "The verification code is incorrect");
        u.mobileVerified = true;
        u.otp = null;
    }

    // ---- vehicles

    private JsonObject vehicleMaster(long id) {
        for (JsonElement m : vehicleMasters) if (m.getAsJsonObject().get("id").getAsLong() == id) return m.getAsJsonObject();
        throw new ApiError(400, "Unknown vehicle type " + id);
    }

    private void checkRegistration(User u, String registration, Vehicle self) {
        for (Vehicle v : vehicles.values()) {
            if (v != self && v.userConsumerId.equals(u.id) && v.deleted == 0 && v.registrationNumber.equalsIgnoreCase(registration)) {
                throw new ApiError(409, "This vehicle is already registered");
            }
        }
    }

    private Vehicle addVehicle(User u, String registration, long masterId) {
        Vehicle v = new Vehicle();
        v.vehicleMaster = vehicleMaster(masterId).deepCopy();
        v.id = nextVehicleId++;
        v.registrationNumber = registration.trim().toUpperCase();
        v.userConsumerId = u.id;
        v.vehicleMasterId = masterId;
        v.createdAt = v.updatedAt = iso(now());
        vehicles.put(v.id, v);
        return v;
    }

    private Vehicle ownVehicle(User u, long id) {
        Vehicle v = vehicles.get((int) id);
        if (v == null || v.deleted != 0) throw new ApiError(404, "Unknown vehicle " + id);
        if (!v.userConsumerId.equals(u.id)) throw new ApiError(403, "This vehicle belongs to another account");
        return v;
    }

    Vehicle createVehicle(User u, Long userConsumerId, JsonObject body) {
        long owner = userConsumerId != null ? userConsumerId : requiredNumber(body, "userConsumerId");
        if (owner != u.id) throw new ApiError(403, "Vehicles can only be added to your own account");
        String registration = required(body, "registrationNumber");
        checkRegistration(u, registration.trim(), null);
        return addVehicle(u, registration, requiredNumber(body, "vehicleMasterId"));
    }

    Vehicle updateVehicle(User u, long id, JsonObject body) {
        Vehicle v = ownVehicle(u, id);
        String registration = required(body, "registrationNumber").trim().toUpperCase();
        checkRegistration(u, registration, v);
        long masterId = number(body, "vehicleMasterId", v.vehicleMasterId);
        v.vehicleMaster = vehicleMaster(masterId).deepCopy();
        v.vehicleMasterId = masterId;
        v.registrationNumber = registration;
        v.updatedAt = iso(now());
        return v;
    }

    void deleteVehicle(User u, long id) {
        Vehicle v = ownVehicle(u, id);
        v.deleted = 1;
        v.updatedAt = iso(now());
    }

    // ---- lots, bays and prices

    JsonObject subLot(long id) {
        JsonObject sub = subLots.get(id);
        if (sub == null) throw new ApiError(404, "Unknown parking sub-lot " + id);
        return sub;
    }

    /** Free places and all places: from the bay states, or for a sub-lot without bays from its active sessions. */
    private int[] freeAndTotal(long subLotId) {
        int bayCount = bayList(subLotId, null).size();
        if (bayCount > 0) return new int[]{bayList(subLotId, "AVAILABLE").size(), bayCount};
        int capacity = subLot(subLotId).get("capacity").getAsInt(), used = 0;
        for (Session s : sessions.values()) if (s.parkingSubLotId == subLotId && "ACTIVE".equals(s.status)) used++;
        return new int[]{Math.max(0, capacity - used), capacity};
    }

    private String availability(long subLotId) {
        int[] ft = freeAndTotal(subLotId);
        return ft[0] == 0 ? "red" : ft[0] * 2 >= ft[1] ? "green" : "orange";
    }

    /** Total price in major units, by the app's own PricingUtils over the sub-lot's pricing slots. */
    double price(JsonObject sub, long checkIn, long minutes) {
        ParkingSubLotResponse response = GSON.fromJson(sub, ParkingSubLotResponse.class);
        String timeZone = str(lotOfSubLot.get(sub.get("id").getAsLong()), "timeZone");
        return PricingUtils.calculateTotalCost(PricingUtils.getPricingSlotMap(response),
                new DateTime(checkIn, DateTimeZone.UTC), new DateTime(checkIn + minutes * 60000L, DateTimeZone.UTC), timeZone);
    }

    JsonObject priceQuote(long subLotId, String checkInTime, long duration) {
        if (duration < 0) throw new ApiError(400, "duration must not be negative");
        double total = price(subLot(subLotId), checkInTime == null ? now() : time(checkInTime), duration);
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", total);
        o.addProperty("costComponent", total);
        o.add("taxComponent", new JsonArray());
        return o;
    }

    /** The sub-lot as the app reads it: live availability and the price for its pricing time from now. */
    JsonObject subLotView(long id) {
        JsonObject sub = subLot(id).deepCopy();
        sub.addProperty("availability", availability(id));
        JsonObject config = sub.getAsJsonObject("bookingConfiguration");
        sub.addProperty("fourHourCost", price(sub, now(), config == null ? 240 : number(config, "pricingTime", 240)));
        return sub;
    }

    /**
     * The lot, if of an asked parking type, with exactly one sub-lot: the first of the asked types it
     * has (any, when none is asked); null when it has none. Both lists are comma lists.
     */
    private JsonObject lotView(JsonObject lot, String subLotType, String parkingType, List<Long> allowedSubLots) {
        List<String> types = list(subLotType), parkingTypes = list(parkingType);
        if (!parkingTypes.isEmpty() && !containsIgnoreCase(parkingTypes, str(lot, "parkingType"))) return null;
        for (String type : types.isEmpty() ? Collections.singletonList((String) null) : types) {
            for (JsonElement s : lot.getAsJsonArray("subLots")) {
                JsonObject sub = s.getAsJsonObject();
                long id = sub.get("id").getAsLong();
                if ((type == null || type.equalsIgnoreCase(str(sub, "type"))) && (allowedSubLots == null || allowedSubLots.contains(id))) {
                    JsonObject view = lot.deepCopy();
                    JsonArray one = new JsonArray();
                    one.add(subLotView(id));
                    view.add("subLots", one);
                    return view;
                }
            }
        }
        return null;
    }

    JsonObject nearby(double lat, double lng, double radiusKm, String subLotType, String parkingType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject lot : lots) {
            JsonObject geo = lot.getAsJsonObject("geoLocation");
            double metres = Utils.distFrom(lat, lng, geo.get("lat").getAsDouble(), geo.get("lng").getAsDouble());
            if (metres > radiusKm * 1000) continue;
            JsonObject view = lotView(lot, subLotType, parkingType, null);
            if (view == null) continue;
            view.addProperty("metreDistance", Math.round(metres * 10) / 10.0);
            found.add(view);
        }
        found.sort(Comparator.comparingDouble(o -> o.get("metreDistance").getAsDouble()));
        JsonObject o = new JsonObject();
        o.add("parkingLots", GSON.toJsonTree(found));
        return o;
    }

    JsonArray bayList(Long subLotId, String state) {
        JsonArray out = new JsonArray();
        for (JsonObject b : bays.values()) {
            if (subLotId != null && b.get("parkingSubLotId").getAsLong() != subLotId) continue;
            if (state != null && !state.isEmpty() && !state.equalsIgnoreCase(str(b, "availabilityState"))) continue;
            out.add(b);
        }
        return out;
    }

    JsonObject bayAvailability(long subLotId) {
        subLot(subLotId);
        JsonObject o = new JsonObject();
        o.addProperty("availability", freeAndTotal(subLotId)[0]);
        o.add("bays", bayList(subLotId, null));
        return o;
    }

    /** The Google Distance Matrix shape: straight-line distance, duration at SPEED_KMH. */
    JsonObject distanceMatrix(String origins, String destinations) {
        JsonObject o = new JsonObject();
        List<String> from = Arrays.asList(origins == null ? new String[0] : origins.split("\\|"));
        List<String> to = Arrays.asList(destinations == null ? new String[0] : destinations.split("\\|"));
        // The origin and destination strings are echoed back unchanged here, whereas Google's
        // Distance Matrix service returns the addresses it resolved for each origin and
        // destination, so a latitude,longitude input comes back there as a street address rather
        // than as the coordinates sent.
        o.add("origin_addresses", GSON.toJsonTree(from));
        o.add("destination_addresses", GSON.toJsonTree(to));
        JsonArray rows = new JsonArray();
        try {
            for (String a : from) {
                JsonArray elements = new JsonArray();
                for (String b : to) {
                    String[] p = a.split(","), q = b.split(",");
                    // Google's service measures distance along a driving route and bases the
                    // duration on that route. Here the distance comes from Utils.distFrom between
                    // the two coordinates, and the duration is that distance covered at the fixed
                    // SPEED_KMH. For example, 2500 m at 25 km/h (about 6.94 m/s) gives 360
                    // seconds, shown as "6 mins".
                    double metres = Utils.distFrom(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                            Double.parseDouble(q[0].trim()), Double.parseDouble(q[1].trim()));
                    long seconds = Math.round(metres / (SPEED_KMH / 3.6));
                    long minutes = Math.max(1, Math.round(seconds / 60.0));
                    JsonObject distance = new JsonObject(), duration = new JsonObject(), element = new JsonObject();
                    distance.addProperty("text", metres < 1000 ? Math.round(metres) + " m" : String.format("%.1f km", metres / 1000));
                    distance.addProperty("value", Math.round(metres));
                    duration.addProperty("text", minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                            : minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + " mins");
                    duration.addProperty("value", seconds);
                    element.addProperty("status", "OK");
                    element.add("distance", distance);
                    element.add("duration", duration);
                    elements.add(element);
                }
                JsonObject row = new JsonObject();
                row.add("elements", elements);
                rows.add(row);
            }
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
            o.add("rows", new JsonArray());
            return o;
        }
        o.addProperty("status", from.isEmpty() || to.isEmpty() ? "INVALID_REQUEST" : "OK");
        o.add("rows", rows);
        return o;
    }

    // ---- occasions

    private JsonObject occasion(long id) {
        for (JsonObject o : occasions) if (o.get("id").getAsLong() == id) return o;
        throw new ApiError(404, "Unknown occasion " + id);
    }

    JsonArray occasions(String endDate) {
        long after = endDate == null ? now() : time(endDate);
        JsonArray out = new JsonArray();
        for (JsonObject o : occasions) {
            if (time(str(o, "endDate")) <= after) continue;
            JsonObject copy = o.deepCopy();
            copy.remove("subOccasions");
            out.add(copy);
        }
        return out;
    }

    JsonArray subOccasions(long occasionId, String endDate) {
        long after = endDate == null ? now() : time(endDate);
        JsonArray out = new JsonArray();
        for (JsonElement s : occasion(occasionId).getAsJsonArray("subOccasions")) {
            if (time(str(s.getAsJsonObject(), "endTime")) <= after) continue;
            JsonObject copy = s.getAsJsonObject().deepCopy();
            copy.remove("bookableSubLots");
            copy.addProperty("occasionId", occasionId);
            out.add(copy);
        }
        return out;
    }

    JsonObject eventParkings(long subOccasionId, String subLotType, String parkingType) {
        JsonArray bookable = null;
        for (JsonObject o : occasions) {
            for (JsonElement s : o.getAsJsonArray("subOccasions")) {
                if (s.getAsJsonObject().get("id").getAsLong() == subOccasionId) bookable = s.getAsJsonObject().getAsJsonArray("bookableSubLots");
            }
        }
        if (bookable == null) throw new ApiError(404, "Unknown sub-occasion " + subOccasionId);
        List<Long> allowed = new ArrayList<>();
        for (JsonElement b : bookable) allowed.add(b.getAsJsonObject().get("subLotId").getAsLong());
        JsonArray foundLots = new JsonArray(), foundSubLots = new JsonArray();
        for (JsonObject lot : lots) {
            JsonObject view = lotView(lot, subLotType, parkingType, allowed);
            if (view == null) continue;
            foundLots.add(view);
            long subId = view.getAsJsonArray("subLots").get(0).getAsJsonObject().get("id").getAsLong();
            for (JsonElement b : bookable) if (b.getAsJsonObject().get("subLotId").getAsLong() == subId) foundSubLots.add(b);
        }
        JsonObject o = new JsonObject();
        o.add("parkingLots", foundLots);
        o.add("bookableSubLots", foundSubLots);
        return o;
    }

    // ---- bookings and sessions

    /** Moves sessions by the clock: SCHEDULED to ACTIVE at the start, prepaid ACTIVE to COMPLETED at the end. */
    void tick() {
        long now = now();
        for (Session s : sessions.values()) {
            if ("SCHEDULED".equals(s.status) && time(s.bookingStartTime) <= now) {
                s.status = "ACTIVE";
                s.sessionCheckInTime = s.bookingStartTime;
                setBay(s, "OCCUPIED");
            }
            if ("ACTIVE".equals(s.status) && "PREPAID".equals(s.paymentType)) {
                long end = time(s.bookingStartTime) + s.bookingDuration * 60000L;
                if (end <= now) {
                    s.status = "COMPLETED";
                    s.sessionCheckOutTime = iso(end);
                    s.sessionDuration = s.bookingDuration;
                    setBay(s, "AVAILABLE");
                }
            }
        }
    }

    private void setBay(Session s, String state) {
        JsonObject bay = bays.get((long) s.parkingBayId);
        if (bay != null && !"OFFLINE".equals(str(bay, "availabilityState"))) bay.addProperty("availabilityState", state);
    }

    private void refuseWhilePaymentPending(User u) {
        for (Session s : sessions.values()) {
            if (s.userId == u.id && !s.deleted && "COMPLETED".equals(s.status) && !"CAPTURE".equals(s.sessionTransactionStatus)) {
                throw new ApiError(409, "Please pay for your previous parking session first");
            }
        }
    }

    /**
     * The bay of the request (none for bayId 0), checked to be in the sub-lot and free over
     * [start, end): not offline, not occupied if the stay starts now, and not held by another
     * upcoming or active session, or by an unpaid booking still within its payment window.
     */
    private JsonObject freeBay(long bayId, long subLotId, long start, long end) {
        if (bayId == 0) return null;
        JsonObject bay = bays.get(bayId);
        if (bay == null || bay.get("parkingSubLotId").getAsLong() != subLotId) throw new ApiError(404, "Unknown bay " + bayId + " in this parking");
        boolean free = !"OFFLINE".equals(str(bay, "availabilityState")) && !(start <= now() && "OCCUPIED".equals(str(bay, "availabilityState")));
        for (Session s : sessions.values()) {
            boolean holds = "SCHEDULED".equals(s.status) || "ACTIVE".equals(s.status)
                    || "INIT".equals(s.status) && time(s.createdAt) > now() - PAYMENT_WINDOW_MS;
            if (s.parkingBayId != bayId || !holds) continue;
            long from = time(s.sessionCheckInTime != null ? s.sessionCheckInTime : s.bookingStartTime);
            long to = "POSTPAID".equals(s.paymentType) ? Long.MAX_VALUE : time(s.bookingStartTime) + s.bookingDuration * 60000L;
            if (from < end && start < to) free = false;
        }
        if (!free) throw new ApiError(409, "This bay is not available at that time");
        return bay;
    }

    private static String paymentType(JsonObject sub) {
        JsonObject config = sub.getAsJsonObject("bookingConfiguration");
        return config == null || str(config, "paymentType") == null ? "PREPAID" : str(config, "paymentType");
    }

    private Session newSession(User u, long subLotId, long vehicleId, JsonObject bay) {
        JsonObject sub = subLot(subLotId), lot = lotOfSubLot.get(subLotId);
        ownVehicle(u, vehicleId);
        Session s = new Session();
        s.id = nextSessionId++;
        s.userId = u.id;
        s.parkingSubLotId = (int) subLotId;
        s.userVehicleId = (int) vehicleId;
        s.parkingLotName = str(lot, "name");
        s.parkingAddress = str(lot, "parkingAddress");
        s.geoLocation = lot.getAsJsonObject("geoLocation");
        s.currency = str(lot, "supportedCurrency");
        s.paymentType = paymentType(sub);
        if (bay != null) {
            s.parkingBayId = bay.get("id").getAsInt();
            s.parkingBayName = str(bay, "bayName");
        }
        s.createdAt = iso(now());
        sessions.put(s.id, s);
        return s;
    }

    /** The amount due (minor units), with a payment order when there is one and the body's gateway: unpaid so far. */
    private static void bill(Session s, double amount, JsonObject body) {
        s.amount = (int) Math.round(amount);
        s.orderId = s.amount > 0 ? "order_" + randomHex(7) : null;
        s.paymentGateway = str(body, "paymentGateway");
        s.sessionTransactionStatus = "INIT";
    }

    /** Leaving INIT: the session gets its serial numbers (the ticket's). */
    private static void assignSerials(Session s) {
        s.serialNumber = String.format("EVS%08d", s.id);
        if (s.bookingId != null) s.bookingSerialNumber = String.format("EVB%08d", Integer.parseInt(s.bookingId));
    }

    /**
     * A prepaid booking: an INIT session with an INIT transaction until the payment is verified.
     * The list screen's booking sends amount in minor units with bookingDuration; the event
     * screen's sends major units with sessionDuration; both are stored in minor units.
     */
    JsonObject createBooking(User u, JsonObject body) {
        refuseWhilePaymentPending(u);
        long subLotId = requiredNumber(body, "parkingSubLotId");
        subLot(subLotId);
        long start = time(required(body, "bookedCheckinTime"));
        boolean eventScreen = body.get("bookingDuration") == null && body.get("sessionDuration") != null;
        long minutes = number(body, "bookingDuration", number(body, "sessionDuration", 0));
        if (minutes <= 0) throw new ApiError(400, "The booking duration must be positive");
        if (start + minutes * 60000L <= now()) throw new ApiError(400, "The booking time has already passed");
        double amount = decimal(body, "amount");
        if (amount < 0) throw new ApiError(400, "The amount must not be negative");
        JsonObject bay = freeBay(number(body, "bayId", 0), subLotId, start, start + minutes * 60000L);
        Session s = newSession(u, subLotId, requiredNumber(body, "userVehicleId"), bay);
        s.bookingId = String.valueOf(nextBookingId++);
        s.sessionType = str(body, "sessionType") != null ? str(body, "sessionType") : eventScreen ? "EVENT" : "BOOKING";
        s.paymentType = "PREPAID";
        s.status = "INIT";
        s.bookingStartTime = iso(start);
        s.bookingDuration = (int) minutes;
        bill(s, eventScreen ? amount * 100 : amount, body);
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(s.bookingId));
        o.addProperty("parkingSessionId", s.id);
        o.addProperty("orderId", s.orderId);
        o.addProperty("amount", s.amount);
        o.addProperty("reason", "");
        o.addProperty("status", "CREATED");
        o.addProperty("parkingSubLotId", s.parkingSubLotId);
        o.addProperty("userVehicleId", s.userVehicleId);
        o.addProperty("bookingStartTime", s.bookingStartTime);
        o.addProperty("duration", s.bookingDuration);
        o.addProperty("subOccasionId", str(body, "subOccasionId"));
        return o;
    }

    /**
     * A check-in now: on a POSTPAID sub-lot the session is ACTIVE at once and holds its bay. The
     * reply is the session, whose fields include those of the app's CheckInResponse.
     */
    Session createSession(User u, JsonObject body) {
        refuseWhilePaymentPending(u);
        long subLotId = requiredNumber(body, "parkingSubLotId");
        long checkIn = str(body, "sessionCheckInTime") == null ? now() : time(str(body, "sessionCheckInTime"));
        long minutes = number(body, "sessionDuration", 0);
        boolean postpaid = "POSTPAID".equals(paymentType(subLot(subLotId)));
        long end = postpaid ? Long.MAX_VALUE : checkIn + minutes * 60000L;
        if (!postpaid && minutes <= 0) throw new ApiError(400, "The session duration must be positive");
        JsonObject bay = freeBay(number(body, "bayId", 0), subLotId, checkIn, end);
        if (bay == null && postpaid && freeAndTotal(subLotId)[0] == 0) throw new ApiError(409, "This parking is full");
        Session s = newSession(u, subLotId, requiredNumber(body, "userVehicleId"), bay);
        s.sessionType = str(body, "sessionType") != null ? str(body, "sessionType") : "STANDARD";
        if (postpaid) {
            s.status = "ACTIVE";
            s.sessionCheckInTime = iso(checkIn);
            setBay(s, "OCCUPIED");
            assignSerials(s);
        } else {
            s.status = "INIT";
            s.bookingStartTime = iso(checkIn);
            s.bookingDuration = (int) minutes;
            bill(s, decimal(body, "amount"), body);
        }
        return s;
    }

    /** The session, and with a user checked to be theirs (the browser's payment page comes without a login). */
    Session ownSession(User u, long id) {
        Session s = sessions.get((int) id);
        if (s == null || s.deleted) throw new ApiError(404, "Unknown parking session " + id);
        if (u != null && s.userId != u.id) throw new ApiError(403, "This parking session belongs to another account");
        return s;
    }

    /** Stops an active session: the checkout and amount are stored, the bay is freed, the payment is due. */
    JsonObject updateSession(User u, JsonObject body) {
        Session s = ownSession(u, requiredNumber(body, "parkingSessionId"));
        if (!"COMPLETED".equalsIgnoreCase(str(body, "parkingSessionStatus"))) throw new ApiError(400, "A session can only be moved to COMPLETED");
        if (!"ACTIVE".equals(s.status)) throw new ApiError(409, "Only an active session can be stopped");
        long checkOut = str(body, "sessionCheckOutTime") == null ? now() : time(str(body, "sessionCheckOutTime"));
        long checkIn = time(s.sessionCheckInTime);
        if (checkOut < checkIn) throw new ApiError(400, "The checkout is before the check-in");
        s.status = "COMPLETED";
        s.sessionCheckOutTime = iso(checkOut);
        s.sessionDuration = (int) ((checkOut - checkIn) / 60000L);
        bill(s, decimal(body, "amount"), body);
        if (s.amount <= 0) s.sessionTransactionStatus = "CAPTURE"; // nothing to pay counts as paid
        setBay(s, "AVAILABLE");
        return new JsonObject();
    }

    /**
     * Captures the payment of a session: with the gateway's payment reference, or with none when
     * there is nothing to pay. Without a reference a due payment stays in its init state (as after
     * the EcPay page, which takes no payment).
     */
    JsonObject verify(User u, JsonObject body) {
        Session s = ownSession(u, requiredNumber(body, "parkingSessionId"));
        if (!"CAPTURE".equals(s.sessionTransactionStatus)) {
            String reference = str(body, "pgReferenceId"), order = str(body, "pgOrderId");
            if (s.amount > 0 && reference == null) throw new ApiError(400, "Transaction is in init state");
            if (order != null && s.orderId != null && !order.equals(s.orderId)) throw new ApiError(400, "The payment is for another order");
            s.sessionTransactionStatus = "CAPTURE";
            if ("INIT".equals(s.status)) {
                s.status = "SCHEDULED";
                assignSerials(s);
                tick();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("isPaymentVerified", true);
        return o;
    }

    void deleteSession(User u, long id) {
        Session s = ownSession(u, id);
        if ("ACTIVE".equals(s.status) || "SCHEDULED".equals(s.status)) throw new ApiError(409, "An active or upcoming session cannot be deleted");
        s.deleted = true;
    }

    JsonArray sessionList(User u) {
        JsonArray out = new JsonArray();
        for (Session s : sessions.values()) if (s.userId == u.id && !s.deleted) out.add(GSON.toJsonTree(s));
        return out;
    }

    /** The user's bookings in the ConsumerBookings shape. */
    JsonArray bookingList(User u) {
        JsonArray out = new JsonArray();
        for (Session s : sessions.values()) {
            if (s.userId != u.id || s.deleted || s.bookingId == null) continue;
            JsonObject lot = lotOfSubLot.get((long) s.parkingSubLotId);
            JsonObject b = new JsonObject();
            b.addProperty("id", Integer.parseInt(s.bookingId));
            b.addProperty("parkingSubLotId", s.parkingSubLotId);
            b.addProperty("userVehicleId", s.userVehicleId);
            b.addProperty("bookedCheckinTime", s.bookingStartTime);
            b.addProperty("sessionDuration", s.bookingDuration);
            b.addProperty("apiVendorId", 0);
            b.addProperty("status", "INIT".equals(s.status) ? "CREATED" : "COMPLETED".equals(s.status) ? "CHECKED_OUT" : s.status);
            b.addProperty("reason", "");
            b.addProperty("createdAt", s.createdAt);
            b.addProperty("updatedAt", s.createdAt);
            b.addProperty("deleted", 0);
            b.addProperty("amount", s.amount);
            b.addProperty("serialNumber", s.bookingSerialNumber);
            b.addProperty("serialNumberType", "BOOKING");
            b.addProperty("bayName", s.parkingBayName);
            JsonObject parkingLots = new JsonObject(), parkings = new JsonObject(), subLot = new JsonObject();
            parkingLots.add("id", lot.get("id"));
            parkingLots.add("name", lot.get("name"));
            parkingLots.add("parkingId", lot.get("parkingId"));
            parkingLots.add("geoLocation", lot.get("geoLocation"));
            parkings.add("id", lot.get("parkingId"));
            parkingLots.add("parkings", parkings);
            subLot.addProperty("id", s.parkingSubLotId);
            subLot.add("parkingLotId", lot.get("id"));
            subLot.add("parkingLots", parkingLots);
            b.add("parkingSubLot", subLot);
            JsonObject transaction = new JsonObject();
            transaction.addProperty("status", s.sessionTransactionStatus);
            transaction.addProperty("amount", s.amount);
            transaction.addProperty("orderId", s.orderId);
            transaction.addProperty("paymentGateway", s.paymentGateway);
            JsonArray transactions = new JsonArray();
            transactions.add(transaction);
            b.add("transactions", transactions);
            out.add(b);
        }
        return out;
    }
}
