/*
 * Serializable holder for one photo path String; the getter returns the last value set, or null.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class PhotoPath implements Serializable{
        private String photopath;//照片路径

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }


}
