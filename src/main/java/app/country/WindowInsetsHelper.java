/*
 * Static one-line wrappers around WindowInsets.Builder construction and setters,
 * CoordinatorLayout.saveAttributeDataForStyleable and the executor form of Context.bindService.
 * Each passes its arguments straight through, and the last two also add fixed integer constants.
 * The class holds no state and nothing needs to be called in any order.
 */
package app.country;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import android.content.ServiceConnection;

import java.util.concurrent.Executor;

public abstract class WindowInsetsHelper {
    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder copyBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void saveAttributeDataForStyleable(CoordinatorLayout coordinatorLayout, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray) {
        // The last two arguments are fixed, so callers supply only the styleable array, attribute
        // set and typed array.
        coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, 2130968920, 0);
    }

    public static boolean bindService(Context context, Intent intent, Executor executor, ServiceConnection connection) {
        // The bind flags are a fixed integer the caller cannot change. The executor overload runs
        // the connection callbacks on the given executor and returns whether the bind request
        // started.
        return context.bindService(intent, 4225, executor, connection);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
