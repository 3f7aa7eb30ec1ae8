package com.welnolix.manscamera.data;

public class StoreItem {

    public int id;
    public int status;
    public int category;

    /**
     * Argument order is id, category, status, which differs from the field order, so positional
     * calls must follow this signature.
     */
    public StoreItem(int id, int category, int status) {
        this.id = id;
        this.status = status;
        this.category = category;
    }
}
