/*
 * Mutable holder for update data: a package name, a link, a message text, a must-update flag and
 * an ads flag. The constructor sets every field, and each field has its own getter and setter. No
 * value is checked, so each string keeps whatever the caller passed in, null or empty included.
 */
package com.telbeRix.securetextmessage.downloads;

public class UAObject {
    private String packageUpdate;
    private String linkUpdate;
    private String messageUpdate;
    /**
     * The accessors for this field drop the "is" prefix and are named isMustUpdate and
     * setMustUpdate, and the ads flag follows the same pattern with isAds and setAds.
     */
    private boolean isMustUpdate;
    private boolean isAds;

    public UAObject(String packageUpdate, String linkUpdate, String messageUpdate, boolean isMustUpdate, boolean isAds) {
        this.packageUpdate = packageUpdate;
        this.linkUpdate = linkUpdate;
        this.messageUpdate = messageUpdate;
        this.isMustUpdate = isMustUpdate;
        this.isAds = isAds;
    }

    public String getPackageUpdate() {
        return packageUpdate;
    }

    public void setPackageUpdate(String packageUpdate) {
        this.packageUpdate = packageUpdate;
    }

    public String getLinkUpdate() {
        return linkUpdate;
    }

    public void setLinkUpdate(String linkUpdate) {
        this.linkUpdate = linkUpdate;
    }

    public String getMessageUpdate() {
        return messageUpdate;
    }

    public void setMessageUpdate(String messageUpdate) {
        this.messageUpdate = messageUpdate;
    }

    public boolean isMustUpdate() {
        return isMustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        isMustUpdate = mustUpdate;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }
}
