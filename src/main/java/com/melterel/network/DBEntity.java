/*
 * Names four entity kinds; reordering them changes each constant's ordinal() value.
 */
package com.melterel.network;

/**
 * db entity
 *
 */
public enum DBEntity {
    USER, DEVICE, DEVICELINKUSER,CURRENTUSER;

}
