/*
 * Keeps a device UUID in the default SharedPreferences under "UUID" and caches it in the uuid
 * field. getOrCreateUuid returns the cached value, the stored one, or a fresh random one that it
 * saves.
 */
package app.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * UUIDを収集します。
 */
public final class UuidProvider {
	public Context context = null;
	public String uuid = null;

	public UuidProvider(Context context) {
		this.context = context;
	}

	/**
	 * UUIDを取得します。
	 *
	 * @return UUID
	 */
	public String getOrCreateUuid() {
		String result = null;

		if (!hasValidUuid()) {
			// IDを配置しているプリファレンスを取得
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			if (preferences.contains("UUID")) {
				uuid = preferences.getString("UUID", null);
			}

			if (!hasValidUuid()) {
				// プリファレンスからも取得できない場合
				if (!hasValidUuid()) {
					// ランダムでUUIDを割り当て
					result = UUID.randomUUID().toString();
					uuid = result;

					// プリファレンスに保存
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("UUID", result);
					// commit writes synchronously, so the value is stored before the repeated
					// call, which then returns at once.
					editor.commit();
					// 再度ID取得
					getOrCreateUuid();
				} else {
					// ランダムIDが割り当て済みの場合
					// プリファレンスに保存
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("UUID", uuid);
					editor.commit();
				}
			}
		}
		return uuid;
	}

	public boolean hasValidUuid() {
		if (uuid == null) {
			return false;
		}
		// Only the length is checked. UUID.randomUUID().toString() gives 8-4-4-4-12 hex digits
		// plus four hyphens, which is 36 characters; a stored "abc" or null fails this check and
		// gets replaced.
		return uuid.length() == 36;
	}
}
