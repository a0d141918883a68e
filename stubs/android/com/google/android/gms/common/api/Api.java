// Stand-in for Google Play Services' Api: names an API a GoogleApiClient is built with; O is the
// type of the options it takes.
package com.google.android.gms.common.api;

public final class Api<O> {
}
