/*
 * Plain holder filled through its setters; both fields stay null until set.
 */
package com.android.gallery;

/**
 * One entry of the more-apps list: its logo file name and the link it opens.
 */
public class MoreAppItem {
    private String logo;
    private String linkPath;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }
}
