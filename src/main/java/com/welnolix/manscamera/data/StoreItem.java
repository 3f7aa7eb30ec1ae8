package com.welnolix.manscamera.data;

public class StoreItem {

    public int id;
    public int status;
    public int catogery;

    /**
     * Argument order is id, catogery, status, which differs from the field order, so positional
     * calls must follow this signature.
     */
    public StoreItem(int id, int catogery, int status) {
        this.id = id;
        this.status = status;
        this.catogery = catogery;
    }
}
