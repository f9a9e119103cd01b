/*
 * Wraps a context so that its resources report a fixed display density and an unscaled font size,
 * whatever the device settings are. The constructor passes the base through adjustDensity before
 * handing it to ContextWrapper. adjustDensity builds a configuration context, fills its display
 * metrics from the default display and then overrides the density fields. Resources reached
 * through the wrapper come from that configuration context.
 */
package com.brinonia.edsrbije.classes;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class FixedDensityContextWrapper extends ContextWrapper {
    private static final String TAG = "FixedDensityContextWrapper";
    
    public FixedDensityContextWrapper(Context base) {
        super(adjustDensity(base));
    }
    
    /**
     * Copies the current configuration instead of editing it, so the base context keeps its own
     * settings. fontScale 1.0 then makes scaledDensity equal the density.
     */
    private static Context adjustDensity(Context context) {
        // Target density
        float targetDensity = 3.5f;
        
        Log.d(TAG, "Adjusting density to " + targetDensity);
        
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        
        configuration.fontScale = 1.0f;
        
        Log.d(TAG, "Original density: " + resources.getDisplayMetrics().density);
        Log.d(TAG, "Original densityDpi: " + resources.getDisplayMetrics().densityDpi);
        
        Log.d(TAG, "Using createConfigurationContext");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Context configContext = context.createConfigurationContext(configuration);
        DisplayMetrics metrics = configContext.getResources().getDisplayMetrics();
        // getMetrics overwrites every field, including the density ones, so it must run before the
        // overrides below. It supplies the display's width and height.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        metrics.density = targetDensity;
        metrics.scaledDensity = targetDensity * configuration.fontScale;
        // With DENSITY_DEFAULT at 160, this gives 3.5 × 160 = 560 dpi.
        metrics.densityDpi = (int)(targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        
        Log.d(TAG, "New density: " + metrics.density);
        Log.d(TAG, "New densityDpi: " + metrics.densityDpi);
        
        return configContext;
    }
}
