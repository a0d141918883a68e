/*
 * Checks that Utils.dpToPx and Utils.pxToDp scale by the xhdpi density bucket's factor of 2, even
 * when the display's measured xdpi is set to something else.
 */
package com.evsaria.app.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAndPxGoByTheDensityBucketNotThePhysicalDensity() {
        Context context = RuntimeEnvironment.getApplication();
        // An xhdpi phone whose screen measures 294 pixels per inch across.
        context.getResources().getDisplayMetrics().xdpi = 294f;
        // 294 / 160 would be about 1.84, but the bucket factor 2 is required: 10 dp is 20 px, and
        // 20 px is 10 dp.
        assertEquals(20, Utils.dpToPx(context, 10));
        assertEquals(10, Utils.pxToDp(context, 20));
    }
}
