/*
 * Supplies the rows of the widget's list view. onCreate must run first to create the row list and
 * the date format. onDataSetChanged then refills the rows from the JSON saved under "WIDGET_LIST",
 * and getViewAt builds each row. Every row carries fill-in intents holding a COMMAND string and an
 * ITEM bundle. These merge into the pending-intent template that WidgetProvider sets on the list
 * and come back to it as ON_MORE_CLICK broadcasts.
 */
package com.solroza.wifipassword.widget;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;
import com.solroza.wifipassword.models.WifiInfoWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private List<WifiInfoWidget> widgets;
    private int appWidgetId;
    /**
     * Built in onCreate from the locale's medium date pattern, so getViewAt depends on onCreate
     * having run.
     */
    private DateFormat dateFormat;

    /**
     * Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap; a drawable with no
     * positive intrinsic width and height makes createBitmap throw.
     */
    private void setImageFromDrawable(RemoteViews remoteViews, int id, Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        remoteViews.setImageViewBitmap(id, bitmap);
    }

    public WidgetListFactory(Context applicationContext, Intent intent) {
        context = applicationContext;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public int getCount() {
        // Counts what the last onDataSetChanged loaded; the list stays empty when nothing is
        // stored.
        return widgets.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WifiInfoWidget mItem = widgets.get(position);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_list_item_layout);
        rv.setTextViewText(R.id.main_list_item_ssid_textview, mItem.SSID);
        // INVISIBLE rather than GONE keeps the two enabler images' space, so hidden and visible
        // rows line up.
        if (mItem.hidden) {
            rv.setViewVisibility(R.id.main_list_enablerbg_imageview, View.VISIBLE);
            rv.setViewVisibility(R.id.main_list_enabler_imageview, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.main_list_enablerbg_imageview, View.INVISIBLE);
            rv.setViewVisibility(R.id.main_list_enabler_imageview, View.INVISIBLE);
        }
        rv.setTextViewText(R.id.main_list_item_password_textview, mItem.password);
        // The item's date must be non-null here, or format throws.
        rv.setTextViewText(R.id.main_list_item_date_textview, dateFormat.format(mItem.date));

        int copyDrawableId;
        int shareDrawableId;
        int moreDrawableId;
        // From Lollipop on, vector resources are set directly by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            copyDrawableId = R.drawable.ic_copy;
            shareDrawableId = R.drawable.ic_share;
            rv.setImageViewResource(R.id.main_list_item_copy_actionbutton, copyDrawableId);
            rv.setImageViewResource(R.id.main_list_item_share_actionbutton, shareDrawableId);
            if (mItem.widgetExpand) {
                moreDrawableId = R.drawable.ic_navigation_expand_less;
                rv.setImageViewResource(R.id.main_list_item_more_actionbutton, moreDrawableId);
            } else {
                moreDrawableId = R.drawable.ic_navigation_expand_more;
                rv.setImageViewResource(R.id.main_list_item_more_actionbutton, moreDrawableId);
            }
        } else {
            // Vector drawables cannot be set directly on older platforms, so they are rendered to bitmaps
            Drawable copyDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_copy, context.getTheme());
            // If the compat drawable cannot be created, the button keeps whatever image the layout
            // gives it.
            if (copyDrawable != null) {
                setImageFromDrawable(rv, R.id.main_list_item_copy_actionbutton, copyDrawable);
            }
            Drawable shareDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_share, context.getTheme());
            if (shareDrawable != null) {
                setImageFromDrawable(rv, R.id.main_list_item_share_actionbutton, shareDrawable);
            }
            Drawable moreDrawable;
            // An expanded row shows the "less" arrow and a collapsed row the "more" arrow.
            if (mItem.widgetExpand) {
                moreDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_navigation_expand_less, context.getTheme());
            } else {
                moreDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_navigation_expand_more, context.getTheme());
            }
            if (moreDrawable != null) {
                setImageFromDrawable(rv, R.id.main_list_item_more_actionbutton, moreDrawable);
            }
        }

        // Only expanded rows wire connect, copy and share. Collapsed rows use GONE so the hidden
        // section takes no height.
        if (mItem.widgetExpand) {
            rv.setViewVisibility(R.id.main_list_item_expanded_layout, View.VISIBLE);

            Intent connectIntent = createActionIntent("CONNECT", mItem);
            rv.setOnClickFillInIntent(R.id.main_list_item_connect_button, connectIntent);

            Intent copyIntent = createActionIntent("COPY", mItem);
            rv.setOnClickFillInIntent(R.id.main_list_item_copy_actionbutton, copyIntent);

            Intent shareIntent = createActionIntent("SHARE", mItem);
            rv.setOnClickFillInIntent(R.id.main_list_item_share_actionbutton, shareIntent);
        } else {
            rv.setViewVisibility(R.id.main_list_item_expanded_layout, View.GONE);
        }
        // The header always sends MORE, which is how tapping a row toggles it open or shut.
        Intent moreIntent = createActionIntent("MORE", mItem);
        rv.setOnClickFillInIntent(R.id.main_list_item_header_layout, moreIntent);

        return rv;
    }

    @Override
    public void onCreate() {
        widgets = new ArrayList<>();

        // The cast assumes the locale factory returns a SimpleDateFormat; only its pattern is kept
        // for a new instance.
        SimpleDateFormat localeDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
        String datePattern = localeDateFormat.toPattern();
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
    }

    @Override
    public void onDataSetChanged() {
        // Clearing first makes entries removed from storage disappear from the list. Rows follow
        // the iteration order of the parsed set.
        widgets.clear();
        Set<WifiInfoWidget> widgetsSet = new HashSet<>();
        String json = PrefsHelper.getString(context, "WIDGET_LIST", null);
        if (json != null) {
            widgetsSet = PrefsHelper.parseWidgetList(json);
        }
        // A null parse result leaves the list empty rather than failing.
        if (widgetsSet != null) widgets.addAll(widgetsSet);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the framework show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Packs the row into extras that WidgetProvider.readItem unpacks. The date is stored as epoch
     * milliseconds and only when present, so readItem turns an absent key back into null. The
     * action is the same for every command; the COMMAND value tells them apart.
     */
    private Intent createActionIntent(String command, WifiInfoWidget item) {
        Intent intent = new Intent();
        intent.setAction("ON_MORE_CLICK");

        Bundle bundle = new Bundle();
        bundle.putString("COMMAND", command);
        Bundle itemBundle = new Bundle();
        itemBundle.putString("SSID", item.SSID);
        itemBundle.putString("password", item.password);
        itemBundle.putBoolean("hidden", item.hidden);
        if (item.date != null) {
            itemBundle.putLong("date", item.date.getTime());
        }
        itemBundle.putBoolean("widgetExpand", item.widgetExpand);
        bundle.putBundle("ITEM", itemBundle);
        intent.putExtras(bundle);
        return intent;
    }
}
