/*
 * Holds one entry of the games feed as built by Instances.getListGame: name, icon URL resolved
 * against the feed, download count, star rating, store link and package. The constructor sets
 * every field once, and the rest is only read.
 */
package com.telbeRix.securetextmessage.instances;

/**
 * A game of the games feed.
 */
public class Game {
    private String name;
    private String urlImage;
    /**
     * Kept as the feed's text, not parsed as a number.
     */
    private String numberDownload;
    private int star;
    private String linkGame;
    private String packageName;

    public Game(String name, String urlImage, String numberDownload, int star, String linkGame, String packageName) {
        this.name = name;
        this.urlImage = urlImage;
        this.numberDownload = numberDownload;
        this.star = star;
        this.linkGame = linkGame;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getNumberDownload() {
        return numberDownload;
    }

    /**
     * 0 to 5.
     */
    public int getStar() {
        return star;
    }

    public String getLinkGame() {
        return linkGame;
    }

    public String getPackageName() {
        return packageName;
    }
}
