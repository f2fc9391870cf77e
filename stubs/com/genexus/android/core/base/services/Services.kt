// Stand-in for the host framework's services; an in-memory catalogue stands for the provisioning server.
package com.genexus.android.core.base.services

import android.app.Activity
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.genexus.android.core.application.lifecycle.ActivityForResultRequest
import com.genexus.android.core.superapps.MiniApp
import com.genexus.android.core.superapps.MiniAppCollection
import com.genexus.android.core.superapps.PrototypingApplicationCollection
import com.genexus.android.core.superapps.errors.LoadError
import com.genexus.android.core.superapps.errors.SearchError
import com.genexus.android.core.tasking.Task
import com.genexus.android.superapps.sandbox.IPrototypingLoaderInvoker

/**
 * Imitates the host's services: logs go to Android Log under one fixed tag, launches start through
 * an activity the host must set first, searches filter an in-memory catalogue (the token search
 * ignores its url), and load always succeeds, only recording the mini app.
 */
object Services {
    object Log {
        fun debug(message: String) = android.util.Log.d("Services", message)
        fun error(message: String) = android.util.Log.e("Services", message)
    }

    object Application {
        object lifecycle {
            // The host sets the activity that starts what launchers ask for.
            object activityResultRegistryHolder {
                lateinit var activity: Activity

                val registry = object : ActivityResultRegistry() {
                    override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I,
                        options: ActivityOptionsCompat?) =
                        activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
                }

                fun <I, O> registerForResult(request: ActivityForResultRequest<I, O>) = request.registeredCallback
                    .registeredForResult(registry.register(request.key, request.contract, request.resultCallback))
            }
        }
    }

    object SuperApps {
        var loaded: MiniApp? = null

        object prototyping {
            val catalogue = mutableListOf<MiniApp>()
            lateinit var sandboxLoader: IPrototypingLoaderInvoker
            lateinit var prototyperLoader: IPrototypingLoaderInvoker

            fun searchByToken(url: String, token: String) =
                Task<MiniAppCollection, SearchError>(catalogue.filterTo(MiniAppCollection()) { it.token == token })

            fun searchByServicesUrl(url: String) = Task<PrototypingApplicationCollection, SearchError>(
                catalogue.filterTo(PrototypingApplicationCollection()) { it.servicesUrl == url })
        }

        fun load(miniApp: MiniApp) = Task<Boolean, LoadError>(true).also { loaded = miniApp }
    }
}
