/*
 * Fragment that shows the page named by the "url" argument, or a default feed URL, in a WebView.
 * The WebView stays hidden until a page finishes loading. MyWebViewClient keeps every link inside
 * the WebView and switches a loading panel between a spinner and a not-found image, while a
 * WebChromeClient drives a progress bar. A back key on the WebView is posted as message 1 to
 * handler, which steps back in web history or hands the press to the activity. On API 17 and up,
 * pages get a script bridge named AndroidFunction.
 */
package com.fenrovex.shortcut.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrovex.shortcut.R;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class ViewUrl extends Fragment {
    /**
     * At construction the fragment is not attached, so this starts as null. onCreateView sets it
     * before openAndroidDialog can use it.
     */
    Context context = getActivity();
    WebView webView;
    ProgressBar progressBar;
    LinearLayout linearLayout;
    ImageView imageView;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_url, container, false);
        context = getActivity();

        progressBar = (ProgressBar) view.findViewById(R.id.progress1);
        webView = (WebView) view.findViewById(R.id.fragment_webview);
        // Passing true also removes cached files on disk.
        webView.clearCache(true);
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();

        // From API 17, only methods marked @JavascriptInterface are reachable from page scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(getActivity().getApplicationContext());
            webView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        }

        webView.getSettings().setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Made visible by onPageFinished.
        webView.setVisibility(View.INVISIBLE);

        linearLayout = (LinearLayout) view.findViewById(R.id.lr_loading);
        imageView = (ImageView) view.findViewById(R.id.img_loading);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up of back is consumed, and only while history exists. On the
                    // first page this returns false and the activity handles back.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (webView.canGoBack()) {
                            handler.sendEmptyMessage(1);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);

                // The bar is shown again on every update and hidden only at 100.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        String LinkUrl = "";
        Bundle bun = getArguments();
        try {
            // A null bundle throws here and is caught, leaving "" so the default URL below
            // applies.
            LinkUrl = bun.getString("url");
        } catch (Exception ex) {

        }

        if (LinkUrl == null || LinkUrl.equals("")) {
            LinkUrl = "http://feeds.bbci.co.uk/indonesia/rss.xml";
        }

        webView.loadUrl(LinkUrl);

        return view;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link in this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // canGoBack is false on the first page, so the panel appears only for later
            // navigations. The spinner image is set either way.
            if (webView.canGoBack()) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            imageView.setImageResource(R.drawable.animation_spiner);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the WebView, including after an earlier error hid it with GONE.
            linearLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On error the not-found image replaces the spinner and the WebView is removed from
            // layout.
            linearLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.not_found);

        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {


        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }
    }

    /**
     * At the first page of history, back falls through to the activity.
     */
    private void webViewGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Its two methods are exposed to page scripts under the name AndroidFunction.
     */
    private class MyJavaScriptInterface
    {
        Context mContext;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void openAndroidDialog(){
            // Builds the dialog on the activity held in context, not on mContext, which is the
            // application context.
            AlertDialog.Builder dialog=new AlertDialog.Builder(context);
            dialog.setTitle("DANGER!");
            dialog.setMessage("You can do what you want!");
            dialog.setPositiveButton("ON",null);
            dialog.show();
        }
    }

    /**
     * Created at construction on that thread's looper, so webViewGoBack runs from its message
     * queue rather than inside the key callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }
    };
}
