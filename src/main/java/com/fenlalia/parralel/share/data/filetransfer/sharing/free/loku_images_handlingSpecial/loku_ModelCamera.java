package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

/**
 * One camera image in the date-grouped grid: its path and whether it is selected.
 */
public class loku_ModelCamera {
    private String cam_img_path;
    private boolean isCamSelected;

    public loku_ModelCamera(String cam_img_path, boolean isCamSelected) {
        this.cam_img_path = cam_img_path;
        this.isCamSelected = isCamSelected;
    }

    public String getCam_img_path() {
        return cam_img_path;
    }

    public boolean getIsCamSelected() {
        return isCamSelected;
    }

    public void setIsCamSelected(boolean isCamSelected) {
        this.isCamSelected = isCamSelected;
    }
}
