/*
 * Holds, in static fields, the state that the home screen, camera, picker and editor share instead
 * of passing it through intents. MainActivity reads whichever list sourceType names:
 * selectedFrames for the camera, selectedImages for the gallery, imagePaths otherwise. The lists
 * are final, so they are cleared and refilled and never replaced, which keeps
 * MainActivity.photoItems pointing at sessionItems.
 */
package com.velradex.gif.maker.editor;

import java.util.ArrayList;

/**
 * What one GIF is made of while the app runs: the frames, photos and paths that each flow gathers,
 * where they came from, and the flags that tell the screens how they were opened.
 */
public class AppSession {

    public enum PickModeType { FROMCEMERA, FROMVIDEO, FROMGALLERY }

    public enum ChoiceMode { MULTIPLE }

    public enum PickerType { PhotoPickerActivity2 }

    public static PickModeType sourceType;
    /**
     * Set when the editor opens the camera for more frames, so the camera returns its shots
     * instead of opening a new editor; cleared when home opens the camera.
     */
    public static boolean adShown;
    /**
     * Set when the editor opens the picker to add photos, cleared when home opens it.
     */
    public static boolean frameMode;
    public static final ArrayList<FrameItem> frames = new ArrayList<>();
    public static final ArrayList<FrameItem> selectedFrames = new ArrayList<>();
    public static final ArrayList<String> selectedImages = new ArrayList<>();
    public static final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * One path per frame in the editor; MainActivity.photoItems is this same list.
     */
    public static final ArrayList<String> sessionItems = new ArrayList<>();

    /**
     * Makes a new FrameItem for each item, carrying only its path, so changing the returned items
     * leaves the input's items alone; an empty input gives an empty list.
     */
    public static ArrayList<FrameItem> copyFrames(ArrayList<FrameItem> items) {
        ArrayList<FrameItem> copies = new ArrayList<>();
        for (FrameItem item : items) {
            FrameItem copy = new FrameItem();
            copy.setPath(item.getPath());
            copies.add(copy);
        }
        return copies;
    }
}
