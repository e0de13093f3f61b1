/*
 * Treats the view's visibility as the panel's only state, so isOpen is false for both INVISIBLE
 * and GONE.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.view.View;

/**
 * A folder list that slides over the picker: open while its view shows.
 */
public class FolderPanel {
    private final View view;

    public FolderPanel(View view) {
        this.view = view;
    }

    public boolean isOpen() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the list, then runs onClosed.
     */
    public void close(Runnable onClosed) {
        // Hidden before onClosed runs, so onClosed already sees isOpen as false.
        view.setVisibility(View.GONE);
        onClosed.run();
    }
}
