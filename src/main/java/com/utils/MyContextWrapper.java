/*
 * Builds a context whose resources resolve against a chosen locale. It copies the base context's
 * configuration, swaps in the locale and wraps the derived context.
 */
package com.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given language; BaseActivity wraps each screen's base context
 * with it.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Also changes the JVM-wide default locale, so code that formats with Locale.getDefault
        // follows the same language.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
