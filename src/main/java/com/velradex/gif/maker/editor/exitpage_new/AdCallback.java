/*
 * What AdLoader tells once its content ad has arrived.
 */
package com.velradex.gif.maker.editor.exitpage_new;

public interface AdCallback {
    void onAdLoaded();
}
