/*
 * Mutable holder for one tutorial entry, with a getter and setter for each of its four string
 * fields; a field stays null until it is set.
 */
package com.welnolix.manscamera.bean;

/**
 * One entry of config/tutorials_config.json: name is the video file under tutorials/.
 */
public class TutorialBean {
    /**
     * Matched against Tutorials.getTag to find a tool's entry.
     */
    private String tag;
    private String name;
    private String title;
    private String detail;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
