/*
 * Shows a web page in a full-screen WebView, reading its URL from the intent extra stored under
 * NEW_YOUTUBE_LINK and closing when the back button is tapped. JavaScript and DOM storage are
 * switched on, while geolocation is kept off.
 */
package com.elvafen.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.elvafen.R;

public class NewYoutubeActivity extends AppCompatActivity
{
    String linkYoutube ;
    WebView webView;

    /**
     * The URL must be set before the WebView loads it, so the extras are read first; if no extras
     * were supplied, linkYoutube stays null when it is passed to loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_youtube);

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            linkYoutube = extras.getString(NEW_YOUTUBE_LINK);
            Log.d("***NewYoutubeActivity","linkYoutube: "+linkYoutube);
        }

        ImageButton backYoutubeWebView = findViewById(R.id.backYoutubeWeb);
        backYoutubeWebView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.youtubeWebview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.requestFocus();
        webView.loadUrl(linkYoutube);
    }
    /**
     * Callers put the URL under this key; it is not final, so reassigning it would change the key
     * that both sides use.
     */
    public static String NEW_YOUTUBE_LINK = "NEW_YOUTUBE_LINK";
}
