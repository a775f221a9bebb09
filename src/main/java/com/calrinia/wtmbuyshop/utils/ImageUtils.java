package com.calrinia.wtmbuyshop.utils;

public class ImageUtils {
}
