/*
 * Once the WebView finishes loading, its content is handed to the system print service as the
 * Master_Report job.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient

class MasterReportPrintClient internal constructor(private val webView: WebView, private val printManager: PrintManager?) : WebViewClient() {

override fun onPageFinished(view: WebView?, url: String?) {

val adapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter("Master_Report")

// No print attributes are set here, and a null printManager prints nothing.
printManager?.print("Master_Report", adapter, PrintAttributes.Builder().build())

}

}
