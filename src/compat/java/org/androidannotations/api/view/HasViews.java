package org.androidannotations.api.view;

import android.view.View;

/**
 * AndroidAnnotations 3.3.2's HasViews in the generic form Activity.findViewById took in API 26
 * (same erasure), so the generated activities compile against android-all 15.
 */
public interface HasViews {

    <T extends View> T findViewById(int id);
}
