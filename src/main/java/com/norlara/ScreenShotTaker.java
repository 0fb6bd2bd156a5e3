package com.norlara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
* Инструмент для скриншотов
 */
public class ScreenShotTaker {
    /**
     * Сделать частичный скринщот на основе pBounds
     * @param pView View
     * @param pBounds границы ракта
     * @param pHeightModifier на сколько уменьшить высоту снимка
     * @return Bitmap or screenshot
     */
    public Bitmap takeViewRectScreenShot(final View pView, final Rect pBounds, int pHeightModifier){
        if(pView != null) {

            int width = pView.getWidth();
            int height = pView.getHeight();

            // A view that has not been laid out yet has zero size, so null is returned.
            if (width == 0 || height == 0) return null;

            // Shrinking the height by pHeightModifier leaves the bottom of the view outside the
            // bitmap. pHeightModifier must be smaller than the view height, or createBitmap
            // throws.
            Bitmap b1 = Bitmap.createBitmap(width, height - pHeightModifier, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b1);
            pView.draw(c);

            // Bounds are in view coordinates. For example, left 10, top 20, right 110, bottom 70
            // gives a 100 x 50 bitmap.
            Bitmap b2 = getCroppedBitmap(b1,
                    pBounds.left, pBounds.top,
                    pBounds.right, pBounds.bottom);

            b1.recycle();

            return b2;
        }
        return null;
    }

    /**
     * Сделать полный скриншот
     */
    public Bitmap takeViewScreenShot(final View pView) {
        if(pView != null) {
            int width = pView.getWidth();
            int height = pView.getHeight();

            if (width == 0 || height == 0) return null;
            Bitmap b1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b1);
            pView.draw(c);

            return b1;
        }
        return null;
    }

    /**
     * Сделать скрин без определенных элементов
     * @param pElementsIds ids элементов
     */
    public Bitmap takeScreenShotWithoutElements(final View pView, final Integer[] pElementsIds){
        return takeScreenShotWithoutElements(pView, pElementsIds, 0, 0);
    }

    /**
     * Сделать скрин без определенных элементов
     * @param pElementsIds ids элементов
     * @param width Нужная ширина
     * @param height Нужная высота
     */
    public Bitmap takeScreenShotWithoutElements(final View pView, final Integer[] pElementsIds, int width, int height){

        View[] tempEls = new View[pElementsIds.length];
        Bitmap scrB;

        // Спрятать заданные элементы
        for(int i = 0; i < pElementsIds.length; i++){
            // Every id must resolve to a view inside pView, or this throws NullPointerException.
            tempEls[i] = pView.findViewById(pElementsIds[i]);
            // Changed only for the capture; the loop below resets every flag before returning.
            tempEls[i].setWillNotDraw(true);
        }

        // Снять скрин
        scrB = takeViewScreenShot(pView);

        // A width or height of 0 keeps the view's own size; scaling needs both to be set.
        if(width != 0 && height != 0){
            Bitmap b = Bitmap.createScaledBitmap(scrB, width, height, true);
            scrB.recycle();
            scrB = b;
        }

        // Восстановить удаленные элементы.
        for(int i = 0; i < tempEls.length; i++){
            tempEls[i].setWillNotDraw(false);
        }

        return scrB;
    }

    /**
     * Вспомогательная функция: вырезать из source прямоугольник
     * (startX, startY) - (endX, endY), где последние два - правая и нижняя границы
     */
    public Bitmap getCroppedBitmap(Bitmap source, int startX, int startY, int endX, int endY) {
        // Проверки
        if(source == null){
            return null;
        }
        final int srcWidth = source.getWidth();
        final int srcHeight = source.getHeight();
        int resWidth = endX - startX;
        int resHeight = endY - startY;
        // Only sizes are compared here: the crop size must not exceed the source size.
        if(srcWidth < resWidth || srcHeight < resHeight)
            throw new IllegalArgumentException(
                    "Destination size larget than source size. Cant crop that way.");

        //Inserting result
        Bitmap res = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);
        Rect dst = new Rect(0, 0, resWidth, resHeight);
        Rect src = new Rect(startX, startY, endX, endY);
        Canvas canvas = new Canvas(res);
        canvas.drawBitmap(source, src, dst, new Paint());

        return res;
    }
}
