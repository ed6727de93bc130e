/*
 * Shows a web page in an AgentWeb view under a toolbar titled from the intent. start packs title,
 * url and from into the intent, and initView reads them back and loads the url. The pause, resume
 * and destroy lifecycle calls are passed on to the web view along with the activity's own. The
 * from value matters only on back, where coming from the ad screen leads to MainActivity.
 */
package com.rendalix.car

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebView
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout

class WebActivity : BaseActivity<WebPrsenter>() {

    companion object {
        /**
         * from names the caller; only "FirstPageAdsActivity" changes the back behaviour.
         */
        fun start(context: Context, title: String, url: String, from: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    override fun setPresenter() = WebPrsenter()

    var title: String? = null

    var fromStr: String? = null

    var mUrl: String? = null

    lateinit var mAgentWeb: AgentWeb


    override fun layoutId() = R.layout.activity_web

    override fun initView() {

        title = intent.getStringExtra("title")
        mUrl = intent.getStringExtra("url")

        fromStr = intent.getStringExtra("from")

        findViewById<ToolBarLayout>(R.id.web_toolbar).setTitle(title)
        findViewById<ToolBarLayout>(R.id.web_toolbar).setLeftButtonOnClickListener(this)


        // -1 is MATCH_PARENT for width and height, so the web content fills the AgentWebView
        // container.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<AgentWebView>(R.id.webView), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(mUrl)
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<AgentWebView>(R.id.webView).destroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AgentWebView>(R.id.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AgentWebView>(R.id.webView).onResume()
    }


    override fun onBackPressed() {
        // The superclass handling runs first; on the ad path MainActivity is then opened with 0
        // and this activity finished, so the user lands on the main screen.
        super.onBackPressed()
        if (fromStr == "FirstPageAdsActivity") {
            MainActivity.start(mCurrentActivity, 0)
            finish()
        }
    }

    override fun initData() {

    }

}
