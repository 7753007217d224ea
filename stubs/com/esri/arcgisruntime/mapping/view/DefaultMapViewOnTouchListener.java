// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns a map view's touches into gestures and hands each to an overridable method: single tap,
 * double tap, scroll, two-finger rotation and pinch. The defaults pan (scroll), zoom in twice
 * about the tap (double tap) and zoom with the pinch; the stand-in map does not rotate.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {

    protected MapView mMapView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private double lastAngle = Double.NaN;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mMapView = mapView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return DefaultMapViewOnTouchListener.this.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return DefaultMapViewOnTouchListener.this.onScale(detector);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Double.isNaN(lastAngle) && angle != lastAngle) {
                onRotate(event, angle - lastAngle);
            }
            lastAngle = angle;
        } else if (event.getPointerCount() != 2) {
            lastAngle = Double.NaN;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        mMapView.zoomAt(e.getX(), e.getY(), 0.5);
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mMapView.panBy(distanceX, distanceY);
        return true;
    }

    /**
     * Returns false and leaves the map unturned, where the SDK's default rotates the map with the
     * two fingers.
     */
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        return false;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        mMapView.zoomAt(detector.getFocusX(), detector.getFocusY(), 1 / detector.getScaleFactor());
        return true;
    }
}
