package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; it merges the app's own mapper (and, through it, the
 * mappers of its dependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lanbero.DataBinderMapperImpl());
  }
}
