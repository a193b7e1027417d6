/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services, whose ConnectionResult carries an error code.
 */
public class ConnectionResult {
}
