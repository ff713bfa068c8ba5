package com.brarilin.framework.bean;

/**
 * Where a chosen picture comes from: the camera or the album.
 */
public enum PictureFromType {
    Camera, Alum
}
