/*
 * One content category as read from a store JSON entry. Its id is its index in DataManager's list,
 * typeId is the position of its type name in DataManager.funcName, and parseJson sets shopCategory
 * afterwards to the store type it came from.
 */
package com.welnolix.manscamera.data;

public class Category {

    public int id;
    public int typeId;
    public String type;
    public boolean pro;
    public String name;
    public String color;

    public String coverImage;
    public String coverName;
    public String shopCategory;

    public int status;      // 0未全部下载; 1已全部下载; 2正在下载

    public Category(int id, String type, boolean pro, String name, String color, String coverImage,String coverName) {
        this.id = id;
        this.type = type;
        this.pro = pro;
        this.name = name;
        this.color = color;
        this.coverImage = coverImage;
        this.typeId = DataManager.getIdFromTypeName(type);
        this.coverName=coverName;
    }

}
