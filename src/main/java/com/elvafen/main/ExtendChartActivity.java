/*
 * Shows a web page in a WebView. The URL arrives as a string extra under EXTEND_CHAR_CODE, and the
 * view is set up with JavaScript, DOM storage and a fixed user agent before loading it; the close
 * button ends the activity.
 */
package com.elvafen.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.elvafen.R;

public class ExtendChartActivity extends AppCompatActivity {

    private static final String TAG = "***ExtendChartActivity";
    /**
     * Intent extra key under which the caller passes the page URL.
     */
    public static final String EXTEND_CHAR_CODE = "EXTEND_CHAR_CODE";

    private WebView chartWebView;
    private String link;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_extend_chart);

        Bundle extrasGet = getIntent().getExtras();
        if (extrasGet != null) {
            // link stays null when the intent carries no extras.
            link = extrasGet.getString(EXTEND_CHAR_CODE);
            Log.d(TAG, "got str code: " + link);
        }

        chartWebView = (WebView) findViewById(R.id.chartWebView);
        chartWebView.getSettings().setUserAgentString("Chrome/96.0.4664.110");
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        chartWebView.setWebViewClient(new WebViewClient());
        chartWebView.setWebChromeClient(new WebChromeClient());
        // Drops cached resources, including those on disk, so each opening fetches the page again.
        chartWebView.clearCache(true);
        chartWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        chartWebView.getSettings().setJavaScriptEnabled(true);
        chartWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chartWebView.getSettings().setGeolocationEnabled(false);
        chartWebView.getSettings().setDomStorageEnabled(true);
        chartWebView.loadUrl(link);

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the previous one.
                finish();
            }
        });
    }
}
