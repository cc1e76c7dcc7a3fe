package androidx.databinding;

/**
 * Stands for the mapper that the data-binding build step generates in every app: DataBindingUtil
 * (databinding-runtime, served) creates it by this name and asks it for the app's bindings, which
 * com.pelnotia.farmwork.DataBinderMapperImpl makes (with the adapters library's mapper it lists).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelnotia.farmwork.DataBinderMapperImpl());
  }
}
