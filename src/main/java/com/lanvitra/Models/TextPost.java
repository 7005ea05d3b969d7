/*
 * Represents a post with only text fields and adds nothing to Post's four-field constructor.
 */
package com.lanvitra.Models;

public class TextPost extends Post {

    public TextPost(String postId, String postTitle, String postDescription, String postTime) {
        super(postId, postTitle, postDescription, postTime);
    }
}
