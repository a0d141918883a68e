/*
 * Tests PricingUtils on slot maps built from plain sub-lot data. map wraps slots in a
 * ParkingSubLotResponse and runs getPricingSlotMap. cost places Kolkata wall-clock times in UTC
 * before calling calculateTotalCost, so every expected price reads on the lot's clock. A slot
 * covers a span of minutes of a day keyed by weekday, and its grid rows give block length and
 * price by sequence number.
 */
package com.evsaria.app.utils;

import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PriceGridResponse;
import com.evsaria.app.models.response.PricingSlotResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Times are written on the lot's clock (Asia/Kolkata) and passed in UTC, as the booking screens
 * do. 2024-05-06 is a Monday.
 */
public class PricingUtilsTest {

    private static final String ZONE = "Asia/Kolkata";
    /**
     * Day keys as the slots carry them: 0 is the fallback for any day without slots of its own, 1
     * is Monday and 6 is Saturday.
     */
    private static final int EVERY_DAY = 0, MONDAY = 1, TUESDAY = 2, SATURDAY = 6;

    // Every day: NORMAL 08:00-20:00 at 30 then 10 per hour; NIGHT 20:00-08:00 at 100 per 12 hours.
    private static final Map<Integer, List<PricingSlotResponse>> DAY_AND_NIGHT = map(
            slot(EVERY_DAY, 8 * 60, 20 * 60, "NORMAL", row(1, 60, 30), row(2, 60, 10)),
            slot(EVERY_DAY, 20 * 60, 24 * 60, "NIGHT", row(1, 720, 100)),
            slot(EVERY_DAY, 0, 8 * 60, "NIGHT", row(1, 720, 100)));

    // --- one slot

    @Test
    public void staysInsideOneSlotPayEveryStartedBlockAtItsRow() {
        // Row 1 is 60 minutes for 50, and row 2 and every later block is 60 minutes for 20.
        Map<Integer, List<PricingSlotResponse>> hourly = map(slot(EVERY_DAY, 0, 24 * 60, "NORMAL", row(1, 60, 50), row(2, 60, 20)));
        // One minute starts the first block and pays all 50.
        assertEquals(50, cost(hourly, "2024-05-06T10:00", "2024-05-06T10:01"), 0);
        // Exactly 60 minutes fills one block without starting a second.
        assertEquals(50, cost(hourly, "2024-05-06T10:00", "2024-05-06T11:00"), 0);
        // 2.5 hours: 50 for the first hour, 20 for the second, and 20 for the started third, 90 in
        // all.
        assertEquals(90, cost(hourly, "2024-05-06T10:00", "2024-05-06T12:30"), 0);
    }

    @Test
    public void noTimeCostsNothing() {
        // Equal check-in and checkout start no block.
        assertEquals(0, cost(DAY_AND_NIGHT, "2024-05-06T10:00", "2024-05-06T10:00"), 0);
    }

    // --- grid steps

    @Test
    public void gridRowsGoBySequenceNumberAndTheLastRowRepeats() {
        // Listed out of order: 120 min for 50, then 60 min for 20, then every 30 min for 5.
        Map<Integer, List<PricingSlotResponse>> stepped = map(
                slot(EVERY_DAY, 0, 24 * 60, "NORMAL", row(2, 60, 20), row(3, 30, 5), row(1, 120, 50)));
        // Sorted by sequence number, the 120-minute row for 50 covers 10:00 to 12:00 exactly.
        assertEquals(50, cost(stepped, "2024-05-06T10:00", "2024-05-06T12:00"), 0);
        // One minute more starts row 2: 50 + 20 = 70.
        assertEquals(70, cost(stepped, "2024-05-06T10:00", "2024-05-06T12:01"), 0);
        // Row 2 ends at 13:00, and 13:01 falls in the first 30-minute row 3 block: 75.
        assertEquals(75, cost(stepped, "2024-05-06T10:00", "2024-05-06T13:01"), 0);
        // Row 3 repeats for the 13:30 and 14:00 blocks, 5 each: 85.
        assertEquals(85, cost(stepped, "2024-05-06T10:00", "2024-05-06T14:01"), 0);
    }

    // --- across slots

    @Test
    public void aBlockEndsWhereTheSlotTypeChangesAndTheNewRunStartsAtRowOne() {
        // 18:30 30, 19:30 10 (cut at 20:00), night 20:00-08:00 100, 08:00 a new day run at 30.
        assertEquals(170, cost(DAY_AND_NIGHT, "2024-05-06T18:30", "2024-05-07T08:15"), 0);
    }

    @Test
    public void timeOutsideEverySlotIsFreeAndEndsTheRun() {
        Map<Integer, List<PricingSlotResponse>> daytime = map(slot(EVERY_DAY, 8 * 60, 20 * 60, "NORMAL", row(1, 120, 30), row(2, 60, 10)));
        // Row 1 is 120 minutes for 30. 19:00 to 20:00 is inside it, and 20:00 to 23:00 has no slot
        // and costs nothing: 30.
        assertEquals(30, cost(daytime, "2024-05-06T19:00", "2024-05-06T23:00"), 0);
        // At 08:00 the next morning a new run starts at row 1, and 08:00 to 09:00 falls in that
        // first block: 30 + 30 = 60.
        assertEquals(60, cost(daytime, "2024-05-06T19:00", "2024-05-07T09:00"), 0);
    }

    @Test
    public void slotsAreReadOnTheLotsClock() {
        // 14:30-15:30 UTC is 20:00-21:00 in Kolkata: night, not the day rate.
        DateTime checkIn = new DateTime(2024, 5, 6, 14, 30, DateTimeZone.UTC);
        // The same instants read in two zones: in Kolkata the hour is night (100), in UTC it is
        // 14:30 to 15:30, the first day hour (30).
        assertEquals(100, PricingUtils.calculateTotalCost(DAY_AND_NIGHT, checkIn, checkIn.plusHours(1), ZONE), 0);
        assertEquals(30, PricingUtils.calculateTotalCost(DAY_AND_NIGHT, checkIn, checkIn.plusHours(1), "UTC"), 0);
    }

    // --- across midnight and days

    @Test
    public void aNightRunContinuesAcrossMidnight() {
        // 21:00 to 07:00 is ten hours across both NIGHT slots, inside one 720-minute block, so 100
        // once.
        assertEquals(100, cost(DAY_AND_NIGHT, "2024-05-06T21:00", "2024-05-07T07:00"), 0);
    }

    @Test
    public void aRunContinuesIntoTheNextDayAtThatDaysGrid() {
        // Monday and Tuesday have their own grids and no day-0 slots.
        Map<Integer, List<PricingSlotResponse>> weekdays = map(
                slot(MONDAY, 0, 24 * 60, "NORMAL", row(1, 60, 50), row(2, 60, 10)),
                slot(TUESDAY, 0, 24 * 60, "NORMAL", row(1, 60, 80), row(2, 60, 20)));
        // Monday 23:00 row 1 of Monday, Tuesday 00:00 row 2 of Tuesday.
        assertEquals(70, cost(weekdays, "2024-05-06T23:00", "2024-05-07T01:00"), 0);
    }

    @Test
    public void multiDayStaysRepeatTheLastRow() {
        // A single 24-hour row for 200, repeated for every further day.
        Map<Integer, List<PricingSlotResponse>> daily = map(slot(EVERY_DAY, 0, 24 * 60, "NORMAL", row(1, 24 * 60, 200)));
        // Three whole days are three blocks: 600.
        assertEquals(600, cost(daily, "2024-05-06T10:00", "2024-05-09T10:00"), 0);
        // One minute over starts a fourth block: 800.
        assertEquals(800, cost(daily, "2024-05-06T10:00", "2024-05-09T10:01"), 0);
    }

    @Test
    public void aDayWithoutItsOwnSlotsUsesDayZero() {
        // Saturday has its own slot, and any other day uses the day-0 one.
        Map<Integer, List<PricingSlotResponse>> weekend = map(
                slot(EVERY_DAY, 0, 24 * 60, "NORMAL", row(1, 60, 10)),
                slot(SATURDAY, 0, 24 * 60, "NORMAL", row(1, 60, 100)));
        // 2024-05-11 is a Saturday: 100.
        assertEquals(100, cost(weekend, "2024-05-11T10:00", "2024-05-11T11:00"), 0);
        // 2024-05-10 is a Friday with no slots of its own, so day 0 prices it: 10.
        assertEquals(10, cost(weekend, "2024-05-10T10:00", "2024-05-10T11:00"), 0);
    }

    // --- night slots

    @Test
    public void aNightSlotPricesByItsOwnGridSteps() {
        Map<Integer, List<PricingSlotResponse>> night = map(
                slot(EVERY_DAY, 8 * 60, 20 * 60, "NORMAL", row(1, 60, 30)),
                slot(EVERY_DAY, 20 * 60, 24 * 60, "NIGHT", row(1, 240, 60), row(2, 60, 10)),
                slot(EVERY_DAY, 0, 8 * 60, "NIGHT", row(1, 240, 60), row(2, 60, 10)));
        // 20:00 to midnight is exactly the 240-minute row 1: 60.
        assertEquals(60, cost(night, "2024-05-06T20:00", "2024-05-07T00:00"), 0);
        // The run goes on past midnight into the second NIGHT slot, and two 60-minute row-2 blocks
        // add 20: 80.
        assertEquals(80, cost(night, "2024-05-06T20:00", "2024-05-07T02:00"), 0);
    }

    // --- helpers

    private static double cost(Map<Integer, List<PricingSlotResponse>> map, String checkIn, String checkOut) {
        DateTimeZone zone = DateTimeZone.forID(ZONE);
        return PricingUtils.calculateTotalCost(map,
                LocalDateTime.parse(checkIn).toDateTime(zone).withZone(DateTimeZone.UTC),
                LocalDateTime.parse(checkOut).toDateTime(zone).withZone(DateTimeZone.UTC), ZONE);
    }

    private static Map<Integer, List<PricingSlotResponse>> map(PricingSlotResponse... slots) {
        ParkingSubLotResponse subLot = new ParkingSubLotResponse();
        // A resizable copy of the slots, not the fixed-size Arrays.asList view.
        subLot.pricingSlots = new ArrayList<>(Arrays.asList(slots));
        return PricingUtils.getPricingSlotMap(subLot);
    }

    private static PricingSlotResponse slot(int day, int start, int end, String type, PriceGridResponse... rows) {
        // Start and end are minutes from midnight, with 24 * 60 meaning the end of the day.
        PricingSlotResponse slot = new PricingSlotResponse(null, day, start, end, 1);
        slot.type = type;
        slot.priceGrids = new ArrayList<>(Arrays.asList(rows));
        return slot;
    }

    private static PriceGridResponse row(int sequenceNumber, int duration, int cost) {
        // Every row is of kind FIXED, and its duration is in minutes.
        return new PriceGridResponse(null, "FIXED", cost, duration, sequenceNumber, 1);
    }
}
