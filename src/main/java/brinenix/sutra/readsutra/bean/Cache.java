/*
 * Holds a char array through a WeakReference, so getData().get() may return null after collection,
 * while size stays as a plain long.
 */
package brinenix.sutra.readsutra.bean;

import java.lang.ref.WeakReference;

/**
 * 缓存数据体
 */
public class Cache {
    private WeakReference<char[]> data;
    private long size;

    public WeakReference<char[]> getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public void setData(WeakReference<char[]> data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
