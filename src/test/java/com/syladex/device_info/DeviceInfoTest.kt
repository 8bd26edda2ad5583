/*
 * Drives the device-info channel after setting the Android ID and Build fields through
 * Robolectric, and checks each answer as text. requestOaid is expected to answer null until the
 * global setting "oaid" exists.
 */
package com.syladex.device_info

import android.provider.Settings
import com.main.x_project.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val channel = "x_app_device_info_comunicate"

    @Test
    fun answersTheDevicesIdsAndVersion() {
        val dart = DartSide()
        Settings.Secure.putString(dart.activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        ShadowBuild.setBrand("brand")
        ShadowBuild.setModel("X1")
        ShadowBuild.setVersionRelease("15")
        assertEquals("a1b2c3", dart.send(channel, "requestAndroidId").toString())
        assertEquals("15", dart.send(channel, "requestAndroidReleaseVersion").toString())
        // Brand and model come back joined with no separator.
        assertEquals("brandX1", dart.send(channel, "requestAndroidBrandModel").toString())
        // An unknown method on this channel answers notImplemented, so it differs from the
        // channels that leave the reply empty.
        assertEquals("notImplemented", dart.send(channel, "requestImei").toString())
    }

    @Test
    fun oaidIsNullWithoutTheOaidService() {
        val dart = DartSide()
        assertEquals("null", dart.send(channel, "requestOaid").toString())
        Settings.Global.putString(dart.activity.contentResolver, "oaid", "oaid-1")
        assertEquals("oaid-1", dart.send(channel, "requestOaid").toString())
    }
}
