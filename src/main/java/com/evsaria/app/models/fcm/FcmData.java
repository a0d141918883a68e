/*
 * Plain holder of three public string fields: event, user and data.
 */
package com.evsaria.app.models.fcm;

public class FcmData {
    public String event;
    public String user;
    public String data;
}
