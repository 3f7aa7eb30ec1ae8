/*
 * Plain data holder for one home-screen entry, with public mutable fields.
 */
package com.welnolix.manscamera.data.model;

public class HomeFunctionModel {
    public String imageUrl;
    public String functionName;
    public String functionNameEn;
    public String funcUrl;
}
