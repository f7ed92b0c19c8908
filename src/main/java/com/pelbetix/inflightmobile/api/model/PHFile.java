/*
 * Holds a file's name and size in bytes as a plain mutable bean; VideoFile extends it with
 * video-specific data, and Gson serializes both classes in the upload payload.
 */
package com.pelbetix.inflightmobile.api.model;

public class PHFile {

    private String filename;
    private long filesizeInBytes;

    public PHFile(String filename, long filesizeInBytes) {
        this.filename = filename;
        this.filesizeInBytes = filesizeInBytes;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesizeInBytes() {
        return filesizeInBytes;
    }

    public void setFilesizeInBytes(long filesizeInBytes) {
        this.filesizeInBytes = filesizeInBytes;
    }
}
