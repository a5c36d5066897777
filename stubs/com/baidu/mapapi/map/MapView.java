/*
 * Stand-in for the Baidu map SDK's MapView: a plain FrameLayout without tiles or cloud service.
 * It keeps the map state changed through getMap() (centre, zoom, type, traffic, markers, own
 * location, info window) and draws the markers and the own position at points projected linearly
 * from the map centre (see Projection), over a plain background with a caption of the state.
 * A tap on a marker goes to the marker-click listener, any other tap to the map-click listener;
 * dragging moves the centre. The info window view is a child placed above its position.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private final int touchSlop;

    LatLng center = new LatLng(39.96, 116.31);
    float zoom = 12f;
    int mapType = 1;
    boolean trafficEnabled;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    BaiduMap.OnMarkerClickListener markerClickListener;
    BaiduMap.OnMapClickListener mapClickListener;
    private final List<Marker> markers = new ArrayList<>();
    private MyLocationData myLocation;
    private InfoWindow infoWindow;
    private LatLngBounds pendingBounds;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dp = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /* Lifecycle calls of the real map view; the stand-in has nothing to pause or free. */

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    Projection projection() {
        return new Projection(center, zoom, getWidth(), getHeight());
    }

    void apply(MapStatusUpdate update) {
        pendingBounds = null;
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        if (update.bounds != null) {
            if (getWidth() > 0 && getHeight() > 0) {
                fit(update.bounds);
            } else {
                pendingBounds = update.bounds;
            }
        }
        changed();
    }

    void addMarker(Marker marker) {
        int i = markers.size();
        while (i > 0 && markers.get(i - 1).zIndex > marker.zIndex) {
            i--;
        }
        markers.add(i, marker);
        invalidate();
    }

    List<Marker> markersIn(LatLngBounds bounds) {
        List<Marker> result = new ArrayList<>();
        for (Marker marker : markers) {
            if (bounds.contains(marker.position)) {
                result.add(marker);
            }
        }
        return result;
    }

    void clear() {
        markers.clear();
        hideInfoWindow();
        invalidate();
    }

    void setMyLocation(MyLocationData data) {
        myLocation = data;
        MyLocationConfiguration.LocationMode mode =
                myLocationConfiguration == null ? null : myLocationConfiguration.locationMode;
        if (data != null && (mode == MyLocationConfiguration.LocationMode.FOLLOWING
                || mode == MyLocationConfiguration.LocationMode.COMPASS)) {
            center = new LatLng(data.latitude, data.longitude);
            changed();
        } else {
            invalidate();
        }
    }

    void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    private void changed() {
        requestLayout();
        invalidate();
    }

    private static float clampZoom(float value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    /** Centres on the box and zooms so that it fills at most 80% of the view. */
    private void fit(LatLngBounds bounds) {
        center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        if (lonSpan <= 0 && latSpan <= 0) {
            return;
        }
        double scale = Double.MAX_VALUE;
        if (lonSpan > 0) {
            scale = 0.8 * getWidth() / lonSpan;
        }
        if (latSpan > 0) {
            scale = Math.min(scale, 0.8 * getHeight() * Projection.cosLatitude(center.latitude) / latSpan);
        }
        zoom = clampZoom((float) (Math.log(scale * 360.0 / 256.0) / Math.log(2.0)));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (pendingBounds != null && width > 0 && height > 0) {
            fit(pendingBounds);
            pendingBounds = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            View view = infoWindow.view;
            Point p = projection().toScreenLocation(infoWindow.position);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int x = p.x - width / 2;
            int y = p.y - infoWindow.yOffset - height;
            view.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mapType == 2 ? 0xFF3B4A3F : 0xFFF3F0E8);
        Projection projection = projection();
        for (Marker marker : markers) {
            RectF rect = markerBounds(projection, marker);
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, null, rect, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        }
        if (myLocationEnabled && myLocation != null) {
            drawMyLocation(canvas, projection);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mapType == 2 ? 0xFFFFFFFF : 0xFF555555);
        paint.setTextSize(11 * dp);
        // Traffic shows only as a word in this caption, whereas the real map draws a traffic
        // layer.
        canvas.drawText(String.format(Locale.US, "map stand-in  %.5f, %.5f  zoom %.1f  type %d%s",
                center.latitude, center.longitude, zoom, mapType, trafficEnabled ? "  traffic" : ""),
                4 * dp, getHeight() - 4 * dp, paint);
    }

    private void drawMyLocation(Canvas canvas, Projection projection) {
        Point p = projection.toScreenLocation(new LatLng(myLocation.latitude, myLocation.longitude));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x301E88E5);
        canvas.drawCircle(p.x, p.y, projection.metersToPixels(myLocation.accuracy), paint);
        MyLocationConfiguration config = myLocationConfiguration;
        Bitmap icon = config == null || config.customMarker == null
                ? null : config.customMarker.getBitmap(getContext());
        if (icon != null) {
            canvas.save();
            if (config.enableDirection) {
                canvas.rotate(myLocation.direction, p.x, p.y);
            }
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            canvas.restore();
        } else {
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 8 * dp, paint);
        }
    }

    /** The icon's rectangle, its bottom centre on the marker position (a dot without icon). */
    private RectF markerBounds(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.position);
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
        float width = icon != null ? icon.getWidth() : 24 * dp;
        float height = icon != null ? icon.getHeight() : 24 * dp;
        return new RectF(p.x - width / 2, p.y - height, p.x + width / 2, p.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag and a tap are handled. Unlike the real map there is no pinch or
        // double-tap zoom, so zoom changes only through map status updates.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    Point p = new Point(Math.round(getWidth() / 2 - (event.getX() - lastX)),
                            Math.round(getHeight() / 2 - (event.getY() - lastY)));
                    center = projection().fromScreenLocation(p);
                    lastX = event.getX();
                    lastY = event.getY();
                    changed();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        Projection projection = projection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (markerBounds(projection, marker).contains(x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
