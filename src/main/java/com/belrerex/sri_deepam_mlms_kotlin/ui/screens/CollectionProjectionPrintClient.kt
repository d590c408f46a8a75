/*
 * Prints a loaded page: once the WebView finishes loading, its content goes to the system print
 * service as an A4 job, and the WebView is dropped from pendingPrintWebViews.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient

class CollectionProjectionPrintClient internal constructor(

private val webView: WebView,

private val printManager: PrintManager?

) : WebViewClient() {

override fun onPageFinished(view: WebView?, url: String?) {

val stdAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter("BelreRex_Collection_Report")

// A null printManager queues no job, but the WebView is still removed below.
printManager?.print(

"BelreRex_Collection_Report",

stdAdapter,

PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build()

)

pendingPrintWebViews.remove(webView)

}

}
