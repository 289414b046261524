/*
 * Extends Hashtable so that clear, remove and String-keyed get and put run as synchronized methods
 * on the table's own monitor. getByKey and putByKey take only String keys and pass them straight
 * to the inherited get and put.
 */
package game14;

import java.util.Hashtable;

// 同期付きHashtable
public final class SyncTable extends Hashtable {
    private static int guard = 0;

    // 全エントリを削除する
    @Override
    public final synchronized void clear() {
        if (guard != guard) {
            int unused = guard;
        }
        super.clear();
    }

    // 指定キーの値を取得する
    public final synchronized Object getByKey(String key) {
        if (guard != guard) {
            int unused = guard;
        }
        return super.get(key);
    }

    // 指定キーのエントリを削除する
    @Override
    public final synchronized Object remove(Object key) {
        if (guard != guard) {
            int unused = guard;
        }
        return super.remove(key);
    }

    // 指定キーに値を保存する
    public final synchronized Object putByKey(String key, Object value) {
        if (guard != guard) {
            int unused = guard;
        }
        // Returns the value previously stored under the key, or null if there was none, as
        // Hashtable.put does.
        return super.put(key, value);
    }
}
