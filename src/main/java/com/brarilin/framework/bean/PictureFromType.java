package com.brarilin.framework.bean;

/**
 * Where a chosen picture comes from: the camera, the album, or the crop of one of them.
 */
public enum PictureFromType {
    Camera, Alum, CropImage
}
