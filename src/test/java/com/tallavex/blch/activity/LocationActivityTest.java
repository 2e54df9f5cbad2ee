package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.sms.SmsSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationActivityTest.StreetGeocoder.class)
public class LocationActivityTest {

    /** The geocoder of this test's place: every point is on the same street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市东城区东长安街1号");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void sendsTheAddressBySms() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        final LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Wait.until(() -> {
            activity.findViewById(R.id.address_send).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsSendActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("我现在的地址：北京市东城区东长安街1号；http://api.map.baidu.com/staticimage?zoom=17&markers=116.3975,39.9087",
                sms.getStringExtra("content"));
    }

    @Test
    public void withoutALocationNothingIsSent() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        activity.findViewById(R.id.address_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("当前网络连接异常", ShadowToast.getTextOfLatestToast());
    }
}
