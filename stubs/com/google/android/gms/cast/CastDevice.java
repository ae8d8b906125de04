// Stand-in for the Chromecast SDK's CastDevice: a type only.
package com.google.android.gms.cast;

public class CastDevice {
}
