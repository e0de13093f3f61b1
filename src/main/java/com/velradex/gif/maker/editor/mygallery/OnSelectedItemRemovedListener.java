/*
 * Reports a selected item removed from the strip, with its position.
 */
package com.velradex.gif.maker.editor.mygallery;

public interface OnSelectedItemRemovedListener {
    void onSelectedItemRemoved(int adapterPosition, SelectedItem selectedItem);
}
