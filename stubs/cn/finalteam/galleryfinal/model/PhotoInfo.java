// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which Maven Central does not serve.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * A picture chosen in the gallery or taken with the camera: the path of its file.
 */
public class PhotoInfo implements Serializable {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
