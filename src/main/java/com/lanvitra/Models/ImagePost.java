/*
 * Builds a post whose images come from one pipe-separated string of file names. After the base
 * Post fields are set, each name becomes a SingleProductImage in imagesAList.
 */
package com.lanvitra.Models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class ImagePost extends Post implements Serializable {
    private ArrayList<SingleProductImage> imagesAList = new ArrayList<>();

    public ImagePost() {
    }

    public ImagePost(String postId, String postTitle, String postDescription, String postTime, String imagesString) {
        super(postId, postTitle, postDescription, postTime);
        // Null, blank or the literal text "null" leaves the list empty. Otherwise "a.jpg | b.jpg"
        // splits into two trimmed names and yields two entries, each passing the bare name as both
        // of the first two arguments.
        if (imagesString != null && !imagesString.trim().isEmpty() && !imagesString.trim().equals("null")) {
            String[] imagesStringArr = imagesString.trim().split("\\|");
            for (int i = 0; i < imagesStringArr.length; i++) {
                String eachImageName = imagesStringArr[i].trim();
                SingleProductImage singleProductImage =
                        new SingleProductImage(eachImageName, eachImageName, true, false);
                imagesAList.add(singleProductImage);
            }
            Log.d("conImagesArr", imagesAList.size() + "  " + imagesAList.toString());
        }
    }

    public ArrayList<SingleProductImage> getImagesAList() {
        return imagesAList;
    }
}
