package app.register;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * 共通のHttpClientを管理します。
 */
public final class HttpClientProvider {
	public static okhttp3.OkHttpClient httpClient = null;

	/**
	 * HttpClientを取得します。
	 */
	public static okhttp3.OkHttpClient getHttpClient() {
		// Built on the first call, then the same client is returned to every later caller.
		if (httpClient != null) {
			return httpClient;
		}
		okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

		// 認証を通過させるためのAuthenticator
		okhttp3.Authenticator authenticator = new okhttp3.Authenticator() {
			@Override
			public okhttp3.Request authenticate(okhttp3.Route route, okhttp3.Response response) {
				// Counts the chain through priorResponse() starting at 1. A response with two
				// predecessors gives 3, so null is returned and no further attempt is made.
				if (responseCount(response) >= 3) {
					return null; // If we've failed 3 times, give up.
				}

				// ISO-8859-1 maps each char to exactly one byte before encoding.
				Charset charset = StandardCharsets.ISO_8859_1;
				byte[] bytes = "USER:PASSWORD".getBytes(charset);
				String credential = "Basic ".concat(okio.ByteString.of(bytes).base64());
				okhttp3.Request.Builder builder = response.request().newBuilder();
				builder.header("Authorization", credential);
				return builder.build();
			}

			private int responseCount(okhttp3.Response response) {
				int result = 1;
				while ((response = response.priorResponse()) != null) {
					result++;
				}
				return result;
			}
		};

		builder.authenticator(authenticator);

		TimeUnit unit = TimeUnit.SECONDS;
		builder.connectTimeout(10, unit);
		builder.writeTimeout(10, unit);
		builder.readTimeout(10, unit);
		httpClient = builder.build();
		return httpClient;
	}
}
