/*
 * Resolves resource names to numeric ids within the app's own package and, for strings, colors and
 * drawables, turns the id into the value. Every lookup goes through getIdentifier, which takes the
 * resource type such as "layout" or "color". The overloads without a Context use ContextManager's
 * global context, so that context has to be set before they are called.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class MResource {


    /**
     * 从资源文件获取
     */
    public static int getIdentifier(Context context, String defType, String name) {
        // An empty name or type short-circuits to 0. That is the same value
        // Resources.getIdentifier gives for a name it cannot find, so callers see a single "not
        // found" value.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(defType)) {
            return 0;
        }
        // The lookup is scoped to the calling app's own package name, so resources of other
        // packages are not found.
        String pkgName = context.getPackageName();
        // Any exception thrown during the lookup is printed, and the method then falls through to
        // return 0.
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getIdentifier(name, defType, pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }





    public static String getString(String name) {
        Context context = ContextManager.getGlobalContext();
        int id = getIdentifier(context, "string", name);
        return context.getString(id);
    }

    /**
     * This is the same lookup as getIdID, since both ask for the "id" type.
     */
    public static int getViewID(Context context,String name){
        return getIdentifier(context,"id",name);
    }

    public static int getStyleID(Context context, String name) {
        return getIdentifier(context, "style", name);
    }

    public static int getIdID(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, "drawable", name);
    }

    public static int getColorID(Context context, String name) {
        return getIdentifier(context, "color", name);
    }

    public static int getStyleID(String name) {
        return getIdentifier(ContextManager.getGlobalContext(), "style", name);
    }

    public static int getIdID(String name) {
        return MResource.getIdID(ContextManager.getGlobalContext(), name);
    }

    public static int getLayoutID(String name) {
        return getLayoutID(ContextManager.getGlobalContext(), name);
    }

    public static int getDrawableID(String name) {
        return getDrawableId(ContextManager.getGlobalContext(), name);
    }

    public static int getColorID(String name) {
        return getColorID(ContextManager.getGlobalContext(), name);
    }

    public static int getColorInt(String name) {
        return getColorInt(ContextManager.getGlobalContext(), name);
    }

    public static int getColorInt(Context context, String name) {
        // A null context gives 0 rather than failing. Otherwise the name is resolved to a color id
        // and the value is read through Resources.getColor.
        if (context == null) {
            return 0;
        }
        int res = getColorID(context, name);
        return context.getResources().getColor(res);
    }

    public static Drawable getDrawable(String name){
        // Both the id lookup and the drawable load use the global context.
        int resId = getDrawableId(ContextManager.getGlobalContext(), name);
        return ContextCompat.getDrawable(ContextManager.getGlobalContext(), resId);
    }

}
