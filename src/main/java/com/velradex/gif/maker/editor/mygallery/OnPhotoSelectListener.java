/*
 * Reports a photo chosen in the grid, with position and selection counts.
 */
package com.velradex.gif.maker.editor.mygallery;

public interface OnPhotoSelectListener {
    void onPhotoSelected(int adapterPosition, Photo photo, int selectionSize, int selectionOrder);
}
