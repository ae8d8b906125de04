// Stand-in for the Chromecast SDK's text-track style (j): a type only.
package com.google.android.gms.cast;

public class j {
}
