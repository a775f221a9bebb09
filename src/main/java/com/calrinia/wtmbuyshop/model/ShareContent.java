/*
 * Mutable holder for everything one share carries: title, subtitle, body text, an int image, an
 * image URL, the target link and an optional Bitmap, each with a plain getter and setter. Callers
 * fill it field by field and pass it to whatever performs the share. The parameter map is created
 * with the object and has no setter, so it is never null.
 */
package com.calrinia.wtmbuyshop.model;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 分享内容
 */
public class ShareContent {
    private String title;
    private String subTitle;
    private String content;
    /**
     * An int, unlike imageUrl and bitmap; it stays 0 until setImg is called.
     */
    private int img;
    private String imageUrl;
    private String shareUrl;
    private Bitmap bitmap;
    // 附加到分享链接的参数
    private HashMap<String, String> params = new HashMap<String, String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the object's own map rather than a copy, so callers add link parameters by putting
     * into the returned map.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
