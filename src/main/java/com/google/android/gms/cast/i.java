/*
 * Wraps a channel so each command runs as a queued API-client request whose outcome arrives as a
 * status result. Every command method builds an anonymous g and enqueues it with client.b. When it
 * runs, it takes lock, points the shared sender at that client, calls the matching channel method
 * with the request's tracker, and clears the sender in finally. The channel sends through f_2,
 * which numbers requests and reports failed sends back by id. Replies reach the tracker in g,
 * which completes the request, while incoming messages go to the channel and four parameterless
 * channel events are relayed to optional listeners.
 */
package com.google.android.gms.cast;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import com.google.android.gms.cast.internal.o;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

@SuppressLint({"MissingRemoteException"})
public class i implements com.google.android.gms.cast.a_2.e_2 {
	// Shared by every request; its client is only set while a request body holds lock.
	private final f_2 sender;
	// Optional event listeners; a null one is skipped, and each setter replaces the previous
	// listener.
	private b_2 a;
	private c_2 a_5;
	private d_2 a_6;
	private e_2 a_8;
	private final com.google.android.gms.cast.internal.m channel;
	// Serializes request bodies and the synchronized getters, so the sender's client field belongs
	// to one request at a time.
	private final Object lock = new Object();

	// Builds its own channel, passing null to its constructor.
	public i() {
		this(new com.google.android.gms.cast.internal.m(null));
	}

	// Package-private so a prepared channel can be supplied; the event relay is registered before
	// the sender is created and handed to the channel.
	i(com.google.android.gms.cast.internal.m channel) {
		this.channel = channel;
		// Forwards channel events to the registered listeners
		this.channel.a(new com.google.android.gms.cast.internal.m.a_2() {
			@Override
			public void a() {
				i.this.a();
			}

			@Override
			public void b() {
				i.this.b();
			}

			@Override
			public void c() {
				i.this.c();
			}

			@Override
			public void d() {
				i.this.d();
			}
		});
		this.sender = new f_2();
		this.channel.a(this.sender);
	}

	// Relays are not matched by name: channel event a reaches a_8, b reaches a, c reaches a_6 and
	// d reaches a_5.
	private void a() {
		if (this.a_8 != null) {
			this.a_8.a();
		}

	}

	private void b() {
		if (this.a != null) {
			this.a.a();
		}

	}

	private void c() {
		if (this.a_6 != null) {
			this.a_6.a();
		}

	}

	private void d() {
		if (this.a_5 != null) {
			this.a_5.a();
		}

	}

	// Reads under lock so the value is not taken while a request body is calling into the channel.
	public long a_5() {
		synchronized (this.lock) {
			return this.channel.b_4();
		}
	}

	public MediaInfo a_6() {
		synchronized (this.lock) {
			return this.channel.a_8();
		}
	}

	public com.google.android.gms.cast.g a_8() {
		synchronized (this.lock) {
			return this.channel.a_9();
		}
	}

	// An IOException from the channel, including the one the sender throws when no client is set,
	// completes the request with status code 2100 instead of propagating.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						// Cleared even on failure, so a later send with no running request fails
						// with IOException rather than using an earlier client.
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Same as the three-argument form with no custom data.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, double volume) throws IllegalArgumentException {
		return a(client, volume, null);
	}

	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, double volume, JSONObject customData) throws IllegalArgumentException {
		// Checked before anything is enqueued, so a bad value throws to the caller; 0.5 passes,
		// Double.NaN throws.
		if (Double.isInfinite(volume) || Double.isNaN(volume)) {
			throw new IllegalArgumentException("Volume cannot be " + volume);
		}
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, volume, customData);
					} catch(IllegalStateException e) {
						b(a(new Status(2100)));
					} catch(IllegalArgumentException e2) {
						b(a(new Status(2100)));
					} catch(IOException e3) { b(a(new Status(2100)));
					} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Delegates with null custom data.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, long position, int state) {
		return a(client, position, state, null);
	}

	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, long position, int state, JSONObject customData) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, position, state, customData);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Forwards all load arguments unchanged; no validation happens here, so any check on them is
	// left to the channel.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, MediaInfo mediaInfo, boolean autoplay, long position, long[] activeTrackIds, JSONObject customData) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, mediaInfo, autoplay, position, activeTrackIds, customData);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// A null style throws IllegalArgumentException to the caller at once rather than failing
	// inside the request.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, final j trackStyle) {
		if (trackStyle == null) {
			throw new IllegalArgumentException("trackStyle cannot be null");
		}
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, trackStyle);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, final JSONObject customData) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, customData);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Same null rule as the style overload; an empty array is not rejected here.
	public com.google.android.gms.common.api.d_2<a_2> a(com.google.android.gms.common.api.c_2 client, final long[] trackIds) {
		if (trackIds == null) {
			throw new IllegalArgumentException("trackIds cannot be null");
		}
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, trackIds);
						return;
					} catch(IOException e) {
						b(a(new Status(2100)));
						return;} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	public String a_9() {
		return this.channel.a_5();
	}

	@Override
	public void a(CastDevice castDevice, String namespace, String message) {
		this.channel.b(message);
	}

	// A null listener stops that event from being relayed.
	public void a(b_2 listener) {
		this.a = listener;
	}

	public void a(c_2 listener) {
		this.a_5 = listener;
	}

	public void a(d_2 listener) {
		this.a_6 = listener;
	}

	public void a(e_2 listener) {
		this.a_8 = listener;
	}

	public long b_4() {
		synchronized (this.lock) {
			return this.channel.c_4();
		}
	}


	// Passes the raw command JSON through channel.b; only IOException is mapped to 2100.
	public com.google.android.gms.common.api.d_2<a_2> b(com.google.android.gms.common.api.c_2 client, final JSONObject rawCommand) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.b(this.a, rawCommand);
					} catch(IOException e) { b(a(new Status(2100)));
					} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Calls the channel's seven-argument command with fixed values, with -1 as the fifth argument.
	public com.google.android.gms.common.api.d_2<a_2> c(com.google.android.gms.common.api.c_2 client, JSONObject customData) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, 0, -1L, null, -1, null, customData);
					} catch(IOException e) {
						b(a(new Status(2100)));
					} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	// Identical to c except the fifth argument is 1.
	public com.google.android.gms.common.api.d_2<a_2> d(com.google.android.gms.common.api.c_2 client, JSONObject customData) {
		return client.b(new g(client) {
			@Override
			protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
				synchronized (i.this.lock) {
					i.this.sender.a(client);
					try {
						i.this.channel.a(this.a, 0, -1L, null, 1, null, customData);
					} catch(IOException e) { b(a(new Status(2100)));
					} finally {
						i.this.sender.a(null);
					}
				}
			}
		});
	}

	public interface e_2 {
		void a();
	}

	// Sends channel messages through the API client of the request in progress
	private class f_2 implements com.google.android.gms.cast.internal.n {
		private com.google.android.gms.common.api.c_2 a;
		/**
		 * Request id counter; ids start at 1 and grow by one per call, with no reset.
		 */
		private long a_5 = 0;

		public f_2() {
		}

		@Override
		public long a() {
			// Incremented before returning, so the first call yields 1 and the second 2.
			this.a_5 += 1;
			return this.a_5;
		}

		public void a(com.google.android.gms.common.api.c_2 client) {
			this.a = client;
		}

		@Override
		public void a(String namespace, String message, long requestId, String targetId) throws IOException {
			// No client means no request body is running under lock, so the send fails with
			// IOException, which the request bodies turn into status 2100.
			if (this.a == null) {
				throw new IOException("No GoogleApiClient available");
			}
			// The pending send result gets a callback carrying the request id, so a failure can be
			// tied back to its request.
			com.google.android.gms.cast.a_2.a_6.a(this.a, namespace, message).a(new a_2(requestId));
		}

		// Reports a failed send back to the channel for the given request
		private final class a_2 implements com.google.android.gms.common.api.g {
			/**
			 * Request id of the send this callback watches.
			 */
			private final long a;

			a_2(long requestId) {
				this.a = requestId;
			}

			public void a(Status status) {
				// Only a status whose a_10() is false is reported, as the id plus the status's
				// b_4() code; otherwise nothing is done.
				if (!status.a_10()) {
					i.this.channel.a(this.a, status.b_4());
				}
			}

			@Override
			public void a(com.google.android.gms.common.api.f_2 result) {
				// Results delivered through the generic interface are cast to Status and handled
				// the same way.
				a((Status) result);
			}
		}
	}

	// Result type of every command; it adds nothing to the base result interface.
	public interface a_2 extends com.google.android.gms.common.api.f_2 {
	}

	public interface d_2 {
		void a();
	}

	public interface c_2 {
		void a();
	}


	public interface b_2 {
		void a();
	}

	// Result used for channel replies; it keeps the reply JSON beside the status, though only the
	// status is exposed.
	private static final class h implements a_2 {
		private final Status a;
		private final JSONObject a_5;

		h(Status status, JSONObject data) {
			this.a = status;
			this.a_5 = data;
		}

		@Override
		public Status a_5() {
			return this.a;
		}
	}

	// Base for every command request; its tracker a is what the channel receives and calls back to
	// finish the request.
	abstract static class g extends com.google.android.gms.cast.internal.b_2 {
		o a = new  o() {
			@Override
			public void a(long requestId) {
				// The id-only callback completes the request as a failure with status code 2103.
				g.this.b(g.this.a(new Status(2103)));
			}

			@Override
			public void a(long requestId, int statusCode, Object data) {
				// Non-JSON reply data, including null, becomes null; a reply with code 0 and a
				// JSONObject yields h(Status(0), that object).
				JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
				g.this.b(new h(new Status(statusCode), json));
			}
		};

		g(com.google.android.gms.common.api.c_2 client) {
			super(client);
		}

		/**
		 * Builds a result that carries only the given status; the 2100 and 2103 failure paths
		 * reach it through a(Status).
		 */
		public i.a_2 a_11(final Status status) {
			return new i.a_2() {
				@Override
				public Status a_5() {
					return status;
				}
			};
		}

		@Override
		public com.google.android.gms.common.api.f_2 a(Status status) {
			return a_11(status);
		}

		/**
		 * Empty by default; each command overrides it with its channel call.
		 */
		protected void a(com.google.android.gms.cast.internal.e_2 castClient) {
		}

		/**
		 * The generic client is cast to the cast client type and handed to the overridable hook
		 * above.
		 */
		@Override
		protected void a(com.google.android.gms.common.api.a_2.c_2 client) throws RemoteException {
			a((com.google.android.gms.cast.internal.e_2) client);
		}
	}
}
