/*
 * Static helpers for app-level lookups: a hash of the app's signing certificate, random UUIDs, and
 * resource id/name conversions. Two reflection readers return the public String field values of a
 * class loaded by name. Callers can use them to test whether a string equals one of those
 * constants. The last two helpers open a URL in a viewer activity and test a value against the
 * zero sentinel. None of the helpers keep state between calls.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Utility {
    /**
     * Sentinel for "no resource": getResourceId returns it when it cannot look up,
     * Resources.getIdentifier also returns 0 for an unknown name, and isNotZero tests against it.
     */
    public static final int NONE_VALUE = 0;

    /**
     * Digests each signing certificate with SHA-1 and Base64-encodes the result; Base64.DEFAULT
     * appends a line break. Returns null if the package or algorithm lookup fails.
     */
    public static String getKeyHash(Context context) {
        String hashKey = null;
        try {
            String packageName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + packageName);
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // hashKey is overwritten on each pass, so with several signatures only the last one's
            // hash is returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("Utility", "KeyHash: " + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashKey;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static int getResourceId(Context context, String resourceName,
                                    String resourceType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return NONE_VALUE;
        }
        // Replaced with an empty string so getIdentifier gets a non-null name; an empty name
        // matches nothing and yields 0.
        if (resourceName == null) {
            resourceName = "";
        }
        return resources.getIdentifier(resourceName, resourceType, packageName);
    }

    public static String getResourceName(Context context, int resourceId) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        try {
            // An unknown id throws NotFoundException, which is logged and turned into null.
            return resources.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.w("Utility", "Utility.getResourceName() Error : resourceId("
                    + resourceId + ") is not exist!");
            return null;
        }
    }

    /**
     * Check whether value is contained in field value of className.
     *
     * @param className  class name.
     * @param value      value to check.
     * @return true if contains.
     */
    public static boolean containsStringValue(String className, String value) {
        return containsStringValue(className, value, false);
    }

    /**
     * Check whether value is contained in field value of className.
     *
     * @param className  class name.
     * @param value      value to check.
     * @param is_static  Whether the fields are static, so no instance is created.
     * @return true if contains.
     */
    public static boolean containsStringValue(String className, String value, Boolean is_static) {
        // Also false when the class cannot be loaded or instantiated, because the list is empty
        // then.
        return getStringFieldValues(className, is_static).contains(value);
    }

    /**
     * Reads public String fields, inherited ones included, because getFields is used. If is_static
     * is false, the class is built through its no-arg constructor and values are read from that
     * instance. If true, values are read with a null target, which works for static fields only;
     * an instance field then throws and is skipped. Null values are left out.
     */
    public static List<String> getStringFieldValues(String className, Boolean is_static) {
        List<String> values = new ArrayList<>();

        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
            return values;
        }

        Object object = null;
        if (!is_static) {
            try {
                object = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return values;
            }
        }

        String value = null;

        Field[] fields = clazz.getFields();

        for (Field field : fields) {
            // Only fields declared as String are read; fields of other types are ignored even if
            // they hold text.
            if ((field.getType() == String.class)) {
                try {
                    // A failure on one field is logged and the loop goes on, so the result may
                    // hold only part of the values.
                    value = (String) clazz.getField(field.getName()).get(object);
                    if (value != null) {
                        values.add(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
                }
            }
        }

        return values;
    }

    /**
     * Passes false, so the class is instantiated and needs a public no-arg constructor even for a
     * static field.
     */
    public static String getStaticStringField(String className, String fieldName) {
        return getStaticStringField(className, fieldName, false);
    }

    public static String getStaticStringField(String className, String fieldName, Boolean is_static) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
            return null;
        }

        Object object = null;
        if (!is_static) {
            try {
                object = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return null;
            }
        }

        String value = null;
        try {
            // A missing field or a non-String value makes the method return null after logging; it
            // never throws.
            value = (String) clazz.getField(fieldName).get(object);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
            return null;
        }

        return value;
    }

    /**
     * No handler is checked first, so an ActivityNotFoundException from startActivity reaches the
     * caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * True for any id other than NONE_VALUE; for example, a resource id from getIdentifier is
     * nonzero only when the name was found.
     */
    public static boolean isNotZero(final int value) {
        return value != NONE_VALUE;
    }


}
