// Stand-in for com.theartofdev.edmodo.cropper.CropImageView: only the guidelines option callers pass
// (the image cropper library is not served by any registry reachable here).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    /** When the crop guidelines are shown. */
    public enum Guidelines {
        ON
    }
}
