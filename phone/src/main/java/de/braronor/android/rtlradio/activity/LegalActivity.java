/*
 * Shows one of three bundled HTML pages (imprint, privacy or contact) in a WebView. The page is
 * picked by the "resource" intent extra, which also sets the matching title and the screen name
 * reported to Tag Manager. Any link clicked inside a page is passed to the app that handles
 * ACTION_VIEW for that URL instead of opening in the WebView. A ToolbarPlayerManager lives as long
 * as the activity and is released in onDestroy.
 */
package de.braronor.android.rtlradio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

public class LegalActivity extends NavigationActivity  {

    private ToolbarPlayerManager playerManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        playerManager = new ToolbarPlayerManager(this);

        WebView webview = (WebView) findViewById(R.id.legal_webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so the page never
                // changes in place.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        String res = getIntent().getStringExtra("resource");

        // A value other than the three cases leaves the WebView blank and the title unchanged, and
        // no screen event is sent.
        switch(res){
            case "imprint":
                setTitle(R.string.legal_imprint);
                webview.loadUrl("file:///android_asset/legal/imprint.html");
                RadioApplication.gtmScreen("Impressum");
                break;
            case "privacy":
                setTitle(R.string.legal_privacy);
                webview.loadUrl("file:///android_asset/legal/privacy.html");
                RadioApplication.gtmScreen("Datenschutz");
                break;
            case "contact":
                setTitle(R.string.legal_contact);
                webview.loadUrl("file:///android_asset/legal/contact.html");
                RadioApplication.gtmScreen("Feedback");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        playerManager.destroy();
        super.onDestroy();
    }
}
