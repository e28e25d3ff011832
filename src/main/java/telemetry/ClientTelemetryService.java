/*
 * Binder-backed connection whose type keys ClientTelemetryClient's API; it holds the t_2 config
 * passed in at construction. D and E return the interface descriptor and the start action string.
 * r turns the bound IBinder into the c1.a_2 interface that TelemetryCallback calls, and z supplies
 * the config's bundle.
 */
package telemetry;

import a1.g_2;
import a1.t_2;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import z0.h_2;

public final class ClientTelemetryService extends g_2 {

	private final t_2 telemetryConfig;

	public ClientTelemetryService(Context context, Looper looper, a1.d_2 common, t_2 config, z0.c_2 connected,
			h_2 failed) {

		super(context, looper, 270, common, connected, failed);

		telemetryConfig = config;
	}

	@Override
	protected final String D() {

		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	protected final String E() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	protected final boolean H() {
		return true;
	}

	@Override
	public final int p() {
		return 203400000;
	}

	@Override
	protected final IInterface r(IBinder iBinder) {

		c1.a_2 service;
		if (iBinder == null) {
			service = null;
		} else {

			// Uses the same descriptor that D returns. A same-process implementation is used
			// directly, any other binder is wrapped in a new c1.a_2, and a null binder gives null.
			IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
			if (iInterface instanceof c1.a_2) {
				service = (c1.a_2) iInterface;
			} else {
				service = new c1.a_2(iBinder);
			}
		}

		return service;
	}

	@Override
	public final x0.c_2[] u() {
		return h1.d_2.b;
	}

	@Override
	protected final Bundle z() {

		return telemetryConfig.d();
	}
}
