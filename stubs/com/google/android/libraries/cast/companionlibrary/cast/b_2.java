// Stand-in for the cast companion library's CastConfiguration (b_2) and its builder (a_2): the
// settings are accepted and not used, since no device is reached here.
package com.google.android.libraries.cast.companionlibrary.cast;

public class b_2 {

    public static class a_2 {
        public a_2(String applicationId) {
        }

        public a_2 e() {
            return this;
        }

        public a_2 d() {
            return this;
        }

        public a_2 a_5() {
            return this;
        }

        public a_2 b() {
            return this;
        }

        public a_2 c() {
            return this;
        }

        public a_2 a(int feature, boolean enabled) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
