/*
 * Fragment whose whole view is a WebView made in code, with no layout file; each onCreateView
 * builds a new one and starts the load at once.
 */
package company.it.amazingeffects.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import company.it.amazingeffects.R

/**
 * The purchase page, loaded from the purchase_page_url resource.
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(requireContext()).apply { loadUrl(getString(R.string.purchase_page_url)) }
    }
}
