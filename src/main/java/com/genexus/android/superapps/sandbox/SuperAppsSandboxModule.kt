package com.genexus.android.superapps.sandbox

import android.content.Context
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.framework.GenexusModule
import com.genexus.android.superapps.prototyping.LoadPrototypingInvokerImpl

class SuperAppsSandboxModule : GenexusModule {

    /**
     * Runs at module startup; it logs, registers each invoker's QR contract and hands the invokers on.
     */
    override fun initialize(context: Context) {
        Services.Log.debug("SuperApps Sandbox module initialized")

        Services.SuperApps.prototyping.sandboxLoader = LoadSandboxInvokerImpl().apply { initialize() }
        Services.SuperApps.prototyping.prototyperLoader = LoadPrototypingInvokerImpl().apply { initialize() }
    }
}
