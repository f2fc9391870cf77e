// Stand-in for the host framework: modules, which the host initializes at startup.
package com.genexus.android.core.framework

import android.content.Context

interface GenexusModule {
    fun initialize(context: Context)
}
