/*
 * Renders a battery status icon into a bitmap, reading the charge from the sticky battery-changed
 * broadcast by registering a null receiver. A ring around a phone image shows the charge level,
 * and the percentage text is drawn below it. CustomWidgetColors supplies the ring and text colors
 * for the given IconModel, and its dark-fixed-color flag picks the dark asset variants. When the
 * device is charging or full, a charging badge is cut into the ring and drawn over it.
 */
package com.pritebex.fastlauncher.widget.battery;

import app.icon.model.IconModel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;

import com.android.launcher3.LauncherFlags;
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors;

public abstract class BatteryIconDrawer {
    public static Bitmap drawBatteryIcon(Context context, int sizeType, IconModel iconModel) {
        Canvas canvas;
        int color;
        boolean hasDarkFixedColor = CustomWidgetColors.hasDarkFixedColor(iconModel);
        // Size types 0 and 3 get a square 512x512 canvas; every other type gets a canvas 1087 wide
        // at the same 512 height.
        int width = (sizeType == 0 || sizeType == 3) ? 512 : 1087;
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // Without a battery intent, the icon shows 100% and not charging.
        int level = 100;
        int charging = 0;
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra("status", -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Scales the raw level to a truncated percentage; for example, level 45 of scale 50
            // gives 4500 / 50 = 90.
            level = (int) ((float) (batteryIntent.getIntExtra("level", -1) * 100) / batteryIntent.getIntExtra("scale", -1));
            charging = isCharging ? 1 : 0;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(width, 512, config);
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapCanvas.save();
        // The phone image and ring are drawn in a shifted, shrunken space (a 7.8 px shift, then
        // scale 0.85), which the restore call undoes before the text is drawn.
        bitmapCanvas.translate(7.8f, 7.8f);
        bitmapCanvas.scale(0.85f, 0.85f);
        bitmapCanvas.drawBitmap(LauncherFlags.loadAssetBitmap(context, hasDarkFixedColor ? "battery/ic_phone_dark.png" : "battery/ic_phone.png"), null, new Rect(90, 90, 220, 220), null);
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        paint.setStrokeWidth(25.0f);
        // Below 100%, a gray full circle forms the track and a colored arc on top shows the level;
        // at exactly 100%, only a full colored circle is drawn.
        if (level != 100) {
            paint.setColor(Color.parseColor("#a9aaae"));
            bitmapCanvas.drawCircle(155.0f, 155.0f, 103.0f, paint);
            paint.setStyle(style);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Levels under 20 take a different color resource from the rest.
            if (level < 20) {
                color = CustomWidgetColors.resolveColor(context, iconModel, 2131099758);
                canvas = bitmapCanvas;
            } else {
                canvas = bitmapCanvas;
                color = CustomWidgetColors.resolveColor(context, iconModel, 2131099759);
            }
            paint.setColor(color);
            Path path = new Path();
            // The arc starts at the top (-90 degrees) and sweeps level*36/10 degrees in integer
            // math, so 45% sweeps 162 degrees and 37% sweeps 133.
            path.arcTo(new RectF(52.0f, 52.0f, 258.0f, 258.0f), -90.0f, (level * 36) / 10, true);
            canvas.drawPath(path, paint);
        } else {
            canvas = bitmapCanvas;
            paint.setColor(CustomWidgetColors.resolveColor(context, iconModel, 2131099759));
            canvas.drawCircle(155.0f, 155.0f, 103.0f, paint);
        }
        // canvas refers to bitmapCanvas on every branch, so this restore ends the scaled space
        // from the save call.
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3.0f);
        paint.setColor(CustomWidgetColors.resolveThemedColor(context, iconModel, 2131099760, 2131101083, 2131099760));
        paint.setTextSize(140.0f);
        canvas.drawText(level + "%", 40.0f, 442.0f, paint);
        paint.setColor(Color.BLACK);
        // When not charging, the drawing is returned as is, at the width chosen above.
        if (charging == 0) {
            return bitmap;
        }
        canvas.save();
        canvas.translate(10.400001f, 10.400001f);
        canvas.scale(0.8f, 0.8f);
        Bitmap chargingIcon = LauncherFlags.loadAssetBitmap(context, hasDarkFixedColor ? "battery/ic_charging_dark.png" : "battery/ic_charging.png");
        Bitmap chargingMask = LauncherFlags.loadAssetBitmap(context, hasDarkFixedColor ? "battery/ic_charging_50_dark.png" : "battery/ic_charging_50.png");
        // DST_OUT erases existing pixels wherever the mask is opaque, which clears room for the
        // charging icon drawn next into the same rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(chargingMask, null, new Rect(135, 35, 175, 75), paint);
        canvas.drawBitmap(chargingIcon, null, new Rect(135, 35, 175, 75), null);
        canvas.restore();
        // The charging result is a new 512x512 bitmap holding the top-left 512 pixels of the
        // drawing, whatever width was chosen.
        Bitmap result = Bitmap.createBitmap(512, 512, config);
        new Canvas(result).drawBitmap(bitmap, 0.0f, 0.0f, null);
        return result;
    }
}
