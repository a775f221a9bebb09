package com.calrinia.wtmbuyshop.listener;

public interface JSShareCallback {
    public void onGetData(String title, String desc, String url, String logo);
}
