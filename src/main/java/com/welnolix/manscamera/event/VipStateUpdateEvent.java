/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.welnolix.manscamera.event;

public class VipStateUpdateEvent {
}
