/*
 * Hosts the home screen inside a navigation drawer and wires the drawer, the action-bar menu and
 * the share, rate and more-apps links. On create it initialises ads, schedules a permission prompt
 * 300 ms later and places the home fragment in the container. It also starts an ad load when the
 * permission is not yet granted and a network is connected. Back closes an open drawer, or else
 * starts the exit screen for a result, and any result under request code 40 finishes this
 * activity. Permission results are passed straight to the home fragment.
 */
package com.velradex.gif.maker.editor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.exitpage_new.AdCallback;
import com.velradex.gif.maker.editor.exitpage_new.AdLoader;
import com.velradex.gif.maker.editor.exitpage_new.ExitActivity;
import com.velradex.gif.maker.editor.permissions.PermissionHelper;
import com.velradex.gif.maker.editor.fragments.HomeFragment;
import com.velradex.gif.maker.editor.ads.AdDisplayHelper;

public class LauncherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Coloured title built in onCreate from three spans. Every title update in this class,
     * including the drawer callbacks and setTitle, uses this value.
     */
    public static CharSequence title;
    /**
     * Set to true by the ad callback and read through isAdLoaded. Because it is static, it keeps
     * its value for the process across activity instances.
     */
    static boolean adLoaded;
    Handler handler = new Handler();
    AdLoader adLoader;
    /**
     * Created with the activity and used as the only home fragment. showFragment places it, and
     * permission results are forwarded to it.
     */
    HomeFragment contentFragment = new HomeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        AdDisplayHelper.initAds(this);

        // The prompt runs on the main thread 300 ms after this post, so it runs after
        // setContentView below has completed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.showPermissionPrompt(LauncherActivity.this,getString(R.string.app_name));
            }
        },300);
        setContentView(R.layout.activity_main);
        // The ad load is attempted only while the permission is not yet granted. loadAd then also
        // requires a connected network.
        if (!PermissionHelper.isPermissionGranted(LauncherActivity.this)){
            loadAd();
        }
        drawerLayout = findViewById(R.id.drawer_layout);

        // Each word's span covers its full length. TextUtils.concat joins the three into one
        // CharSequence and keeps their spans.
        SpannableString content = new SpannableString("Gif ");
        content.setSpan(new ForegroundColorSpan(Color.WHITE), 0, content.length(), 0);

        SpannableString content2 = new SpannableString("Maker ");
        content2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, content2.length(), 0);

        SpannableString content3 = new SpannableString("Editor ");
        content3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(),R.color.White)), 0, content3.length(), 0);

        title = TextUtils.concat(content, content2, content3);

        showFragment(0);
        // Both drawer callbacks reset the shared title and rebuild the options menu, so the action
        // bar looks the same whether the drawer is open or closed.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.setDrawerIndicatorEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        SpannableString contentRate = new SpannableString("Rate Us");

        contentRate.setSpan(new ForegroundColorSpan(Color.GREEN), 0, contentRate.length(), 0);
        SpannableString contentShare = new SpannableString("Share App");

        contentShare.setSpan(new ForegroundColorSpan(Color.RED), 0, contentShare.length(), 0);
        SpannableString contentLike = new SpannableString("F Like");

        contentLike.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(),R.color.Cyan)), 0, contentLike.length(), 0);
        SpannableString contentMoreApps = new SpannableString("More Apps");

        contentMoreApps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.framecolor)), 0, contentMoreApps.length(), 0);

        // The header logo is loaded with Glide. Four drawer items, looked up by id, get coloured
        // span titles that replace their menu titles.
        NavigationView navigationView =  findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        ImageView imageView = headerView.findViewById(R.id.logo);
        if (imageView != null) {
            Glide.with(this).load(R.drawable.logo1).into(imageView);
        }
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.rate_us).setTitle(contentRate);
        menu.findItem(R.id.share).setTitle(contentShare);
        menu.findItem(R.id.fb).setTitle(contentLike);
        menu.findItem(R.id.more_apps).setTitle(contentMoreApps);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Items are taken by position 0, 1 and 2, so their order in menu_main decides which item
        // gets which coloured title.
        MenuItem menuItem = menu.getItem(0);
        SpannableString spannableString = new SpannableString("Share App");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);
        MenuItem menuItem2 = menu.getItem(1);
        SpannableString spannableStringRate = new SpannableString("Rate App");
        spannableStringRate.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStringRate.length(), 0);
        menuItem2.setTitle(spannableStringRate);
        MenuItem menuItem3 = menu.getItem(2);
        SpannableString spannableStringMoreApps = new SpannableString("More Apps");
        spannableStringMoreApps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.clickColor2)), 0, spannableStringMoreApps.length(), 0);
        menuItem3.setTitle(spannableStringMoreApps);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first. Only other items reach the id checks
        // below, and unmatched ids fall through to super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.more) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps)));
            startActivity(browserIntent);
            return true;
        } else if (id == R.id.share) {
            String subject = getString(R.string.share_app);
            String text = getString(R.string.share_text_prefix) + getString(R.string.app_url);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // The share chooser uses the activity title as its heading. The shared text is the
            // prefix string followed by the app URL.
            startActivity(Intent.createChooser(shareIntent, getTitle()));
            return true;
        } else if (id == R.id.rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the link by whether the package manager finds the named package. If it is found, the
     * fb_installed string is used. Any exception, such as the package being absent, selects
     * fb_not_installed.
     */
    public static Intent getFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_installed)));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_not_installed)));
        }
    }

    /**
     * Only position 0 is handled: it replaces the container's content with the home fragment and
     * sets the shared title. Any other position does nothing.
     */
    private void showFragment(int position) {
        switch (position) {

            case 0:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_body, contentFragment);
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(title);
                break;
        }
    }

    /**
     * Ignores its argument and always applies the shared title, so callers cannot change the
     * action-bar text through this method.
     */
    public void setTitle(CharSequence text) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Called after state is restored so the drawer indicator matches whether the drawer is open.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
            // Request code 40 ties this launch to onActivityResult, which finishes the launcher
            // whatever result code comes back.
            startActivityForResult(intent,40);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rate_us) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
        } else if (id == R.id.share) {
            String subject = getString(R.string.share_app);
            String text = getString(R.string.share_text_prefix) + getString(R.string.app_url);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, getTitle()));
        } else if (id == R.id.fb) {
            startActivity(getFacebookIntent(getApplicationContext()));
        } else if (id == R.id.more_apps) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps))));
        }
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
          // Every request code goes to the home fragment, including codes it did not start itself.
          contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40)
        {
            finish();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts an ad load only while a network is connected. Otherwise nothing happens and adLoaded
     * keeps its current value.
     */
    private void loadAd(){
        if (isNetworkAvailable(getApplicationContext())){
            showAd();
        }
    }

    private void showAd() {
        AdCallback adCallback = new AdCallback() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }
        };
        adLoader=new AdLoader(getApplicationContext(),adCallback);
        adLoader.start();
    }

    /**
     * A network counts as available only when there is an active network and it reports connected.
     * Having no active network gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        return false;
    }

    public static boolean isAdLoaded() {
        return adLoaded;
    }
}
