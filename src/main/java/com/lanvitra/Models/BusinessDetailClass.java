/*
 * Holds one business's profile as a serializable value object. The long constructor copies the
 * core listing fields in through the setters. Where the portfolio id, banner, logo or proof
 * arguments hold the literal text "null", it leaves that field null. It also prefixes banner and
 * logo file names with a fixed upload base to form full image addresses. Counters and the rating
 * are filled afterwards in one call to setOtherBusinessDetails, while category titles, counts,
 * flags, premium status and security-question data come only through their own setters and
 * otherwise keep their field defaults. setRating is the one setter that rewrites its input; every
 * other accessor stores or returns the field unchanged.
 */
package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;

public class BusinessDetailClass implements Constants, Serializable {

    /**
     * -1 stands for an id that has not been set; the constructor always overwrites both this and
     * businessUserId.
     */
    private int businessId = -1;
    private int businessUserId = -1;
    private String businessIdToDisplay = "";
    private String businessTitle = "";
    private String businessKeywords = "";
    private String businessAboutUs = "";
    private String businessAddress1 = "";
    private String businessCity = "";
    private String businessState = "";
    private String businessCountry = "";
    private String businessPinCode = "";
    private String businessMobileNo = "";
    private String businessEmail = "";
    private String businessWebsite = "";
    private String businessWorkingHours = "";
    /**
     * Banner, logo and both proof URLs stay null unless the constructor receives a value other
     * than "null", so readers of these getters must handle null rather than an empty string.
     */
    private String businessBannerUrl = null;
    private String businessLogoUrl = null;
    private String userIdProofUrl = null;
    private String businessIdProofUrl = null;
    /**
     * Both proof validation values start at 0 and are copied from the constructor as given; this
     * class gives no meaning to any particular value.
     */
    private int userIdProofValidation = 0;
    private int businessIdProofValidation = 0;
    /**
     * Distance is copied as passed to the constructor and may be null.
     */
    private String businessDistance = null;
    /**
     * Remains null when the constructor receives the text "null" for the portfolio id.
     */
    private String portfolioId = null;
    /**
     * Currency and country code are copied from the constructor; productsCount and portfolioCount
     * are kept as text and change only through their setters.
     */
    private String currency = "";
    private String productsCount = "";
    private String portfolioCount = "";
    /**
     * Both flags are plain stored values set from outside; isOpen is not worked out from
     * businessWorkingHours.
     */
    private boolean isTop = false;
    private boolean isOpen = false;
    private String countryCode = "";
    private String businessLat = "";
    private String businessLong = "";
    /**
     * -1 until the constructor sets it; the sub-category id is kept as a string even though the
     * main category id is an int.
     */
    private int businessCatId = -1;
    private String subCatId = "";
    private String catTitle = "";
    private String subCatTitle = "";
    /**
     * These five counters and the rating are written together by setOtherBusinessDetails.
     */
    private int favourite = 0;
    private int likes = 0;
    private int dislikes = 0;
    private int reviews = 0;
    private int followers = 0;
    /**
     * Empty only until setRating runs; after that it holds at least "0".
     */
    private String rating = "";
    /**
     * Security question, answer and premium status are never touched by the constructor and keep
     * these defaults until their setters are called.
     */
    private int securityQuestionId = -1;
    private String securityQuestionStr = "";
    private String answerStr = "";
    private int premiumStatus = 0;

    /**
     * Every string that is trimmed or compared here must be non-null, because the checks call
     * methods on it directly: portfolioId, the banner and logo names, and both proof URLs. The
     * other strings are stored exactly as passed.
     */
    public BusinessDetailClass(int businessId, int businessUserId, String businessIdToDisplay, String businessTitle,
                               String businessKeywords, String businessAboutUs, String businessAddress1,
                               String businessCity, String businessState, String businessCountry,
                               String businessPinCode, String businessMobileNo, String businessEmail,
                               String businessWebsite, String businessWorkingHours, String businessBannerName,
                               String businessLogoName, String userIdProofUrl, String businessIdProofUrl,
                               int userIdProofValidation, int businessIdProofValidation, final String businessDistance,
                               int businessCatId, String businessLat, String businessLong, final String currency,
                               final String countryCode, final String portfolioId) {

        // Unlike the image checks below, this comparison does not trim, so only the exact text
        // "null" is dropped.
        if(!portfolioId.equals("null")){
            this.setPortfolioId(portfolioId);
        }
        this.setBusinessAboutUs(businessAboutUs);
        this.setBusinessAddress1(businessAddress1);
        this.setBusinessCity(businessCity);
        this.setBusinessCountry(businessCountry);
        this.setBusinessDistance(businessDistance);
        this.setBusinessEmail(businessEmail);
        this.setBusinessId(businessId);
        this.setBusinessIdProofValidation(businessIdProofValidation);
        this.setBusinessUserId(businessUserId);
        this.setBusinessIdToDisplay(businessIdToDisplay);
        this.setBusinessTitle(businessTitle);
        this.setBusinessKeywords(businessKeywords);
        this.setBusinessState(businessState);
        this.setBusinessPinCode(businessPinCode);
        this.setBusinessMobileNo(businessMobileNo);
        this.setBusinessWebsite(businessWebsite);
        this.setBusinessWorkingHours(businessWorkingHours);
        this.setUserIdProofValidation(userIdProofValidation);
        this.setCurrency(currency);
        this.setCountryCode(countryCode);

        // Example: a banner name "shop.png" becomes the banner upload path followed by "shop.png",
        // while "null" or " null " leaves the field null; the name itself is appended untrimmed.
        if (!businessBannerName.trim().equals("null")) {
            this.setBusinessBannerUrl("https://www.app-host.example/uploads/images/banners/business/" + businessBannerName);
        }

        // Same rule as the banner, but under the logo upload path.
        if (!businessLogoName.trim().equals("null")) {
            this.setBusinessLogoUrl("https://www.app-host.example/uploads/images/logo/" + businessLogoName);
        }


        // Proof values arrive as full addresses, so unlike banner and logo they are stored without
        // any prefix.
        if (!businessIdProofUrl.trim().equals("null")) {
            this.setBusinessIdProofUrl(businessIdProofUrl);
        }

        if (!userIdProofUrl.trim().equals("null")) {
            this.setUserIdProofUrl(userIdProofUrl);
        }

        // Latitude and longitude are kept as the strings received; nothing here parses or
        // range-checks them.
        this.setBusinessCatId(businessCatId);
        this.setBusinessLat(businessLat);
        this.setBusinessLong(businessLong);

    }

    /**
     * Call after construction to fill the engagement counters; rating goes through setRating, so
     * the same trimming, "0" default and three-character cut apply, and a null rating would fail
     * at its trim.
     */
    public void setOtherBusinessDetails(final int favourite, final int likes, final int dislikes, final int reviews,
                                        final int followers, final String rating) {
        this.setFavourite(favourite);
        this.setLikes(likes);
        this.setDislikes(dislikes);
        this.setReviews(reviews);
        this.setFollowers(followers);
        this.setRating(rating);
    }


    public String getPortfolioCount() {
        return portfolioCount;
    }

    public void setPortfolioCount(String portfolioCount) {
        this.portfolioCount = portfolioCount;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public void setPremiumStatus(int premiumStatus) {
        this.premiumStatus = premiumStatus;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    public int getSecurityQuestionId() {
        return securityQuestionId;
    }

    public void setSecurityQuestionId(int securityQuestionId) {
        this.securityQuestionId = securityQuestionId;
    }

    public String getSecurityQuestionStr() {
        return securityQuestionStr;
    }

    public void setSecurityQuestionStr(String securityQuestionStr) {
        this.securityQuestionStr = securityQuestionStr;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getProductsCount() {
        return productsCount;
    }

    public void setProductsCount(String productsCount) {
        this.productsCount = productsCount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBusinessLat() {
        return businessLat;
    }

    public void setBusinessLat(String businessLat) {
        this.businessLat = businessLat;
    }

    public String getBusinessLong() {
        return businessLong;
    }

    public void setBusinessLong(String businessLong) {
        this.businessLong = businessLong;
    }

    public int getBusinessCatId() {
        return businessCatId;
    }

    public void setBusinessCatId(int businessCatId) {
        this.businessCatId = businessCatId;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Trims, turns an empty or "null" value into "0", then keeps at most the first three
     * characters: "4.666" becomes "4.6", " 3 " becomes "3", and "12.5" becomes "12." because the
     * cut counts characters, not digits.
     */
    public void setRating(String ratingStr) {

        ratingStr = ratingStr.trim();
        if (ratingStr.equals("") || ratingStr.equals("null")) {
            ratingStr = "0";
        }
        this.rating = ratingStr.length() > 3 ? ratingStr.substring(0, 3) : ratingStr;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getBusinessTitle() {
        return businessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        this.businessTitle = businessTitle;
    }

    public String getBusinessKeywords() {
        return businessKeywords;
    }

    public void setBusinessKeywords(String businessKeywords) {
        this.businessKeywords = businessKeywords;
    }

    /**
     * Returns null when no logo name was given to the constructor.
     */
    public String getBusinessLogoUrl() {
        return businessLogoUrl;
    }

    public void setBusinessLogoUrl(String businessLogoUrl) {
        this.businessLogoUrl = businessLogoUrl;
    }

    public String getBusinessBannerUrl() {
        return businessBannerUrl;
    }

    public void setBusinessBannerUrl(String businessBannerUrl) {
        this.businessBannerUrl = businessBannerUrl;
    }

    public String getBusinessDistance() {
        return businessDistance;
    }

    public void setBusinessDistance(String businessDistance) {
        this.businessDistance = businessDistance;
    }

    public int getBusinessUserId() {
        return businessUserId;
    }

    public void setBusinessUserId(int businessUserId) {
        this.businessUserId = businessUserId;
    }

    public String getBusinessIdToDisplay() {
        return businessIdToDisplay;
    }

    public void setBusinessIdToDisplay(String businessIdToDisplay) {
        this.businessIdToDisplay = businessIdToDisplay;
    }

    public String getBusinessAboutUs() {
        return businessAboutUs;
    }

    public void setBusinessAboutUs(String businessAboutUs) {
        this.businessAboutUs = businessAboutUs;
    }

    public String getBusinessAddress1() {
        return businessAddress1;
    }

    public void setBusinessAddress1(String businessAddress1) {
        this.businessAddress1 = businessAddress1;
    }

    public String getBusinessCity() {
        return businessCity;
    }

    public void setBusinessCity(String businessCity) {
        this.businessCity = businessCity;
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public String getBusinessCountry() {
        return businessCountry;
    }

    public void setBusinessCountry(String businessCountry) {
        this.businessCountry = businessCountry;
    }

    public String getBusinessPinCode() {
        return businessPinCode;
    }

    public void setBusinessPinCode(String businessPinCode) {
        this.businessPinCode = businessPinCode;
    }

    public String getBusinessMobileNo() {
        return businessMobileNo;
    }

    public void setBusinessMobileNo(String businessMobileNo) {
        this.businessMobileNo = businessMobileNo;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    public String getBusinessWebsite() {
        return businessWebsite;
    }

    public void setBusinessWebsite(String businessWebsite) {
        this.businessWebsite = businessWebsite;
    }

    public String getBusinessWorkingHours() {
        return businessWorkingHours;
    }

    public void setBusinessWorkingHours(String businessWorkingHours) {
        this.businessWorkingHours = businessWorkingHours;
    }

    public String getUserIdProofUrl() {
        return userIdProofUrl;
    }

    public void setUserIdProofUrl(String userIdProofUrl) {
        this.userIdProofUrl = userIdProofUrl;
    }

    public String getBusinessIdProofUrl() {
        return businessIdProofUrl;
    }

    public void setBusinessIdProofUrl(String businessIdProofUrl) {
        this.businessIdProofUrl = businessIdProofUrl;
    }

    public int getUserIdProofValidation() {
        return userIdProofValidation;
    }

    public void setUserIdProofValidation(int userIdProofValidation) {
        this.userIdProofValidation = userIdProofValidation;
    }

    public int getBusinessIdProofValidation() {
        return businessIdProofValidation;
    }

    public void setBusinessIdProofValidation(int businessIdProofValidation) {
        this.businessIdProofValidation = businessIdProofValidation;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns null when the constructor received the text "null" for the portfolio id.
     */
    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    /**
     * Sub-category and category titles are filled only through these setters; the constructor
     * leaves them empty.
     */
    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public String getSubCatTitle() {
        return subCatTitle;
    }

    public void setSubCatTitle(String subCatTitle) {
        this.subCatTitle = subCatTitle;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }
}
