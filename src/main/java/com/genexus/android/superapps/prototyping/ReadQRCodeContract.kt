/*
 * Starts the QR scanner activity, limited to the QR format, and returns the scanned text as a
 * String. It returns null when no text comes back.
 */
package com.genexus.android.superapps.prototyping

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.genexus.android.core.base.metadata.expressions.Expression
import com.genexus.android.core.base.model.ValueCollection
import com.genexus.android.qrscanner.QRScannerActivity

class ReadQRCodeContract : ActivityResultContract<Unit, String?>() {

    override fun createIntent(context: Context, input: Unit) = getIntent(context)

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // The result code is not checked. A null intent or a missing "result" extra yields null,
        // which both invokers treat as a failed scan.
        return intent?.getStringExtra("result")
    }

    private fun getIntent(context: Context): Intent {
        // This holds a single string format, "QR", so the scanner is asked for QR codes only.
        val supportedFormats = ValueCollection(Expression.Type.STRING).apply { add("QR") }
        return QRScannerActivity.newIntent(context,
            false,
            false,
            supportedFormats)
    }
}
