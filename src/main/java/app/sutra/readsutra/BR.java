package app.sutra.readsutra;

/**
 * 数据绑定变量的id。
 */
public class BR {
    /**
     * 表示所有变量的id
     */
    public static final int _all = 0;
}
