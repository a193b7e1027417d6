/*
 * Reads and writes these settings in one private preferences file named CircaPreferences, so every
 * instance sees the same values. Each getter pairs a key with its default in an AndroidAnnotations
 * field object. edit() returns an editor whose methods chain on the same keys, so a write such as
 * edit().colorBackground().put(...) is stored once the chain is applied.
 */
package pl.torrotec.circa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class CircaPreferences_
    extends SharedPreferencesHelper
{

    private Context context_;

    public CircaPreferences_(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the fixed name makes every instance share
        // it.
        super(context.getSharedPreferences("CircaPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }

    public CircaPreferencesEditor_ edit() {
        return new CircaPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField colorBackground() {
        // Each key string must match its editor counterpart below, or writes would land under a
        // key the getter never reads.
        return stringField("colorBackground", "#ffffff");
    }

    public StringPrefField colorTextHeader() {
        return stringField("colorTextHeader", "#9c27b0");
    }

    public StringPrefField colorTextContent() {
        return stringField("colorTextContent", "#e91e63");
    }

    public IntPrefField animationDuration() {
        // The stored number carries no unit here, so callers decide how to scale it.
        return intField("animationDuration", 1);
    }

    public BooleanPrefField usePalleteIfPossible() {
        // The false default mirrors the unannotated boolean in CircaPreferences.
        return booleanField("usePalleteIfPossible", false);
    }

    public static final class CircaPreferencesEditor_
        extends EditorHelper<CircaPreferencesEditor_>
    {


        /**
         * This constructor is package-private, so editors come from edit(), which passes the same
         * SharedPreferences.
         */
        CircaPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<CircaPreferencesEditor_> colorBackground() {
            // Editor fields take no default because they only write.
            return stringField("colorBackground");
        }

        public StringPrefEditorField<CircaPreferencesEditor_> colorTextHeader() {
            return stringField("colorTextHeader");
        }

        public StringPrefEditorField<CircaPreferencesEditor_> colorTextContent() {
            return stringField("colorTextContent");
        }

        public IntPrefEditorField<CircaPreferencesEditor_> animationDuration() {
            return intField("animationDuration");
        }

        public BooleanPrefEditorField<CircaPreferencesEditor_> usePalleteIfPossible() {
            return booleanField("usePalleteIfPossible");
        }

    }

}
