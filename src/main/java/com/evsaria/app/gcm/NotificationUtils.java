package com.evsaria.app.gcm;

// Placeholder for notification helpers; GCMPushReceiver only declares a field of this type.
public class NotificationUtils {
}
