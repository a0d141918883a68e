package com.evsaria.app.utils;

import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PriceGridResponse;
import com.evsaria.app.models.response.PricingSlotResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prices a stay on the lot's clock. A slot covers minutes [start, end) of its day (ISO day of week,
 * 1 = Monday; a day without slots of its own uses day 0's). From check-in the stay is charged in
 * blocks, each in full: the k-th block of a run of same-type slots (NORMAL or NIGHT, continuing
 * across midnight and days) costs grid row k of the slot it starts in, rows by sequenceNumber, the
 * last one repeating. A block ends early where its run ends; time outside a priced slot is free.
 */
public class PricingUtils {

    /**
     * Groups the sub-lot's slots by day and puts each slot's grid in sequenceNumber order.
     */
    public static Map<Integer, List<PricingSlotResponse>> getPricingSlotMap(ParkingSubLotResponse parkingSubLotResponse) {
        Map<Integer, List<PricingSlotResponse>> pricingSlotMap = new HashMap<>();
        for (PricingSlotResponse slot : parkingSubLotResponse.pricingSlots) {
            if (slot.priceGrids != null) {
                Collections.sort(slot.priceGrids, new Comparator<PriceGridResponse>() {
                    @Override
                    public int compare(PriceGridResponse first, PriceGridResponse second) {
                        return first.sequenceNumber - second.sequenceNumber;
                    }
                });
            }
            List<PricingSlotResponse> slots = pricingSlotMap.get(slot.day);
            if (slots == null) {
                slots = new ArrayList<>();
                pricingSlotMap.put(slot.day, slots);
            }
            slots.add(slot);
        }
        return pricingSlotMap;
    }

    /**
     * The cost of parking from checkIn to checkOut, in the grid's units, for a map made by
     * getPricingSlotMap. timezone is the lot's zone id, for example "Asia/Kolkata".
     */
    public static double calculateTotalCost(Map<Integer, List<PricingSlotResponse>> pricingSlotMap, DateTime checkIn,
                                            DateTime checkOut, String timezone) {
        DateTimeZone zone = DateTimeZone.forID(timezone);
        LocalDateTime time = checkIn.withZone(zone).toLocalDateTime();
        LocalDateTime end = checkOut.withZone(zone).toLocalDateTime();
        double totalCost = 0;
        // The type of the run being charged and how many of its blocks are charged already.
        String runType = null;
        int blocks = 0;
        while (time.isBefore(end)) {
            PricingSlotResponse slot = findSlot(pricingSlotMap, time);
            if (slot == null) {
                // Free until the next slot of the day starts, or until midnight. A run ends here.
                time = nextSlotStart(pricingSlotMap, time);
                runType = null;
                continue;
            }
            if (!slot.type.equals(runType)) {
                runType = slot.type;
                blocks = 0;
            }
            PriceGridResponse row = slot.priceGrids.get(Math.min(blocks, slot.priceGrids.size() - 1));
            totalCost += row.cost;
            blocks++;
            time = blockEnd(pricingSlotMap, time, slot, time.plusMinutes(row.duration));
        }
        return totalCost;
    }

    /**
     * The end of a block starting at time in slot: fullEnd, or the first slot end before it that
     * is followed by no slot or by a slot of another type.
     */
    private static LocalDateTime blockEnd(Map<Integer, List<PricingSlotResponse>> pricingSlotMap, LocalDateTime time,
                                          PricingSlotResponse slot, LocalDateTime fullEnd) {
        LocalDateTime slotEnd = time.withMillisOfDay(0).plusMinutes(slot.endMinutesOfDay);
        while (slotEnd.isBefore(fullEnd)) {
            PricingSlotResponse next = findSlot(pricingSlotMap, slotEnd);
            if (next == null || !next.type.equals(slot.type)) {
                return slotEnd;
            }
            slotEnd = slotEnd.withMillisOfDay(0).plusMinutes(next.endMinutesOfDay);
        }
        return fullEnd;
    }

    /**
     * The slot with a grid that covers the minute of time, or null.
     */
    private static PricingSlotResponse findSlot(Map<Integer, List<PricingSlotResponse>> pricingSlotMap, LocalDateTime time) {
        int minute = time.getMillisOfDay() / DateTimeConstants.MILLIS_PER_MINUTE;
        for (PricingSlotResponse slot : slotsOfDay(pricingSlotMap, time)) {
            if (slot.startMinutesOfDay <= minute && minute < slot.endMinutesOfDay
                    && slot.priceGrids != null && !slot.priceGrids.isEmpty()) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The start of the first slot of time's day that starts after time, or the next midnight.
     */
    private static LocalDateTime nextSlotStart(Map<Integer, List<PricingSlotResponse>> pricingSlotMap, LocalDateTime time) {
        int minute = time.getMillisOfDay() / DateTimeConstants.MILLIS_PER_MINUTE;
        int next = 24 * 60;
        for (PricingSlotResponse slot : slotsOfDay(pricingSlotMap, time)) {
            if (slot.startMinutesOfDay > minute && slot.startMinutesOfDay < next) {
                next = slot.startMinutesOfDay;
            }
        }
        return time.withMillisOfDay(0).plusMinutes(next);
    }

    private static List<PricingSlotResponse> slotsOfDay(Map<Integer, List<PricingSlotResponse>> pricingSlotMap, LocalDateTime time) {
        List<PricingSlotResponse> slots = pricingSlotMap.get(time.getDayOfWeek());
        if (slots == null) {
            slots = pricingSlotMap.get(0);
        }
        return slots != null ? slots : Collections.<PricingSlotResponse>emptyList();
    }
}
