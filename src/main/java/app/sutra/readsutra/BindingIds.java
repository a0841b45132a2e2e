package app.sutra.readsutra;

/**
 * 数据绑定变量的id。
 */
public class BindingIds {
    /**
     * 表示所有变量的id
     */
    public static final int ALL = 0;
}
