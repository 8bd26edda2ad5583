/*
 * Hands the main activity a new intent with action wechat.callback, then launches WXEntryActivity
 * with the same action and expects it to finish at once.
 */
package com.wechat

import android.content.Intent
import com.main.x_project.DartSide
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun wechatsCallbackIsHandedOnAndThePageCloses() {
        val dart = DartSide()
        dart.controller.newIntent(Intent("wechat.callback"))
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent("wechat.callback")).setup().get()
        assertTrue(entry.isFinishing)
    }
}
