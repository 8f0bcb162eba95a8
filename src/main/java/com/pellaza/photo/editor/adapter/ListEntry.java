/*
 * Row data for the adapters: an asset file name, and a selected flag where "1" means chosen.
 */
package com.pellaza.photo.editor.adapter;

public class ListEntry {

    public String selected;
    public String assetName;

    public ListEntry(int position, String selected, String assetName) {
        this.selected = selected;
        this.assetName = assetName;
    }
}
