package com.welnolix.manscamera.enums;

/**
 * The tools that have a tutorial; the tag matches "tag" in config/tutorials_config.json.
 */
public enum Tutorials {
    CHEST("chest"),
    ABS("abs"),
    ADJUST("adjust");

    private final String tag;

    Tutorials(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
