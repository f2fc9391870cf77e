/*
 * Turns a QR scan through the activity result API into a suspend call that yields a mini app load
 * task. The required order is as follows. First, initialize registers the scan contract under
 * requestKey. The registry then hands back a launcher through registeredForResult. Next, launch
 * suspends, stores the continuation and starts the scan. The scan result flows through
 * resultCallback into handleUrl. That method searches by the token found in the URL and resumes
 * the stored continuation with the load task, or with null on any failure.
 */
package com.genexus.android.superapps.sandbox

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.genexus.android.core.application.lifecycle.ActivityForResultRequest
import com.genexus.android.core.application.lifecycle.OnContractRegisteredForResultCallback
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.superapps.MiniAppCollection
import com.genexus.android.core.superapps.errors.LoadError
import com.genexus.android.core.superapps.errors.SearchError
import com.genexus.android.core.tasking.OnCompleteListener
import com.genexus.android.core.tasking.Task
import com.genexus.android.superapps.prototyping.ReadQRCodeContract
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal open class LoadSandboxInvokerImpl : IPrototypingLoaderInvoker,
    OnContractRegisteredForResultCallback<Unit> {

    /**
     * This stays null until registeredForResult runs. Until then, launch returns null.
     */
    private var launcher: ActivityResultLauncher<Unit>? = null

    protected open val requestKey = "LoadSandbox"
    /**
     * This is set only inside launch. If handleUrl ran before any launch, reading it would throw
     * UninitializedPropertyAccessException.
     */
    protected lateinit var continuation: Continuation<Task<Boolean, LoadError>?>

    /**
     * The callback dispatches through the open handleUrl, so a subclass changes only how the
     * scanned text is processed.
     */
    private var resultCallback = ActivityResultCallback<String?> { url -> handleUrl(url) }

    fun initialize() {
        val request = ActivityForResultRequest(requestKey, ReadQRCodeContract(), resultCallback, this)
        Services.Application.lifecycle.activityResultRegistryHolder.registerForResult(request)
    }

    override suspend fun launch(): Task<Boolean, LoadError>? {
        // When no launcher is registered yet, launch returns null at once without suspending or
        // scanning.
        if (launcher == null) return null

        return suspendCoroutine {
            // The continuation is stored before the scan starts so the result callback can resume
            // it. A second launch overwrites the earlier continuation.
            continuation = it
            launcher?.launch(Unit)
        }
    }

    override fun registeredForResult(launcher: ActivityResultLauncher<Unit>) {
        this.launcher = launcher
    }

    protected open fun handleUrl(url: String?) {
        // The scanned URL carries the access token after "Token="
        val urlSplit = url?.split("Token=")
        // For example, "a?Token=abc " splits into "a?" and "abc ", which gives the token "abc". If
        // "Token=" is absent or appears twice, the size is not 2 and the token is null.
        val token = if (urlSplit != null && urlSplit.size == 2) urlSplit[1].trim() else null

        if (url.isNullOrEmpty() || token.isNullOrEmpty()) {
            Services.Log.error("Invalid Provisioning service URL '$url'")
            continuation.resume(null)
            return
        }

        // The full URL is sent along with the extracted token.
        Services.SuperApps.prototyping.searchByToken(url, token)
            .addOnCompleteListener(object : OnCompleteListener<MiniAppCollection, SearchError> {
                override fun onComplete(task: Task<MiniAppCollection, SearchError>) {
                    val miniApps = task.result
                    // Exactly one mini app must come back. Zero or several results resume the
                    // continuation with null.
                    if (task.isSuccessful && miniApps != null && miniApps.size == 1) {
                        continuation.resume(Services.SuperApps.load(miniApps[0]))
                    } else {
                        Services.Log.error("Mini Apps count returned by GetByToken request was not equal to 1")
                        continuation.resume(null)
                    }
                }
            })
    }
}
