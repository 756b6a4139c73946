/*
 * Shows one web page in a Tencent X5 WebView, chosen by the into_type extra: the account
 * agreement, the privacy policy, or a purchase agreement whose address and title come from the
 * intent. A WebViewClient and a WebChromeClient drive the loading indicator. Type 4 uses a full
 * loading frame with a circular progress ring, and every other type uses a plain progress bar.
 * WebViewHelper configures the WebView before the clients are set and the page is loaded, and the
 * WebView is destroyed with the activity.
 */
package com.solmerex.duxue.mine.activity

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.jalvonor.common_lib.common.UrlConfig
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.solmerex.duxue.R
import com.solmerex.duxue.views.ring.CircleProgress
import app.module.core.web.WebViewHelper

class X5WebActivity : BaseActivity() {

    private var intoType = 0//1-账号协议、2-隐私协议、4-购买协议
    private var url = ""
    private var protocolName = "购买协议"


    override fun getLayoutId() = R.layout.activity_x5_web

    override fun initData() {
        setStatusBar()
        bindBackButton()
        hideLines()

        setTopLayoutPadding(0, 0, 0)

        // A missing extra gives 0, which matches no branch of the when below. The same holds for 3
        // or any other unlisted value, so no title is set and nothing is loaded.
        intoType = intent.extras?.getInt("into_type", 0) ?: 0
        url = intent.extras?.getString("buy_protocol_url") ?: ""
        // Without a buy_protocol_name extra, the title keeps the default in protocolName.
        protocolName = intent.extras?.getString("buy_protocol_name") ?: protocolName

        WebViewHelper.applySettings(findViewById(R.id.webView))
        findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                // Each callback checks intoType again, so only type 4 uses the frame and ring and
                // all other types use the progress bar. A page start shows whichever indicator
                // applies.
                val isLoadingFrame = intoType == 4
                if (isLoadingFrame) {
                    findViewById<FrameLayout>(R.id.flLoading).visibility = View.VISIBLE
                }
                if (!isLoadingFrame) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val isLoadingFrame = intoType == 4
                if (isLoadingFrame) {
                    findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
                }
                if (!isLoadingFrame) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }

            // An error also hides the indicator, so a failed load does not leave it on screen.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                val isLoadingFrame = intoType == 4
                if (isLoadingFrame) {
                    findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
                }
                if (!isLoadingFrame) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
        }
        findViewById<WebView>(R.id.webView)?.webChromeClient = object : WebChromeClient() {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // newProgress is passed through unchanged, so the ring or the bar shows the same 0
                // to 100 value the WebView reports.
                val isLoadingFrame = intoType == 4
                if (isLoadingFrame) {
                    findViewById<CircleProgress>(R.id.circleProgress).setProgress(newProgress)
                }
                if (!isLoadingFrame) {
                    findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                }
            }
        }

        // For example, into_type 2 sets the privacy policy title, loads UrlConfig.getPrivacyUrl
        // and uses the progress bar. Type 4 loads url as given, which is empty if the extra was
        // missing.
        when (intoType) {
            1 -> {
                setTitleText(getString(R.string.user_agreement))
                findViewById<WebView>(R.id.webView).loadUrl(UrlConfig.getAccountUrl())
            }
            2 -> {
                setTitleText(getString(R.string.privacy_policy))
                findViewById<WebView>(R.id.webView).loadUrl(UrlConfig.getPrivacyUrl())
            }
            4 -> {
                setTitleText(protocolName)
                findViewById<WebView>(R.id.webView).loadUrl(url)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // History is cleared and the WebView destroyed after the base class has run its own
        // teardown.
        findViewById<WebView>(R.id.webView).clearHistory()
        findViewById<WebView>(R.id.webView).destroy()
    }

    companion object
}
