/*
 * Robolectric tests drive the sandbox module against in-memory stubs, and SandboxExample lets a
 * developer do the same by hand. startModule fills the shared catalogue from "name|token|url"
 * entries separated by ';' and initializes the module on a new activity, so the loaders must be
 * read only after it runs. scan starts a loader's launch coroutine, answers the scanner activity
 * that launch started through the holder's registry, and then reads what launch returned.
 */
package com.genexus.android.superapps.sandbox

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.util.Log
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.superapps.MiniApp
import com.genexus.android.core.superapps.errors.LoadError
import com.genexus.android.core.tasking.Task
import com.genexus.android.qrscanner.QRScannerActivity
import com.genexus.android.superapps.prototyping.ReadQRCodeContract
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * These are global singletons that outlive each test, which is why startModule clears the
 * catalogue.
 */
private val prototyping = Services.SuperApps.prototyping
private val holder = Services.Application.lifecycle.activityResultRegistryHolder

@RunWith(RobolectricTestRunner::class)
class SuperAppsSandboxModuleTest {
    /**
     * Counts the error lines logged so far, so tests can check how many failures the loaders
     * reported.
     */
    private fun errors() = ShadowLog.getLogs().count { it.type == Log.ERROR }

    /**
     * Chat and Mail share token t2 and url h/chat, so t1 matches one app, t2 matches two and t9
     * matches none.
     */
    @Before
    fun start() = startModule("Shop|t1|h/shop;Chat|t2|h/chat;Mail|t2|h/chat")

    @Test
    fun startHandsOnLoadersThatEachLoadTheScannedApp() {
        // The scan has a trailing space after t1, yet Shop is still expected to load.
        assertEquals(true, scan(prototyping.sandboxLoader, "h/p?Token=t1 ")!!.result)
        assertEquals("Shop", Services.SuperApps.loaded!!.name)
        assertEquals(true, scan(prototyping.prototyperLoader, "h/chat")!!.result)
        assertEquals("Chat", Services.SuperApps.loaded!!.name)
    }

    @Test
    fun sandboxGivesNullForBadScansAndTokensWithoutOneMatch() {
        // An invoker built directly rather than taken from prototyping is expected to give null,
        // and it must do so without suspending, because scan dispatches nothing when no activity
        // was started.
        assertNull(scan(LoadSandboxInvokerImpl(), "h/p?Token=t1"))
        for (qr in listOf("", "h/p", "h/p?Token=t1Token=t1", "h/p?Token=t2", "h/p?Token=t9"))
            assertNull(qr, scan(prototyping.sandboxLoader, qr))
        // Five errors are expected across all six null results above.
        assertEquals(5, errors())
    }

    @Test
    fun prototyperGivesNullForCancelledOrUnknownScan() {
        // A null qr makes scan answer with RESULT_CANCELED and no intent, and only the unknown url
        // is expected to log an error.
        assertNull(scan(prototyping.prototyperLoader, null))
        assertNull(scan(prototyping.prototyperLoader, "h/none"))
        assertEquals(1, errors())
    }

    @Test
    fun contractOpensQrOnlyScannerAndGivesTheResultExtra() {
        val intent = ReadQRCodeContract().createIntent(holder.activity, Unit)
        assertEquals(QRScannerActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("QR"), intent.getStringArrayListExtra("formats"))
        // parseResult reads the "result" extra, and gives null when that extra is missing.
        assertEquals("u", ReadQRCodeContract().parseResult(RESULT_OK, Intent().putExtra("result", "u")))
        assertNull(ReadQRCodeContract().parseResult(RESULT_OK, Intent()))
    }
}

/** The start, left out of `mvn test`: the host's part, from -Dapps, -Dloader and -Dqr (see README). */
@RunWith(RobolectricTestRunner::class)
class SandboxExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        // With no -Dapps the default is the empty string, whose empty piece is filtered out, so
        // the catalogue stays empty.
        startModule(System.getProperty("apps", ""))
        // Any -Dloader value other than "prototyper", including none, picks the sandbox loader.
        val loader = if (System.getProperty("loader") == "prototyper") prototyping.prototyperLoader else prototyping.sandboxLoader
        // Without -Dqr the property is null, so scan cancels the scan.
        val task = scan(loader, System.getProperty("qr"))
        println(if (task == null) "Nothing loaded" else "Loaded ${Services.SuperApps.loaded?.name}, task result ${task.result}")
    }
}

/** Fills the catalogue and starts the module on a new activity. */
private fun startModule(apps: String) {
    // Each entry is destructured into exactly three parts, so "Shop|t1|h/shop" becomes
    // MiniApp("Shop", "t1", "h/shop"); fewer than three parts throws, and any extra parts are
    // ignored.
    prototyping.catalogue.apply { clear() }.addAll(
        apps.split(';').filter { it.isNotEmpty() }.map { it.split('|').let { (name, token, url) -> MiniApp(name, token, url) } })
    // holder.activity is set before initialize because the registry starts every launched activity
    // from it.
    holder.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    SuperAppsSandboxModule().initialize(holder.activity)
}

/** Launches the loader, answers its scan with qr or cancels it, and gives what launch() returned. */
private fun scan(loader: IPrototypingLoaderInvoker, qr: String?): Task<Boolean, LoadError>? {
    // This stays null until the coroutine completes.
    var result: Result<Task<Boolean, LoadError>?>? = null
    // startCoroutine runs launch on this thread up to its first suspension.
    suspend { loader.launch() }.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
    // This is null when launch started no activity, and then no result is dispatched.
    shadowOf(holder.activity).nextStartedActivityForResult?.also {
        println("Scanner formats: ${it.intent.getStringArrayListExtra("formats")}")
        holder.registry.dispatchResult(it.requestCode, if (qr == null) RESULT_CANCELED else RESULT_OK,
            qr?.let { Intent().putExtra("result", it) })
    }
    // Reading result right after the dispatch relies on launch finishing on this call stack; if it
    // is still suspended, the !! throws, and getOrThrow rethrows any exception from launch.
    return result!!.getOrThrow()
}
