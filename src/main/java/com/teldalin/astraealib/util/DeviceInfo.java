package com.teldalin.astraealib.util;

import android.os.Build;

public class DeviceInfo {

    /** Gets os version. */
    public static String getOsVersion() {
        return StringUtils.nullToEmpty(Build.VERSION.RELEASE);
    }

    /** Whether is zte model. */
    public static boolean isZte() {
        // Lowercased first, so any case of "zte" in the model name matches.
        return getModel().toLowerCase().contains("zte");
    }

    /** Whether device model matches the given string.
     * @param models device model
     * @return true if one of models matches.
     */
    public static boolean matchesModel(String...models) {
        final String model = getModel();
        if (models == null || model == null)
            return false;

        for (String modelName: models) {
            // The match is a case-sensitive substring test. A null element in models throws.
            if (model.contains(modelName))
                return true;
        }
        return false;
    }

    public static String getModel() {
        return StringUtils.trimOrEmpty(Build.MODEL);
    }
}
