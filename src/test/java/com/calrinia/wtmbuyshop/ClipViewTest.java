/*
 * Lays out a ClipView at 600 by 800, draws it into a bitmap and samples single pixels. The samples
 * check the mask colour on all four sides of the central square, a transparent centre and a white
 * outline.
 */
package com.calrinia.wtmbuyshop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calrinia.wtmbuyshop.widget.clipview.ClipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes drawing produce real pixels that getPixel can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipViewTest {

    @Test
    public void masksAllButTheOutlinedSquare() {
        ClipView view = new ClipView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 800);
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The square is 600 - 2 * 200 = 200 wide: x 200..400, y 300..500.
        int mask = 0xaa000000;
        // These four points lie above, below, left and right of the square, and each must hold the
        // mask colour.
        assertEquals(mask, bitmap.getPixel(300, 100));
        assertEquals(mask, bitmap.getPixel(300, 700));
        assertEquals(mask, bitmap.getPixel(100, 400));
        assertEquals(mask, bitmap.getPixel(500, 400));
        // The square's centre at (300, 400) must be fully transparent, with nothing drawn over it.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(300, 400));
        // (300, 300) lies on the top edge and (200, 400) on the left edge, so the white outline
        // sits on the square's boundary itself.
        assertEquals(Color.WHITE, bitmap.getPixel(300, 300));
        assertEquals(Color.WHITE, bitmap.getPixel(200, 400));
    }
}
