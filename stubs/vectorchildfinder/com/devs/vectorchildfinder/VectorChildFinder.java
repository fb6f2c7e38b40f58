// Stand-in for VectorChildFinder (not served): reads a vector drawable resource, shows it in the given ImageView as a
// drawable of its named paths, and hands out a path by its android:name so its fill and stroke colours can be changed.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import androidx.core.graphics.PathParser;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;

public class VectorChildFinder {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final VectorDrawable drawable = new VectorDrawable();

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        try (XmlResourceParser parser = context.getResources().getXml(vectorRes)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                // Only vector and path tags are read here. Group transforms, clip-path and
                // attributes such as fillAlpha, strokeAlpha or fillType are not applied, unlike an
                // Android VectorDrawable, so a path inside a rotated or translated group is drawn
                // at its untransformed place.
                if ("vector".equals(parser.getName())) {
                    drawable.width = dimension(context, parser.getAttributeValue(ANDROID, "width"));
                    drawable.height = dimension(context, parser.getAttributeValue(ANDROID, "height"));
                    drawable.viewportWidth = Float.parseFloat(parser.getAttributeValue(ANDROID, "viewportWidth"));
                    drawable.viewportHeight = Float.parseFloat(parser.getAttributeValue(ANDROID, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    VFullPath path = new VFullPath(drawable, parser.getAttributeValue(ANDROID, "name"),
                            PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")));
                    path.fillColor = color(parser.getAttributeValue(ANDROID, "fillColor"));
                    path.strokeColor = color(parser.getAttributeValue(ANDROID, "strokeColor"));
                    String strokeWidth = parser.getAttributeValue(ANDROID, "strokeWidth");
                    path.strokeWidth = strokeWidth == null ? 0f : Float.parseFloat(strokeWidth);
                    drawable.paths.add(path);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a vector drawable: " + vectorRes, e);
        }
        imageView.setImageDrawable(drawable);
    }

    public VFullPath findPathByName(String name) {
        for (VFullPath path : drawable.paths) {
            if (name.equals(path.name)) return path;
        }
        return null;
    }

    private static int dimension(Context context, String value) {
        if (value.startsWith("@")) {
            return context.getResources().getDimensionPixelSize(Integer.parseInt(value.substring(1)));
        }
        // Any unit letters are stripped and the number is always taken as dp, so "24.0px" or
        // "24.0sp" is scaled by display density, unlike Android, which honours the unit.
        float number = Float.parseFloat(value.replaceAll("[a-z]", ""));
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
    }

    private static int color(String value) {
        if (value == null) return 0;
        // compiled colours come as #aarrggbb
        return (int) Long.parseLong(value.substring(1), 16) | (value.length() <= 7 ? 0xff000000 : 0);
    }

    public static class VFullPath {
        private final VectorDrawable owner;
        final String name;
        final Path path;
        int fillColor;
        int strokeColor;
        float strokeWidth;

        VFullPath(VectorDrawable owner, String name, Path path) {
            this.owner = owner;
            this.name = name;
            this.path = path;
        }

        public void setFillColor(int color) { fillColor = color; owner.invalidateSelf(); }
        public int getFillColor() { return fillColor; }
        public void setStrokeColor(int color) { strokeColor = color; owner.invalidateSelf(); }
        public int getStrokeColor() { return strokeColor; }
    }

    static class VectorDrawable extends Drawable {
        final List<VFullPath> paths = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int width, height;
        float viewportWidth = 1, viewportHeight = 1;

        @Override
        public void draw(Canvas canvas) {
            int save = canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            canvas.scale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
            for (VFullPath p : paths) {
                if (p.fillColor != 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(p.fillColor);
                    canvas.drawPath(p.path, paint);
                }
                if (p.strokeColor != 0 && p.strokeWidth > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(p.strokeWidth);
                    paint.setColor(p.strokeColor);
                    canvas.drawPath(p.path, paint);
                }
            }
            canvas.restoreToCount(save);
        }

        @Override public int getIntrinsicWidth() { return width; }
        @Override public int getIntrinsicHeight() { return height; }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
