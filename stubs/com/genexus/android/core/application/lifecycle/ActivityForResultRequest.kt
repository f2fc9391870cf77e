// Stand-in for the host framework: activity-result requests.
package com.genexus.android.core.application.lifecycle

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * Bundles a key, contract and two callbacks for one activity-result registration.
 */
class ActivityForResultRequest<I, O>(
    val key: String,
    val contract: ActivityResultContract<I, O>,
    val resultCallback: ActivityResultCallback<O>,
    val registeredCallback: OnContractRegisteredForResultCallback<I>
)

interface OnContractRegisteredForResultCallback<I> {
    fun registeredForResult(launcher: ActivityResultLauncher<I>)
}
