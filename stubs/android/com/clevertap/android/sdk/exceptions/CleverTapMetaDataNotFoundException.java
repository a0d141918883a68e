// Stand-in for CleverTap's CleverTapMetaDataNotFoundException: declared by CleverTapAPI.getInstance
// for a manifest without the CleverTap account meta-data; the stand-in needs none and never throws it.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
