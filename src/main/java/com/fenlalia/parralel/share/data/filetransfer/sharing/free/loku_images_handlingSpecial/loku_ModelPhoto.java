package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

/**
 * An image folder (name and the path of one image in it, used as its picture) or, inside an
 * opened folder, one image (its path). The flag marks the folder or image as selected.
 */
public class loku_ModelPhoto {
    private String floder_name;
    private String folder_pic;
    private String images_path;
    private boolean isImageSel;

    public String getFloder_name() {
        return floder_name;
    }

    public void setFloder_name(String floder_name) {
        this.floder_name = floder_name;
    }

    public String getFolder_pic() {
        return folder_pic;
    }

    public void setFolder_pic(String folder_pic) {
        this.folder_pic = folder_pic;
    }

    public String getImages_path() {
        return images_path;
    }

    public void setImages_path(String images_path) {
        this.images_path = images_path;
    }

    public boolean getisImageSel() {
        return isImageSel;
    }

    public void setIsImageSel(boolean isImageSel) {
        this.isImageSel = isImageSel;
    }
}
