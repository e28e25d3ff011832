/*
 * Callback that ClientTelemetryClient.a submits: it sends data through the service's c1.a_2
 * interface, then completes the task with null.
 */
package telemetry;

import a1.q_2;

import z0.i_2;

public final class TelemetryCallback implements i_2 {
	public final q_2 data;

	public TelemetryCallback(q_2 data) {
		this.data = data;
	}

	@Override
	public final void accept(Object obj, Object obj2) {
		q_2 data = this.data;
		ClientTelemetryService client = (ClientTelemetryService) obj;
		m1.e_2 completer = (m1.e_2) obj2;

        int version = ClientTelemetryClient.apiFlags;
		((c1.a_2) client.C()).l(data);
		completer.c(null);
	}
}
