package app.sutra.readsutra;

/**
 * 带有数据绑定构建信息注解的标记类。
 */
@androidx.databinding.BindingBuildInfo
public class DataBindingTriggerClass {
}
