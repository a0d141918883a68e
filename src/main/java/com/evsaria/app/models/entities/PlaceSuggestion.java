/*
 * Pairs a place id with its name; toString returns only the name for text display.
 */
package com.evsaria.app.models.entities;

public class PlaceSuggestion  {

    public String placeId;
    public String placeName;

    public PlaceSuggestion(String placeId, String placeName) {
        this.placeId = placeId;
        this.placeName = placeName;
    }

    @Override
    public String toString() {
        return placeName;
    }

}
