/*
 * Registers the app's generated binding mapper so binding lookups reach its layouts.
 */
package androidx.databinding;

/**
 * 数据绑定加载的总映射器，交给本工程的映射器（及其依赖）。
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.sutra.readsutra.DataBinderMapperImpl());
    }
}
