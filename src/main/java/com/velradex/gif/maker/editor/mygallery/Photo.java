/*
 * Gallery photo identified by its integer id; selectionOrder counts how many times it is currently
 * selected and never drops below zero.
 */
package com.velradex.gif.maker.editor.mygallery;

public class Photo {
    private int id;
    private String path;
    private int selectionOrder;
    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }
    public Photo() {
    }


    /**
     * Only id decides equality and the hash, so path and selection state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Photo)) {
            return false;
        } else {
            Photo p = (Photo) obj;

            return id == p.id;
        }
    }

    @Override
    public int hashCode() {
        return id;
    }
    public String getPath() {
        return path;
    }

    public int getSelectionOrder() {
        return selectionOrder;
    }
    public void setSelectionOrder(int i) {
        selectionOrder = i;
    }
    public void incrementSelection() {
        selectionOrder++;
    }
    /**
     * At zero the call leaves the counter unchanged.
     */
    public void decrementSelection() {
        if (selectionOrder > 0)
            selectionOrder--;
    }
}
