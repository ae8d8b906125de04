/*
 * Holds the settings for one survey entry: priority, title, subtitle, image and target URLs, a
 * label, and visible, rewarded, required and skippable flags. The single constructor sets every
 * value, and getters read them back. No setter exists, so an instance keeps the values it was
 * built with.
 */
package com.pollfish.survey;

public class SurveyOptions {

    private int priority;
    private String title;
    private String subtitle;
    private boolean skippable;
    private String imageUrl;
    /**
     * This false initializer is always replaced, because the only constructor assigns visible from
     * its argument; the same holds for required.
     */
    private boolean visible = false;
    private boolean rewarded;
    private String targetUrl;
    private boolean required = false;
    private String label;

    public SurveyOptions(int priority, String title, String subtitle,
                         boolean skippable, String imageUrl, boolean visible, boolean rewarded,
                         String targetUrl, String label, boolean required) {

        // Arguments are stored as given, with no null or range check, so a null title or URL comes
        // back as null from its getter.
        this.priority = priority;
        this.title = title;
        this.subtitle = subtitle;
        this.skippable = skippable;
        this.imageUrl = imageUrl;
        this.visible = visible;
        this.rewarded = rewarded;
        this.targetUrl = targetUrl;
        this.label = label;
        this.required = required;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isRequired() {
        return required;
    }

    public String getLabel() {
        return label;
    }

}
