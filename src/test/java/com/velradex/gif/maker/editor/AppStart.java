/*
 * Builds LauncherActivity through its full create-to-resume cycle under Robolectric and writes the
 * toolbar title, each drawer menu title and the class of the fragment in container_body to
 * standard output. Nothing is asserted, so nothing here can fail on wrong content.
 */
package com.velradex.gif.maker.editor;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.velradex.gif.maker.editor.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what the first screen shows.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer item: " + drawer.getItem(i).getTitle());
        }
        // findFragmentById returns null when no fragment sits in container_body, so this line
        // throws then instead of printing.
        System.out.println("In container_body: "
                + activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass().getSimpleName());
    }
}
