package org.ralsalor.referandearn.model;

/**
 * An app with its name and its image as Base64 text.
 */
public class AllApps {
    private String name;
    /**
     * Base64 of the image bytes. Text that isn't Base64 shows no bitmap (see AdaptersTest).
     */
    private String image;

    public AllApps(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
