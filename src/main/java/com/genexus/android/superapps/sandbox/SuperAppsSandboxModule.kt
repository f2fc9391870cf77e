package com.genexus.android.superapps.sandbox

import android.content.Context
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.framework.GenexusModule

class SuperAppsSandboxModule : GenexusModule {

    /**
     * Runs at module startup; it only logs and constructs the invoker.
     */
    override fun initialize(context: Context) {
        Services.Log.debug("SuperApps Sandbox module initialized")

        LoadSandboxInvokerImpl()
    }
}
