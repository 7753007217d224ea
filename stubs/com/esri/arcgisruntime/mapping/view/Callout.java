// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

/**
 * A map view's pop-up: shows a given (live, clickable) view on the map with its bottom centre at
 * a map point, following the point when the view moves, until dismissed.
 */
public class Callout {

    private final MapView mapView;
    private Style style;
    private View content;
    private Point location;

    Callout(MapView mapView) {
        this.mapView = mapView;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void show(View content, Point location) {
        dismiss();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        this.content = content;
        this.location = location;
        if (style != null) {
            style.applyTo(content);
        }
        mapView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update();
    }

    public boolean isShowing() {
        return content != null && content.getParent() == mapView;
    }

    public void dismiss() {
        if (isShowing()) {
            mapView.removeView(content);
        }
    }

    void update() {
        if (!isShowing()) {
            return;
        }
        if (content.getMeasuredWidth() == 0) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        android.graphics.Point anchor = mapView.locationToScreen(location);
        // The content's bottom centre is placed exactly on the location, with no leader arrow, in
        // this stub; an ArcGIS Runtime callout draws a leader from its frame to the location.
        content.setTranslationX(anchor.x - content.getMeasuredWidth() / 2f);
        content.setTranslationY(anchor.y - content.getMeasuredHeight());
    }

    /** Frame of the callout; sizes in dp. */
    public static class Style {

        private final float density;
        private int minWidth;
        private int borderWidth;
        private int borderColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private int cornerRadius;

        public Style(Context context) {
            density = context.getResources().getDisplayMetrics().density;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        void applyTo(View content) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(backgroundColor);
            frame.setCornerRadius(cornerRadius * density);
            frame.setStroke(Math.round(borderWidth * density), borderColor);
            content.setBackground(frame);
            content.setMinimumWidth(Math.round(minWidth * density));
        }
    }
}
