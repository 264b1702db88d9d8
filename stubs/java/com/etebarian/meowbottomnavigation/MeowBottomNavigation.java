// Stand-in for the MeowBottomNavigation bottom bar (the library is not served here).
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A row of icon buttons, one per added Model. Tapping a button calls the click listener and then
 * shows that item; the shown item is drawn opaque on a round highlight, the others faded. An item
 * can carry a small count badge.
 */
public class MeowBottomNavigation extends LinearLayout {
    private final List<Cell> cells = new ArrayList<>();
    private Function1<Model, Unit> onClickMenuListener;
    private Function1<Model, Unit> onShowListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The colors here are fixed, and attrs only reaches LinearLayout. The library's own color
        // attributes set in the layout have no effect in this stub.
        setBackgroundColor(Color.WHITE);
    }

    public void add(final Model model) {
        Context c = getContext();
        FrameLayout frame = new FrameLayout(c);
        frame.setClickable(true);

        ImageView icon = new ImageView(c);
        icon.setImageResource(model.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = dp(10);
        icon.setPadding(pad, pad, pad, pad);
        frame.addView(icon, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));

        TextView badge = new TextView(c);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        red.setCornerRadius(dp(8));
        badge.setBackground(red);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.CENTER);
        bp.leftMargin = dp(22);
        bp.bottomMargin = dp(22);
        frame.addView(badge, bp);

        final Cell cell = new Cell(model, icon, badge);
        cells.add(cell);
        frame.setOnClickListener(v -> {
            if (onClickMenuListener != null) onClickMenuListener.invoke(model);
            show(model.id, true);
        });
        addView(frame, new LayoutParams(0, dp(56), 1f));
        highlight(cell, false, false);
    }

    /** Marks the item with this id as the shown one and tells the show listener. */
    public void show(int id, boolean enableAnimation) {
        Cell shown = null;
        for (Cell cell : cells) {
            boolean selected = cell.model.id == id;
            highlight(cell, selected, enableAnimation);
            if (selected) shown = cell;
        }
        if (shown != null && onShowListener != null) onShowListener.invoke(shown.model);
    }

    /** Shows count in a badge on the item with this id. */
    public void setCount(int id, String count) {
        Cell cell = find(id);
        if (cell == null) return;
        cell.badge.setText(count);
        cell.badge.setVisibility(VISIBLE);
    }

    public void clearCount(int id) {
        Cell cell = find(id);
        if (cell == null) return;
        cell.badge.setText("");
        cell.badge.setVisibility(GONE);
    }

    public void setOnClickMenuListener(Function1<Model, Unit> listener) {
        onClickMenuListener = listener;
    }

    public void setOnShowListener(Function1<Model, Unit> listener) {
        onShowListener = listener;
    }

    private Cell find(int id) {
        for (Cell cell : cells) if (cell.model.id == id) return cell;
        return null;
    }

    /**
     * The shown item only gets a faint round background, full opacity and a slight scale-up. The
     * library instead lifts the shown icon into a circle over a curved cutout in the bar.
     */
    private void highlight(Cell cell, boolean selected, boolean animate) {
        if (selected == cell.selected && cell.icon.getBackground() != null) return;
        cell.selected = selected;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(selected ? Color.argb(40, 0, 0, 0) : Color.TRANSPARENT);
        cell.icon.setBackground(circle);
        float alpha = selected ? 1f : 0.45f;
        float scale = selected ? 1.1f : 1f;
        if (animate) {
            cell.icon.animate().alpha(alpha).scaleX(scale).scaleY(scale).setDuration(200).start();
        } else {
            cell.icon.setAlpha(alpha);
            cell.icon.setScaleX(scale);
            cell.icon.setScaleY(scale);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static final class Cell {
        final Model model;
        final ImageView icon;
        final TextView badge;
        boolean selected;

        Cell(Model model, ImageView icon, TextView badge) {
            this.model = model;
            this.icon = icon;
            this.badge = badge;
        }
    }

    /** One item: the id the listeners see and its icon drawable. */
    public static class Model {
        final int id;
        final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }
}
