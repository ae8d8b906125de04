// Stand-in for the Chromecast SDK's ApplicationMetadata: a type only.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
