// Stand-in for the Chromecast SDK's media status (g): a type only.
package com.google.android.gms.cast;

public class g {
}
