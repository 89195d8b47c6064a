/*
 * Holds a file's name, path and modification time, all fixed at construction, plus a mutable
 * selected flag that starts false.
 */
package com.lorlavel.contactsapp.model;

public final class FileEntry {

    private final String name;
    private final String path;
    /**
     * The value is stored exactly as the caller passes it; nothing here converts or checks its
     * units.
     */
    private final long modifiedTime;
    private boolean selected;

    public final long getModifiedTime() {
        return modifiedTime;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }


    public FileEntry(String name, String path, long modifiedTime) {
        this.name = name;
        this.path = path;
        this.modifiedTime = modifiedTime;
    }
}
