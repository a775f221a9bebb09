/*
 * Single callback that MenuController fires when its floating button is tapped rather than
 * dragged.
 */
package com.calrinia.wtmbuyshop.listener;

public interface ClickListener {
    public void onClick();
}
