// Stand-in for the support library's MediaRouter (g) and its RouteInfo (f_2): types only.
package android.support.v7.media;

public class g {
    public static class f_2 {
    }
}
