/*
 * Opens the 'link' intent extra in a WebView with JavaScript on, showing the link as the title and
 * a loading overlay until the page finishes. The client attached in onCreate then replaces the
 * title with the page's own title and hides the overlay, and the back frame closes the screen.
 * Each resume logs a screen view to Firebase Analytics, or writes an error log when the analytics
 * instance is missing.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.R;

public class ActivityWebView extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    FrameLayout conLoading, conBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Bundle bundles = getIntent().getExtras();
        // Stays empty when the intent carries no extras.
        String gelen_link = "";

        if (bundles != null) {
            gelen_link = (String) bundles.get("link");
        }

        TextView txtBaslik = findViewById(R.id.txtBaslik);
        WebView webView = findViewById(R.id.webView1);
        conLoading = findViewById(R.id.conLoading);
        conBack = findViewById(R.id.conBack);

        txtBaslik.setText(gelen_link);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(gelen_link);

        webView.setWebViewClient(new WebViewClient() {
            // Runs on each finished page, not only the first, so every page replaces the shown
            // title and hides the overlay again.
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("asd", view.getTitle());
                txtBaslik.setText(view.getTitle());
                conLoading.setVisibility(View.GONE);
            }

        });

        conBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "WebView");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityWebView");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } else {
            Log.e("ActivityWebView", "FirebaseAnalytics not initialized");
        }
    }




    /**
     * Loads each requested URL in the same view and returns true to mark the navigation as
     * handled; its finish callback only prints a line to standard output.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
        }
    }

}
