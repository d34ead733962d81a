/*
 * Carries one photo string through a getter and setter; null until set.
 */
package com.ellalio.healthbus.model.response;

public class PhotoResponse {
    String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
