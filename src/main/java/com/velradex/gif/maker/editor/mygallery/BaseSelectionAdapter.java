/*
 * Base for RecyclerView adapters that show albums and keep an ordered selection; each added photo
 * becomes a SelectedItem and has its selection counter raised, and clearing resets those counters.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<SelectedItem> selectedItems = new ArrayList<>();
    public int currentAlbumIndex = 0;
    protected List<Album> albums = new ArrayList<>();
    public void addSelectedPhoto(Photo photo) {
        photo.incrementSelection();
        selectedItems.add(new SelectedItem(photo.getPath(), photo));
    }

    public void setCurrentAlbum(int currentAlbumIndex) {
        this.currentAlbumIndex = currentAlbumIndex;
    }

    /**
     * currentAlbumIndex must be a valid index into albums, or this throws.
     */
    public List<Photo> getCurrentAlbumPhotos() {
        return albums.get(currentAlbumIndex).getPhotos();
    }

    /**
     * Resets the counters first, while the items still reference their photos.
     */
    public void clearSelection() {
        for (SelectedItem s : selectedItems) {
            s.getPhoto().setSelectionOrder(0);
        }
        selectedItems.clear();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<SelectedItem> getSelectedItems() {
        return selectedItems;
    }
    public List<Album> getAlbums() {
        return albums;
    }
}
