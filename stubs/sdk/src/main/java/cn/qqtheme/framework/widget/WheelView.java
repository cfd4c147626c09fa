// Stand-in for AndroidPicker's wheel (cn.qqtheme.framework): rows drawn around a centre row; drag to pick, the centre row is chosen.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /**
     * Only visibility is kept here, while the library's divider config also takes colour, alpha,
     * width ratio and thickness.
     */
    public static class DividerConfig {
        boolean visible = true;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int selected, offset = 3, textPadding;
    private boolean autoFit = true, cycle = true;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener listener;
    private float dragOffset, lastY;

    public WheelView(Context context) {
        super(context);
        setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        setTextColor(0xFFBBBBBB, 0xFF0288CE);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(0xFF83CDE6);
    }

    public void setTextSize(float px) {
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
        requestLayout();
    }

    public void setTextColor(int normalColor, int focusColor) {
        paintOuterText.setColor(normalColor);
        paintCenterText.setColor(focusColor);
        invalidate();
    }

    public void setTextSizeAutoFit(boolean autoFit) { this.autoFit = autoFit; }

    public void setTextPadding(int padding) { textPadding = padding; }

    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    public void setCycleDisable(boolean disable) { cycle = !disable; }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) { this.listener = listener; }

    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    private float itemHeight() {
        return paintCenterText.getTextSize() * 2 + textPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * (offset * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        for (int i = -offset - 1; i <= offset + 1; i++) {
            int index = selected + i;
            if (cycle) index = ((index % items.size()) + items.size()) % items.size();
            else if (index < 0 || index >= items.size()) continue;
            float y = cy + i * ih - dragOffset;
            Paint p = Math.abs(y - cy) < ih / 2 ? paintCenterText : paintOuterText;
            String text = items.get(index);
            float size = p.getTextSize();
            float room = getWidth() - 2f * textPadding;
            if (autoFit && room > 0 && p.measureText(text) > room) p.setTextSize(size * room / p.measureText(text));
            canvas.drawText(text, cx, y - (p.descent() + p.ascent()) / 2, p);
            p.setTextSize(size);
        }
        if (dividerConfig.visible) {
            canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paintDivider);
            canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paintDivider);
        }
    }

    /**
     * A drag moves the wheel row by row with no fling, unlike the library's wheel, which keeps
     * scrolling after a quick swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        float ih = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                while (dragOffset > ih / 2 && (cycle || selected < items.size() - 1)) {
                    selected = (selected + 1) % items.size();
                    dragOffset -= ih;
                }
                while (dragOffset < -ih / 2 && (cycle || selected > 0)) {
                    selected = (selected - 1 + items.size()) % items.size();
                    dragOffset += ih;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (listener != null) listener.onSelected(selected);
                return true;
        }
        return false;
    }
}
