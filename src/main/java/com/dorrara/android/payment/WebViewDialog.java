/*
 * Shows a payment web page in a full-window translucent dialog and reports the outcome through a
 * Payment.Callback. The constructor builds the page URL; onCreate then builds the WebView, a
 * centered progress bar and a close button. DialogWebViewClient watches navigations: a URL
 * containing Payment.mComplete is parsed and delivered once through onCallback, and mailto links
 * open an email intent. Scripts on a page with the base URL's scheme, host and port can call
 * getTransactionInfo, which sends a signed verify request and, when the decoded reply has error
 * "false", completes with the raw signed reply.
 */
package com.dorrara.android.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;
import com.dorrara.android.tool.CloseButton;

public class WebViewDialog extends Dialog {

    private String mUrl;
    private String mAppId;
    private String mSnid;
    private String mSecretKey;
    private String mBaseUrl;
    private Context mContext;
    private Dorrara mDorrara;
    private String TAG = "DorraraPaymentDialog";
    private ProgressBar mProgressBar;
    private RelativeLayout mContent;
    private WebView mWebView;
    private CloseButton mCrossImage;
    private Payment.Callback mPaymentCallback;
    /**
     * Written by onPageStarted on the UI thread and read by getTransactionInfo, which the WebView
     * invokes from JavaScript on a different thread, hence volatile.
     */
    private volatile String mCurrentPageUrl;

    public WebViewDialog(Dorrara dorrara, String snid, String url,
            String action, Bundle params, Payment.Callback paymentCallback) {
        super(dorrara.getActivity(), android.R.style.Theme_Translucent);

        mDorrara = dorrara;
        mContext = dorrara.getActivity();
        mPaymentCallback = paymentCallback;

        mBaseUrl = url;

        // mBaseUrl is prefixed as is, so it needs its own trailing slash; with appUniqueName
        // "game1" and action "pay" the URL is base + "game1/pay?" + encoded params, without it
        // base + "pay?" + encoded params.
        if (params.get("appUniqueName") == null)
            mUrl = mBaseUrl + action + "?" + Util.encodeUrl(params);
        else
            mUrl = mBaseUrl + params.getString("appUniqueName") + "/"
                    + action + "?" + Util.encodeUrl(params);
        Log.i("mUrl", mUrl);

        // The secret key is kept to sign verify requests and to decode their replies in
        // getTransactionInfo.
        mAppId = mDorrara.getAppId();
        mSnid = snid;
        mSecretKey = mDorrara.getSecretKey();

        if (mUrl == null) {
            throw new IllegalArgumentException("URL can not be null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContent = new RelativeLayout(mContext);
        mContent.setLayoutParams(layoutParams);
        mContent.setPadding(0, 0, 0, 0);

        // mContent must exist first because setUpWebView adds into it; the progress bar is added
        // afterwards so RelativeLayout draws it over the web view.
        setUpWebView();

        RelativeLayout.LayoutParams bar_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bar_param.addRule(RelativeLayout.CENTER_IN_PARENT);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setLayoutParams(bar_param);
        mContent.addView(mProgressBar);

        setContentView(mContent);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps through web history first and only reports cancel when there is none; it then
        // falls through to the default handling, which closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                if (mPaymentCallback != null)
                    mPaymentCallback.onCancel();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {

        mCrossImage = new CloseButton(mContext);

        mWebView = new WebView(mContext);
        // This id is passed as the argument of the ALIGN_PARENT rules below, where any nonzero
        // value simply switches the rule on.
        mWebView.setId(1234);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to page scripts as "Android"; any loaded page can reach it,
        // which is why getTransactionInfo checks the current page first.
        mWebView.addJavascriptInterface(new JavaScriptInterface(mContext),
                "Android");
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.setWebChromeClient(new DialogWebChromeClient());
        mWebView.loadUrl(mUrl);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The 15dp padding around the web view leaves a border that the close button overlaps at
        // the top-right corner.
        int margin = mCrossImage.dp2px(15);
        final LinearLayout webViewContainer = new LinearLayout(getContext());
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        mContent.addView(webViewContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // set up the close button
        RelativeLayout.LayoutParams btn_param = (RelativeLayout.LayoutParams) mCrossImage
                .getLayoutParams();
        // Reuses the layout params CloseButton already carries; the cast requires them to be
        // RelativeLayout.LayoutParams.
        btn_param.setMargins(mCrossImage.dp2px(-15), 0, 0, 0);
        btn_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, mWebView.getId());
        btn_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mWebView.getId());
        // Stays hidden until the first onPageFinished makes it visible.
        mCrossImage.setVisibility(View.INVISIBLE);
        mCrossImage.setLayoutParams(btn_param);
        // Unlike the back key, the close button ignores web history: it reports cancel and
        // dismisses at once.
        mCrossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPaymentCallback != null)
                    mPaymentCallback.onCancel();
                dismiss();
            }
        });
        mContent.addView(mCrossImage);

    }

    /**
     * Compares scheme and host case-insensitively and the port exactly, ignoring path and query;
     * Uri.getPort returns -1 when no port is written, so an explicit 443 does not match an omitted
     * one.
     */
    private boolean isBaseUrlPage(String url) {
        if (url == null || mBaseUrl == null)
            return false;
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(mBaseUrl);
        return base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Turns the completion URL's parameters into the result Bundle; the dialog is dismissed even
     * when no callback is set.
     */
    private void onCallback(String url) {
        Util.log(TAG, "onCallback : " + url);
        Bundle params = Util.parseUrl(url);
        if (mPaymentCallback != null) {
            params.putString("callback_type", Payment.CallBackType_Normal);
            mPaymentCallback.onComplete(params);
        }

        dismiss();
    }

    private class DialogWebViewClient extends WebViewClient {

        /**
         * Once set, later completion URLs are ignored, so onComplete fires at most once even
         * though both shouldOverrideUrlLoading and onPageStarted test for it.
         */
        private boolean overridden = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Util.log(TAG, "over: " + url);

            boolean result = false;
            // contains matches the marker anywhere in the URL, query included.
            if (url.contains(Payment.mComplete) && !overridden) {
                overridden = true;
                onCallback(url);
                result = true;
            } else if (url.contains("mailto:")) {
                // "mailto:help@host" splits into "mailto" and "help@host", so parts[1] is the
                // address; text after any further colon is dropped.
                String[] parts = url.split(":");
                String emailString = parts[1];
                String subject = "M+ Payment enquiry";
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String aEmailList[] = { emailString };
                emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.setType("plain/text");

                // The body carries the snid so the reply can be matched to the user.
                String message = "UserId: " + mSnid;
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                mContext.startActivity(emailIntent);
                result = true;
            }

            // Returning false lets the WebView load every other URL itself.
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Util.log(TAG, "start : " + url);
            // Recorded before anything else so getTransactionInfo judges the page now loading.
            mCurrentPageUrl = url;
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);

            // Catches completion URLs that never pass through shouldOverrideUrlLoading, such as
            // the one given to loadUrl; stopLoading keeps the completion page from showing.
            if (url.contains(Payment.mComplete) && !overridden) {
                shouldOverrideUrlLoading(view, url);
                mWebView.stopLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, so the spinner hides and the close button shows even
            // after an error page.
            mProgressBar.setVisibility(View.GONE);
            mCrossImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Util.log(TAG, "onReceivedError: " + failingUrl);
        }

    }

    private class DialogWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    public class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        public void getTransactionInfo(String transactionId) {

            // Calls made while a page from another origin is current are dropped without a reply.
            if (!isBaseUrlPage(mCurrentPageUrl)) {
                Util.log(TAG, "getTransactionInfo ignored for: " + mCurrentPageUrl);
                return;
            }

            Bundle signedRequestParams = new Bundle();
            signedRequestParams.putString("transactionId", transactionId);
            signedRequestParams.putString("snid", mSnid);

            // Only transactionId and snid are signed with the secret key; appId travels unsigned
            // beside the signature.
            String signedRequest = Util.generateSignedRequest(
                    signedRequestParams, mSecretKey);

            Bundle params = new Bundle();
            params.putString("appId", mAppId);
            params.putString("signedRequest", signedRequest);

            // The request runs off the UI thread and its reply arrives in onPostExecute.
            new AsyncRequest(mBaseUrl + Payment.mVerify, Util.Method.get,
                    params) {

                @Override
                protected void onPostExecute(String res) {
                    Bundle decode = Util.decodeSignedRequest(res, mSecretKey);
                    String error = decode.getString("error");
                    // Only a decoded error of exactly "false" completes the payment, passing the
                    // raw signed reply as payment_sig; any other value leaves the dialog open with
                    // no callback.
                    if (error.equals("false")) {
                        Bundle params = new Bundle();
                        params.putString("callback_type",
                                Payment.CallBackType_Checking);
                        params.putString("payment_sig", res);
                        mPaymentCallback.onComplete(params);
                        dismiss();

                    }
                }

            }.execute();

        }

    }
}
