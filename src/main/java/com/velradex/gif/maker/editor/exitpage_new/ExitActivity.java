/*
 * Fills the ad view with the preloaded ad's headline and makes it visible only when
 * LauncherActivity reports an ad loaded; otherwise the ad view keeps its layout visibility.
 */
package com.velradex.gif.maker.editor.exitpage_new;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.activities.LauncherActivity;

/**
 * Exit page, opened by LauncherActivity, which finishes however this page is left. Shows the ad
 * that AdLoader preloaded, when it has loaded.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        if (LauncherActivity.isAdLoaded()) {
            NativeContentAdView adView = findViewById(R.id.exit_ad);
            TextView headline = findViewById(R.id.exit_ad_headline);
            // Relies on AdLoader.loadedAd being set whenever isAdLoaded is true.
            headline.setText(AdLoader.loadedAd.getHeadline());
            // The headline view is registered before setNativeAd so that binding the ad covers it.
            adView.setHeadlineView(headline);
            adView.setNativeAd(AdLoader.loadedAd);
            adView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
