// Stand-in for CleverTap's CleverTapPermissionsNotSatisfied: declared by CleverTapAPI.getInstance
// for an app without the permissions the SDK needs; the stand-in needs none and never throws it.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
