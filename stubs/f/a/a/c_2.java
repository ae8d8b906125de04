// Stand-in for the billing library's helper: the store is not reached here, so setup completes
// through the listener and the answer is always unpaid (no purchase is ever reported).
package f.a.a;

import android.os.Handler;
import android.os.Looper;

public class c_2 {

    public interface b_2 {
        void a(f.a.a.a.c_2 purchase);

        void b();

        void a(Boolean success);
    }

    private b_2 listener;

    public void a(b_2 billingListener) {
        listener = billingListener;
    }

    public void c() {
        final b_2 target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.a(Boolean.TRUE);
            }
        });
    }
}
