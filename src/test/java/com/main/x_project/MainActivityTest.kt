/*
 * Launches the app through DartSide and checks that its plugins' channels answer on the engine's
 * messenger. It also checks that restartApp produces a new activity whose channels still answer.
 */
package com.main.x_project

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startSetsUpEveryPluginOnTheEnginesMessenger() {
        val dart = DartSide()
        assertTrue(dart.activity.application is XApplication)
        assertEquals("success", dart.send("x_app_device_info_comunicate", "requestAndroidBrandModel").kind)
        assertEquals("success", dart.send("x_app_config", "get", "server").kind)
        // Registered channels that do not answer an unknown method: no notImplemented from the messenger.
        assertNull(dart.send("x_app_app", "unknown").kind)
        assertNull(dart.send("x_app_payment", "unknown").kind)
        // Read by reflection. A non-null value shows the activity holds both modules after setup.
        assertNotNull(ReflectionHelpers.getField(dart.activity, "wechat"))
        assertNotNull(ReflectionHelpers.getField(dart.activity, "qq"))
    }

    @Test
    fun restartAppRecreatesTheActivityAndItsPlugins() {
        val dart = DartSide()
        val before = dart.activity
        dart.send("x_app_app", "restartApp")
        // restartApp must give a different activity instance. The next call then checks that the
        // new engine has its channels registered again.
        assertNotSame(before, dart.activity)
        assertEquals("success", dart.send("x_app_config", "get", "server").kind)
    }
}
