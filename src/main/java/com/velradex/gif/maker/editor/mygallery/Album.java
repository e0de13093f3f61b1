/*
 * Holds one gallery folder: its bucket id and path, display fields, and an ordered list of photos
 * that callers fill through addPhoto or by changing the list returned from getPhotos directly.
 */
package com.velradex.gif.maker.editor.mygallery;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String bucketId;
    private String name;
    private String path;
    private long dateAdded;
    private List<Photo> photos;
    public Album() {
        photos = new ArrayList<Photo>();
    }
    /**
     * Two albums are equal when both bucket id and path match; name, date and photos are ignored.
     * Both fields must be set before comparing, because they are dereferenced here and in
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Album)) {
            return false;
        } else {
            Album p = (Album)obj;
            return bucketId.equals(p.bucketId) && path.equals(p.path);
        }
    }
    /**
     * Combines the same two fields as equals so that equal albums hash alike.
     */
    @Override
    public int hashCode() {
        return bucketId.hashCode() * 31 + path.hashCode();
    }
    public void setBucketId(String s) {
        bucketId = s;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setDateAdded(long i) {
        dateAdded = i;
    }
    public List<Photo> getPhotos() {
        return photos;
    }
    /**
     * Keeps the photo order, so index i of the result is the path of photo i.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<String> (photos.size());
        for (Photo p : photos) {
            paths.add(p.getPath());
        }
        return paths;
    }
    public void addPhoto(Photo photo) {
        photos.add(photo);
    }
}
