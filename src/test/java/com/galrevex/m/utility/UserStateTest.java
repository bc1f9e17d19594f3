/*
 * Tests UserStatus, which keeps login data in the "userstatus" shared preferences so that a new
 * instance reads what an earlier one wrote. Also tests YFCatNumber's location listener, which
 * writes each received location into the static mLocationResult.
 */
package com.galrevex.m.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.galrevex.m.model.YFCatNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's state and the app-wide state. */
@RunWith(RobolectricTestRunner.class)
public class UserStateTest {

    @Test
    public void userStateIsKeptAcrossInstances() {
        Application app = RuntimeEnvironment.getApplication();
        // On a fresh application nothing has been stored, so getuserstatus starts out false.
        assertFalse(new UserStatus(app).getuserstatus());
        UserStatus login = new UserStatus(app);
        login.setuserstatus("{\"name\":\"张三\",\"tel\":\"13800138000\"}", "secret");
        login.setuserinf(7, 2);
        login.setReadNews(5, "a");
        login.setLastReadTime(1234L);

        // A separate instance is used for reading, so the values must come from preferences and
        // not from the writer's fields.
        UserStatus user = new UserStatus(app);
        assertTrue(user.getuserstatus());
        assertEquals("secret", user.getuserpassword());
        // The stored password must not contain the plain text. Yet a raw value written straight
        // into the "password" key is expected back unchanged from getuserpassword.
        assertFalse(app.getSharedPreferences("userstatus", 0).getString("password", "").contains("secret"));
        app.getSharedPreferences("userstatus", 0).edit().putString("password", "plain").commit();
        assertEquals("plain", user.getuserpassword());
        assertEquals("张三", user.getuserinfo("name"));
        assertEquals(7, user.getuserid());
        assertEquals(2, user.getusergroupid());
        assertEquals(5, user.getReadNews("a"));
        // A read-news key that was never set gives 0.
        assertEquals(0, user.getReadNews("b"));
        assertEquals(1234L, user.getLastReadTime());
    }

    @Test
    public void userInfoIsEmptyWhenMissingOrNotJson() {
        UserStatus user = new UserStatus(RuntimeEnvironment.getApplication());
        // Before any setuserstatus call, a field lookup gives "".
        assertEquals("", user.getuserinfo("name"));
        user.setuserstatus("{\"name\":\"张三\"}", "");
        assertEquals("", user.getuserinfo("tel"));
        // A non-JSON user string is still stored and returned whole by getuserdata, while a field
        // lookup on it gives "".
        user.setuserstatus("张三", "");
        assertEquals("张三", user.getuserdata());
        assertEquals("", user.getuserinfo("name"));
    }

    @Test
    public void applicationWritesEachLocationItReceives() {
        YFCatNumber app = (YFCatNumber) RuntimeEnvironment.getApplication();
        BDLocation location = new BDLocation();
        location.setLatitude(31.2);
        location.setLongitude(121.4);
        app.mMyLocationListener.onReceiveLocation(location);
        assertEquals("null|31.2|121.4|null", YFCatNumber.mLocationResult);
    }
}
