/*
 * One downloadable picture of a category. type holds the owning category id, id is that category
 * id times 1000 plus the picture's position, and status turns 1 once its file exists locally.
 */
package com.welnolix.manscamera.data;

public class Sticker {

    public int type;                          //所属分类 id
    public int id;
    public int status = 0;                    //0本地没有, 1已下载

    public String categoryTag;
    public String imageName;
    public String thumbnailImageName;
    public int pro;


    public Sticker(int type, int id, String categoryTag, String imageName, String thumbnailImageName) {
        this.type = type;
        this.id = id;
        this.categoryTag = categoryTag;
        this.imageName = imageName;
        this.thumbnailImageName = thumbnailImageName;
    }
}
