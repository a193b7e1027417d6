/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

/**
 * The stand-in reports no data events; Circa's listeners read none.
 */
public class DataEventBuffer {
}
