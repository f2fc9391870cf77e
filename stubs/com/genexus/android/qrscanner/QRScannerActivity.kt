// Stand-in for the QR scanner module: no camera; whoever plays the host answers the scan.
package com.genexus.android.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.genexus.android.core.base.model.ValueCollection

class QRScannerActivity : Activity() {
    companion object {
        fun newIntent(context: Context, option1: Boolean, option2: Boolean, formats: ValueCollection): Intent =
            Intent(context, QRScannerActivity::class.java).putStringArrayListExtra("formats", formats)
    }
}
