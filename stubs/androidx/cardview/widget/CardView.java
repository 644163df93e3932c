/*
 * Small replacement of androidx.cardview's CardView (an AAR that isn't served here): a FrameLayout
 * whose background is a rounded rectangle in the card colour, white unless set.
 */
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.WHITE);
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        invalidate();
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
