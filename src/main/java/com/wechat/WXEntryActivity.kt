/*
 * Short-lived activity that passes each intent it receives to the Wechat singleton and finishes
 * right after creation.
 */
package com.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.syladex.wechat.Wechat

class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Wechat.get().handleIntent(intent!!)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the newest one.
        setIntent(intent)
        Wechat.get().handleIntent(intent!!)
    }
}
