/*
 * Wraps the file path of one saved picture for SavedPicAdapter.
 */
package com.pellaza.photo.editor.adapter;

public class SavedPic {
    public String path;

    public SavedPic(int position, String path) {
        this.path = path;

    }
}
