/*
 * Plain holder of one path, read by AppSession.copyFrames and MainActivity.sourcePaths.
 */
package com.velradex.gif.maker.editor;

/**
 * One camera shot, by the path of its file.
 */
public class FrameItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
