/*
 * Declares the app's stored settings (three hex colour strings, an animation duration and a
 * palette flag), each with its default, which CircaPreferences_ reads and writes.
 */
package pl.torrotec.circa.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface CircaPreferences {

    @DefaultString("#ffffff")
    String colorBackground();

    @DefaultString("#9c27b0")
    String colorTextHeader();

    @DefaultString("#e91e63")
    String colorTextContent();

    @DefaultInt(1)
    int animationDuration();

    /**
     * With no default annotation, this reads as false.
     */
    boolean usePalleteIfPossible();
}
