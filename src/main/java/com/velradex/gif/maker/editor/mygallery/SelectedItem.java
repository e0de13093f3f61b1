/*
 * Pairs a selected photo with the path read from it when it was selected.
 */
package com.velradex.gif.maker.editor.mygallery;

public class SelectedItem {
    String path;
    Photo photo;
    public SelectedItem(String path, Photo photo) {
        this.path = path;
        this.photo = photo;
    }
    public String getPath() {
        return path;
    }
    public Photo getPhoto() {
        return photo;
    }
}
