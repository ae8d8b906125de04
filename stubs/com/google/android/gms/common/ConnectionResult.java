// Stand-in for the Play services ConnectionResult: a type only.
package com.google.android.gms.common;

public class ConnectionResult {
}
