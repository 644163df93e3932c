/*
 * Draws outlined text by pairing the view with a second, hidden TextView whose paint strokes the
 * glyph edges. Each measure, layout and draw pass is mirrored onto that companion, and the outline
 * is drawn before the normal text so the fill lands on top of it. The stroke colour and width come
 * from the StrokeTextView styleable attributes, with white and 3 px as defaults.
 */
package com.velnemex.maps.servpoi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnemex.maps.R;

public class StrokeTextView extends TextView {
    public TextView borderText; //用于描边的TextView

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built with the same attributes, so it inherits text size, font and other styling before
        // init switches it to stroke style.
        borderText = new TextView(context, attrs);
        init(attrs);
    }

    /**
     * 初始化属性数据
     */
    public void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        int strokeColor = ta.getColor(R.styleable.StrokeTextView_stroke_color, Color.WHITE);//获取描边颜色
        // getDimension returns pixels, so the default stroke is 3 px at any screen density.
        float strokeWidth = ta.getDimension(R.styleable.StrokeTextView_stroke_width, 3);//获取描边宽度
        ta.recycle();

        TextPaint tp1 = borderText.getPaint();
        tp1.setStrokeWidth(strokeWidth);//设置画笔宽度
        tp1.setStyle(Paint.Style.STROKE);//设置为描边样式
        borderText.setTextColor(strokeColor);//设置描边画笔颜色
        // Gravity is copied only once here; later setGravity calls on this view do not reach the
        // outline.
        borderText.setGravity(getGravity());//设置文本的对齐方式
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text is synced on measure, so an outline set up before the next measure pass still shows
        // the old text.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            this.postInvalidate();//为了防止文字改变时描边没有更新
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so that the outline wraps its lines exactly as this view
        // does.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds, so the outline's text lines up with this view's text when drawn
        // on the same canvas.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas);//先绘制描边
        super.onDraw(canvas);
    }
}
