package app.register;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * 共通のHttpClientを管理します。
 */
public final class HttpClientProvider {
	public static c6.u httpClient = null;

	/**
	 * HttpClientを取得します。
	 */
	public static c6.u getHttpClient() {
		// Built on the first call, then the same client is returned to every later caller.
		if (httpClient != null) {
			return httpClient;
		}
		c6.u.a_2 builder = new c6.u.a_2();

		// 認証を通過させるためのAuthenticator
		c6.b_2 authenticator = new c6.b_2() {
			@Override
			public c6.w a(c6.c0_2 route, c6.z_2 response) {
				// Counts the chain through response.s starting at 1. A response with two
				// predecessors gives 3, so null is returned and no further attempt is made.
				if (responseCount(response) >= 3) {
					return null; // If we've failed 3 times, give up.
				}

				// ISO-8859-1 maps each char to exactly one byte before encoding.
				Charset charset = StandardCharsets.ISO_8859_1;
				byte[] bytes = "USER:PASSWORD".getBytes(charset);
				String credential = "Basic ".concat(new o6.h_2(bytes).c());
				c6.w.a_2 builder = new c6.w.a_2(response.j);
				builder.b("Authorization", credential);
				return builder.a();
			}

			private int responseCount(c6.z_2 response) {
				int result = 1;
				while ((response = response.s) != null) {
					result++;
				}
				return result;
			}
		};

		builder.g = authenticator;

		TimeUnit unit = TimeUnit.SECONDS;
		builder.r = d6.c.b(unit);
		builder.t = d6.c.b(unit);
		builder.s = d6.c.b(unit);
		httpClient = new c6.u(builder);
		return httpClient;
	}
}
