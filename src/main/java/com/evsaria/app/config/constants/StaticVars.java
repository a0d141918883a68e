/*
 * Holds fixed values: a nearby radius, two social provider names, a device type and a preference
 * name.
 */
package com.evsaria.app.config.constants;

public interface StaticVars {

    int _NEARBY_RADIUS = 3;

    String _SOCIAL_FACEBOOK = "FACEBOOK";

    String _SOCIAL_GOOGLE = "GOOGLE";

    String _DEVICE_TYPE =  "ANDROID";

    String _PREFECENCE_NAME = "gmp-user-preference";
}
