/*
 * Describes one local image by id, path, bucketName and a long takeDate; the constructor leaves
 * isChecked at false.
 */
package com.tortelin.bean;

public class ImageModel {
    public String id = "";
    public String path = "";
    public String bucketName = "";
    public long takeDate = 0;
    public boolean isChecked = false;

    public ImageModel(String id, String path, String bucketName, long takeDate) {
        this.id = id;
        this.path = path;
        this.bucketName = bucketName;
        this.takeDate = takeDate;
    }
}
