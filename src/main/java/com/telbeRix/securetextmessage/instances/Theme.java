package com.telbeRix.securetextmessage.instances;

import java.io.File;

/**
 * A theme of the themes feed: its thumbnail, its picture and the local file it downloads to.
 */
public class Theme {
    private String thumb;
    private String urlPicture;
    private File file;

    public Theme(String thumb, String urlPicture, File file) {
        this.thumb = thumb;
        this.urlPicture = urlPicture;
        this.file = file;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrlPicture() {
        return urlPicture;
    }

    public File getFile() {
        return file;
    }

    /**
     * True once the picture has been saved to the file; it checks the disk on every call, and the
     * file must not be null.
     */
    public boolean isDownloaded() {
        return file.exists();
    }
}
