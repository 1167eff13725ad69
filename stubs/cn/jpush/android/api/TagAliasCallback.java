// Stand-in for the JPush client's TagAliasCallback: told the result of an alias call (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
