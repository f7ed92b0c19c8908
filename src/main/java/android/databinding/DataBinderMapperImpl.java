package android.databinding;

/**
 * DataBindingUtil's static initializer does {@code new android.databinding.DataBinderMapperImpl()}.
 * The data binding compiler generates this class in the app; here it is written by hand. It merges
 * the app's own mapper, which in turn brings in the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.pelbetix.inflightmobile.DataBinderMapperImpl());
    }
}
