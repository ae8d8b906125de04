// Stand-in for the Chromecast SDK's media-route info (f_2): a type only.
package com.google.android.gms.cast;

public class f_2 {
}
