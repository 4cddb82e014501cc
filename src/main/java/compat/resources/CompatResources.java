/*
 * Resolves color state lists and drawables, with a compatibility path for platform versions older
 * than Android M. On M and newer, getColorStateList goes straight to the context. On older
 * versions it first checks a per-context cache keyed by resource ID, then inflates the XML itself,
 * and finally falls back to ContextCompat when the resource is a plain color or inflation fails.
 * Each cached entry keeps the configuration it was inflated under and is dropped once the
 * context's configuration no longer equals it.
 */
package compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class CompatResources {
    /**
     * One TypedValue per thread is reused for resource lookups, so concurrent callers never share
     * an instance.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * With weak keys, a context's entries can go once nothing else holds that context; all access
     * goes through cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CompatResources.CacheEntry>> colorListCache =
            new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void addToCache(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            WeakHashMap<Context, SparseArray<CompatResources.CacheEntry>> cache = colorListCache;
            SparseArray<CompatResources.CacheEntry> entries = cache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                cache.put(context, entries);
            }

            // append acts like put when the ID is not larger than the existing keys, so a repeated
            // ID replaces the old entry.
            entries.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }

    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CompatResources.CacheEntry> entries = colorListCache.get(context);
            if (entries != null && entries.size() > 0) {
                CompatResources.CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A stale entry, for example one left after a locale or orientation change
                    // alters the configuration, is removed and null is returned so that the caller
                    // inflates the list again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }

                    entries.remove(resId);
                }
            }

            return null;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        } else {
            ColorStateList colorStateList = getCachedColorStateList(context, resId);
            if (colorStateList != null) {
                return colorStateList;
            } else {
                // Null here means the resource is a plain color or its XML failed to parse;
                // neither result is cached.
                colorStateList = inflateColorStateList(context, resId);
                if (colorStateList != null) {
                    addToCache(context, resId, colorStateList);
                    return colorStateList;
                } else {
                    return ContextCompat.getColorStateList(context, resId);
                }
            }
        }
    }

    private static TypedValue obtainTypedValue() {
        ThreadLocal<TypedValue> cache = typedValueCache;
        TypedValue typedValue = cache.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            cache.set(typedValue);
        }

        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        if (isColorType(context, resId)) {
            return null;
        } else {
            Resources resources = context.getResources();
            XmlResourceParser parser = resources.getXml(resId);
            try {
                return ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                // The parser is closed in every case, including when inflation throws.
                parser.close();
            }
        }
    }

    /*
     * Plain color values (TypedValue types 28..31) are not inflated from XML.
     */
    private static boolean isColorType(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = obtainTypedValue();
        // Passing resolveRefs as true follows references, so a color alias is judged by its final
        // value.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    /**
     * Pairs a list with the configuration it was inflated under, for the staleness check.
     */
    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
