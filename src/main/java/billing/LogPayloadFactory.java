/*
 * Fills an inner builder with two values read from the provider and the event type, attaches it
 * with the count to an outer builder and returns the built payload; if any step throws, the error
 * is reported under the "BillingLogger" tag and null is returned.
 */
package billing;

import com.android.billingclient.api.a_2;
import com.google.android.gms.internal.play_billing.a4;
import com.google.android.gms.internal.play_billing.b4;
import com.google.android.gms.internal.play_billing.e4;
import com.google.android.gms.internal.play_billing.g4;
import com.google.android.gms.internal.play_billing.v_2;

public final class LogPayloadFactory {
    public static b4 createLogPayload(int eventType, int count, a_2 resourceProvider) {
        try {
            a4 payloadBuilder = b4.w();
            e4 detailsBuilder = g4.w();
            detailsBuilder.l(resourceProvider.b());
            detailsBuilder.k(resourceProvider.a());
            detailsBuilder.m(eventType);
            payloadBuilder.k(detailsBuilder);
            payloadBuilder.l(count);
            return (b4) payloadBuilder.g();
        } catch (Exception e) {
            v_2.i("BillingLogger", "Unable to create logging payload", e);
            // Null is the only sign of failure, so callers must check for it.
            return null;
        }
    }
}
