package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

/**
 * One review of a business. The reviewer's image arrives as a bare file name; without one the
 * logo URL is null.
 */
public class BusinessReviewClass implements Constants {
    private int userId;
    private String userName = "";
    private String userLogoUrl = null;
    private String review = "";
    private String reviewTime = "";

    public BusinessReviewClass(int userId, String userName, String image, String review, String reviewTime) {
        this.userId = userId;
        this.userName = userName;
        if (image != null && !image.trim().isEmpty() && !image.trim().equals(NULL)) {
            this.userLogoUrl = BASE_USER_IMAGE_URL + image.trim();
        }
        this.review = review;
        this.reviewTime = reviewTime;
    }

    public String getUserLogoUrl() {
        return userLogoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getReview() {
        return review;
    }

    public String getReviewTime() {
        return reviewTime;
    }
}
