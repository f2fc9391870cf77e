/*
 * Suspending entry point of a loader: launch gives a load Task or null.
 */
package com.genexus.android.superapps.sandbox

import com.genexus.android.core.superapps.errors.LoadError
import com.genexus.android.core.tasking.Task

interface IPrototypingLoaderInvoker {
    suspend fun launch(): Task<Boolean, LoadError>?
}
