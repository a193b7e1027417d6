/*
 * Callbacks fired when the animated wedge finishes filling and finishes emptying.
 */
package pl.torrotec.circa.utils;

public interface OnEventListener {
    void onLoaded();
    void onEnded();
}
