/*
 * Client for the "ClientTelemetry.API" descriptor. The static block builds that descriptor once
 * from clientKey and clientBuilder, so both must exist first. a(q_2) wraps the data in a
 * TelemetryCallback, builds a call with it and submits it through c. The returned task completes
 * when TelemetryCallback runs against ClientTelemetryService.
 */
package telemetry;

import a1.q_2;
import a1.s_2;
import a1.t_2;

import android.content.Context;

public final class ClientTelemetryClient extends y0.e_2<t_2> implements s_2 {

	public static final int apiFlags = 0;

	private static final y0.a_2.g_2<ClientTelemetryService> clientKey;
	private static final y0.a_2.a_3<ClientTelemetryService, t_2> clientBuilder;
	private static final y0.a_2<t_2> api;

	static {
		clientKey = new y0.a_2.g_2<>();
		clientBuilder = new c1.c_2();
		api = new y0.a_2<>("ClientTelemetry.API", clientBuilder, clientKey);
	}

	public ClientTelemetryClient(Context context, t_2 options) {
		super(context, api, options, y0.e_2.a_2.c);
	}

	@Override
	public final m1.d_2<Void> a(q_2 data) {
		com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2
				.a();
		builder.d(h1.d_2.a);
		builder.c(false);
		builder.b(new TelemetryCallback(data));
		return c(builder.a());
	}
}
