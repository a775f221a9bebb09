/*
 * Receives four share strings: image URL, title, content and share link.
 */
package com.calrinia.wtmbuyshop.listener;

public interface JSShareCallback {
    public void onGetData(String imageUrl, String title, String content, String shareUrl);
}
