/*
 * Builds the title list for the current source by loading the source page in a WebView and reading
 * it back through JavaScript. onCreateView loads the registry items, attaches a TitleListAdapter
 * and starts loading the base URL. When the page finishes, an injected script hands the whole HTML
 * to MyJavaScriptInterface. That class has SourceRegistry check the HTML and broadcasts the
 * result, and jsReceiver then refreshes the list or shows a network error. HTTP errors on the main
 * frame, and pages whose title is empty or contained in the URL, also end in the error toast, and
 * each of these paths hides the progress bar.
 */
package com.landalia.listenenglish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class TitleListFragment extends Fragment {
    private RecyclerView recyclerView;
    private TitleListAdapter adapter;
    WebView webView;
    CircularProgressBar progressBar;
    /**
     * A single toast is reused, so repeated errors update the same toast.
     */
    private Toast toast;

    public TitleListFragment() {
        // Required empty public constructor
    }

    public static TitleListFragment newInstance() {
        TitleListFragment fragment = new TitleListFragment();
        return fragment;
    }

    BroadcastReceiver jsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListenTitleListFragment", "jsHtmlUpdateReceiver");
            // A missing extra would count as success; MyJavaScriptInterface always sets it when it
            // broadcasts.
            if (intent.getBooleanExtra("success", true)) {
                adapter.notifyDataSetChanged();
            } else { // network error
                showNetworkError();
            }
        }
    };

    private void showNetworkError() {
        toast.setText(getString(R.string.network_error));
        toast.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.listen_fragment_listen_title_list, container, false);

        SourceRegistry.getInstance(getActivity()).loadItems();

        recyclerView = (RecyclerView) myView.findViewById(R.id.list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TitleListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        webView = (WebView) myView.findViewById(R.id.myWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposed to page scripts as window.HtmlViewer, the name that the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ListenTitleListFragment", "onPageFinished");
                Log.d("ListenTitleListFragment", view.getTitle() + " Title");

                // Hidden on every finished load, before success or failure is known.
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);

                // The load counts as failed when the title is empty or appears within the URL; for
                // example, a page whose title is its own address shows the error. Otherwise the
                // script wraps the root element's inner HTML in html tags and passes it to
                // showHTML.
                String title = view.getTitle().trim();
                if (title.isEmpty() || url.contains(title)) showNetworkError();
                else webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedHttpError(WebView v, WebResourceRequest r, WebResourceResponse response) {
                Log.e("ListenTitleListFragment", "onReceivedHttpError");
                // An image or script that fails leaves the page itself loaded.
                if (!r.isForMainFrame()) return;

                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);

                showNetworkError();
            }
        });

        // progressBar is assigned only below. The WebViewClient callbacks run on the main thread
        // after onCreateView returns, so by then it is set.
        String baseUrl = SourceRegistry.getInstance(null).getCurrentBaseUrl();
        webView.loadUrl(baseUrl);

        progressBar = (CircularProgressBar) myView.findViewById(R.id.circularProgressBar);

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

        return myView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a result sent while paused is dropped and the list
        // stays as it was.
        IntentFilter jsFilter = new IntentFilter(MyJavaScriptInterface.MYJSHtmlUpdateAction);
        android.support.v4.content.LocalBroadcastManager
           .getInstance(getActivity())
           .registerReceiver(jsReceiver, jsFilter);
    }

    @Override
    public void onPause() {
        android.support.v4.content.LocalBroadcastManager
           .getInstance(getActivity())
           .unregisterReceiver(jsReceiver);
        super.onPause();
    }
}
