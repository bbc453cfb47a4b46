/*
 * Shows the policy page in a WebView with JavaScript and zoom enabled. A progress bar stays
 * visible until a page finishes loading. The Agree button opens InstallerActivity and finishes
 * this one, so Back does not return here. Nothing about acceptance is stored here.
 */
package com.norrivio.apkautoInstaller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.norrivio.apkautoInstaller.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        progressBar = findViewById(R.id.prgbar);
        progressBar.setVisibility(View.VISIBLE);
        Button btnAgree = findViewById(R.id.agree);
        WebView wv = findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl("https://policy.example/#AutoAPKInstaller");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire for each page loaded, and hiding a view that is already
                // gone has no effect.
                progressBar.setVisibility(View.GONE);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "KEY_TYPE" extra is attached, unlike the launches from MainActivity.
                startActivity(new Intent(PrivacyPolicyActivity.this, InstallerActivity.class));
                finish();
            }
        });
    }
}
