/*
 * Application subclass that only forwards attachBaseContext to its superclass.
 */
package com.main.x_project

import android.app.Application
import android.content.Context

class XApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }
}
