/*
 * Loads a prototyping app from a scanned QR code. It reuses the sandbox invoker's scanner
 * registration and suspended launch, and replaces only the handling of the scanned text. That text
 * is searched as a services URL. The first app found is loaded, and its load task resumes the
 * coroutine waiting in launch.
 */
package com.genexus.android.superapps.prototyping

import com.genexus.android.core.base.services.Services
import com.genexus.android.core.superapps.PrototypingApplicationCollection
import com.genexus.android.core.superapps.errors.SearchError
import com.genexus.android.core.tasking.OnCompleteListener
import com.genexus.android.core.tasking.Task
import com.genexus.android.superapps.sandbox.LoadSandboxInvokerImpl
import kotlin.coroutines.resume

internal class LoadPrototypingInvokerImpl : LoadSandboxInvokerImpl() {

    /**
     * Having its own key keeps this registration apart from the sandbox invoker's "LoadSandbox"
     * registration.
     */
    override val requestKey = "LoadPrototyper"

    override fun handleUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            // The scanner may give no result. Resuming with null lets launch return null instead
            // of staying suspended.
            continuation.resume(null)
            return
        }

        Services.SuperApps.prototyping.searchByServicesUrl(url)
            .addOnCompleteListener(object : OnCompleteListener<PrototypingApplicationCollection, SearchError> {
                override fun onComplete(task: Task<PrototypingApplicationCollection, SearchError>) {
                    val prototypingApps = task.result
                    if (task.isSuccessful && prototypingApps != null && !prototypingApps.isEmpty()) {
                        // Unlike the sandbox flow, several results are accepted here, and only the
                        // one at index 0 is loaded.
                        continuation.resume(Services.SuperApps.load(prototypingApps[0]))
                    } else {
                        Services.Log.error("Prototyping apps count returned by GetPrototyper request was zero")
                        continuation.resume(null)
                    }
                }
            })
    }
}
