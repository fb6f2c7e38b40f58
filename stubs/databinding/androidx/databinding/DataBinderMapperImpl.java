package androidx.databinding;

/**
 * Stand-in for the merged mapper that the Android build generates into each app using data binding
 * (DataBindingUtil loads it by this name): it joins the app's own com.elvafen.DataBinderMapperImpl,
 * which adds the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvafen.DataBinderMapperImpl());
    }
}
