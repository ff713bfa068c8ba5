// Stand-in for the JPush Android client (cn.jpush.android.api), which Maven Central does not serve.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to setAlias/setTags/setAliasAndTags: code 0 when the alias and tags were taken.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
