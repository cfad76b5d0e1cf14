// Stand-in for cn.bingoogolapple.transformerstip.TransformersTip (BGATransformersTip tooltip library): a PopupWindow
// that inflates a layout, hands it to initView, and shows it beside an anchor view on a rounded, shadowed card with
// an optional arrow. Gravities are bit sets, vertical part | horizontal part:
//   vertical   TO_TOP 1, ALIGN_TOP 2, CENTER 4, ALIGN_BOTTOM 8, TO_BOTTOM 16
//   horizontal TO_START 32, ALIGN_START 64, CENTER 128, ALIGN_END 256, TO_END 512
// setTipGravity places the tip against its anchor (default TO_TOP | CENTER, above and centred); setArrowGravity
// places the arrow against the tip (e.g. TO_BOTTOM | CENTER, under it). The finger-tip offsets put the arrow at a
// distance from the tip's left or right edge. The tip is kept inside the window. Its dismiss listener is
// PopupWindow's own.
package cn.bingoogolapple.transformerstip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class TransformersTip extends PopupWindow {
    private static final int TO_TOP = 1;
    private static final int ALIGN_TOP = 1 << 1;
    private static final int CENTER_VERTICAL = 1 << 2;
    private static final int ALIGN_BOTTOM = 1 << 3;
    private static final int TO_BOTTOM = 1 << 4;
    private static final int TO_START = 1 << 5;
    private static final int ALIGN_START = 1 << 6;
    private static final int CENTER_HORIZONTAL = 1 << 7;
    private static final int ALIGN_END = 1 << 8;
    private static final int TO_END = 1 << 9;

    private final View anchorView;
    private final FrameLayout card;
    private final CardDrawable cardDrawable = new CardDrawable();
    private int tipGravity = TO_TOP | CENTER_HORIZONTAL;
    private int tipOffsetX;
    private int tipOffsetY;
    private boolean backgroundDimEnabled;
    private float maxWidthFraction = 1f;
    private int maxWidthPx = Integer.MAX_VALUE;

    public TransformersTip(View anchorView, int layoutResId) {
        super(anchorView.getContext());
        this.anchorView = anchorView;
        Context context = anchorView.getContext();
        card = new FrameLayout(context);
        card.setBackground(cardDrawable);
        // The shadow layer is drawn only in software.
        card.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        View contentView = LayoutInflater.from(context).inflate(layoutResId, card, false);
        card.addView(contentView);
        setContentView(card);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setClippingEnabled(false);
        initView(contentView);
    }

    protected abstract void initView(View contentView);

    public TransformersTip setArrowGravity(int arrowGravity) {
        cardDrawable.arrowGravity = arrowGravity;
        return this;
    }

    public TransformersTip setTipGravity(int tipGravity) {
        this.tipGravity = tipGravity;
        return this;
    }

    public TransformersTip setBgColor(int color) {
        cardDrawable.paint.setColor(color);
        cardDrawable.invalidateSelf();
        return this;
    }

    public TransformersTip setShadowColor(int color) {
        cardDrawable.shadowColor = color;
        return this;
    }

    public TransformersTip setArrowHeightDp(int dp) {
        cardDrawable.arrowHeight = dp2px(dp);
        return this;
    }

    public TransformersTip setRadiusDp(int dp) {
        cardDrawable.radius = dp2px(dp);
        return this;
    }

    public TransformersTip setArrowOffsetXDp(int dp) {
        cardDrawable.arrowOffsetX = dp2px(dp);
        return this;
    }

    public TransformersTip setArrowOffsetYDp(int dp) {
        cardDrawable.arrowOffsetY = dp2px(dp);
        return this;
    }

    public TransformersTip setShadowSizeDp(int dp) {
        cardDrawable.shadowSize = dp2px(dp);
        return this;
    }

    public TransformersTip setTipOffsetXDp(int dp) {
        tipOffsetX = dp2px(dp);
        return this;
    }

    public TransformersTip setTipOffsetYDp(int dp) {
        tipOffsetY = dp2px(dp);
        return this;
    }

    public TransformersTip setBackgroundDimEnabled(boolean enabled) {
        backgroundDimEnabled = enabled;
        return this;
    }

    public TransformersTip setDismissOnTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
        return this;
    }

    public TransformersTip setMaxWidthFraction(float fraction) {
        maxWidthFraction = fraction;
        return this;
    }

    public TransformersTip setMaxWidthDp(int dp) {
        maxWidthPx = dp2px(dp);
        return this;
    }

    public TransformersTip setFingerTipOffsetFromLeftDp(int dp) {
        cardDrawable.fingerTipFromLeft = dp2px(dp);
        cardDrawable.fingerTipFromRight = -1;
        return this;
    }

    public TransformersTip setFingerTipOffsetFromRightDp(int dp) {
        cardDrawable.fingerTipFromRight = dp2px(dp);
        cardDrawable.fingerTipFromLeft = -1;
        return this;
    }

    public TransformersTip show() {
        cardDrawable.applyPadding(card);
        View root = anchorView.getRootView();
        int windowWidth = root.getWidth() > 0 ? root.getWidth() : anchorView.getResources().getDisplayMetrics().widthPixels;
        int windowHeight = root.getHeight() > 0 ? root.getHeight() : anchorView.getResources().getDisplayMetrics().heightPixels;
        int maxWidth = Math.min(maxWidthPx, (int) (windowWidth * maxWidthFraction));
        card.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST));
        int width = card.getMeasuredWidth();
        int height = card.getMeasuredHeight();
        // A wrap_content window would be measured again by the window manager; fix the measured size.
        setWidth(width);
        setHeight(height);

        int[] anchor = new int[2];
        anchorView.getLocationInWindow(anchor);
        int x = place(tipGravity >> 5, anchor[0], anchorView.getWidth(), width) + tipOffsetX;
        int y = place(tipGravity, anchor[1], anchorView.getHeight(), height) + tipOffsetY;
        x = Math.max(0, Math.min(x, windowWidth - width));
        y = Math.max(0, Math.min(y, windowHeight - height));

        showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, y);
        if (backgroundDimEnabled) dimBehind();
        return this;
    }

    public void dismissTip() {
        dismiss();
    }

    /**
     * One axis of a gravity (bits TO_TOP..TO_BOTTOM, or the horizontal bits shifted down to them): where a
     * tip of the given size starts against an anchor that starts at anchorStart.
     */
    private static int place(int axisGravity, int anchorStart, int anchorSize, int size) {
        if ((axisGravity & TO_TOP) != 0) return anchorStart - size;
        if ((axisGravity & ALIGN_TOP) != 0) return anchorStart;
        if ((axisGravity & ALIGN_BOTTOM) != 0) return anchorStart + anchorSize - size;
        if ((axisGravity & TO_BOTTOM) != 0) return anchorStart + anchorSize;
        return anchorStart + (anchorSize - size) / 2;
    }

    private void dimBehind() {
        View window = card.getRootView();
        if (!(window.getLayoutParams() instanceof WindowManager.LayoutParams)) return;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.3f;
        WindowManager windowManager = (WindowManager) card.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(window, params);
    }

    private int dp2px(int dp) {
        return Math.round(dp * anchorView.getResources().getDisplayMetrics().density);
    }

    /**
     * The card behind the layout: a rounded rectangle in the background colour with a shadow around it and,
     * when the arrow has a height, a triangle on the side the arrow gravity names.
     */
    private static class CardDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int arrowGravity = TO_BOTTOM | CENTER_HORIZONTAL;
        int shadowColor;
        int shadowSize;
        int arrowHeight;
        int radius;
        int arrowOffsetX;
        int arrowOffsetY;
        int fingerTipFromLeft = -1;
        int fingerTipFromRight = -1;

        CardDrawable() {
            paint.setColor(0xFFFFFFFF);
        }

        void applyPadding(View card) {
            card.setPadding(shadowSize + arrowOn(TO_START), shadowSize + arrowOn(TO_TOP),
                    shadowSize + arrowOn(TO_END), shadowSize + arrowOn(TO_BOTTOM));
        }

        /** The arrow's height on the side the given TO_* bit names, 0 elsewhere. */
        private int arrowOn(int side) {
            return (arrowGravity & side) != 0 ? arrowHeight : 0;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            RectF body = new RectF(bounds.left + shadowSize + arrowOn(TO_START),
                    bounds.top + shadowSize + arrowOn(TO_TOP),
                    bounds.right - shadowSize - arrowOn(TO_END),
                    bounds.bottom - shadowSize - arrowOn(TO_BOTTOM));
            Path path = new Path();
            path.addRoundRect(body, radius, radius, Path.Direction.CW);
            if (arrowHeight > 0) path.op(arrow(body), Path.Op.UNION);
            paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
            canvas.drawPath(path, paint);
        }

        private Path arrow(RectF body) {
            Path arrow = new Path();
            float half = arrowHeight;
            if ((arrowGravity & (TO_TOP | TO_BOTTOM)) != 0) {
                float x = fingerTipFromLeft >= 0 ? body.left + fingerTipFromLeft
                        : fingerTipFromRight >= 0 ? body.right - fingerTipFromRight
                        : along(arrowGravity >> 5, body.left, body.right);
                x += arrowOffsetX;
                boolean top = (arrowGravity & TO_TOP) != 0;
                float base = top ? body.top : body.bottom;
                float tip = top ? base - arrowHeight : base + arrowHeight;
                arrow.moveTo(x - half, base);
                arrow.lineTo(x, tip + arrowOffsetY);
                arrow.lineTo(x + half, base);
            } else {
                float y = along(arrowGravity, body.top, body.bottom) + arrowOffsetY;
                boolean start = (arrowGravity & TO_START) != 0;
                float base = start ? body.left : body.right;
                float tip = start ? base - arrowHeight : base + arrowHeight;
                arrow.moveTo(base, y - half);
                arrow.lineTo(tip + arrowOffsetX, y);
                arrow.lineTo(base, y + half);
            }
            arrow.close();
            return arrow;
        }

        /** Where along a side of the body the arrow sits (one axis of the gravity, as in place). */
        private float along(int axisGravity, float from, float to) {
            if ((axisGravity & (ALIGN_TOP | TO_TOP)) != 0) return from + radius + arrowHeight;
            if ((axisGravity & (ALIGN_BOTTOM | TO_BOTTOM)) != 0) return to - radius - arrowHeight;
            return (from + to) / 2;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
