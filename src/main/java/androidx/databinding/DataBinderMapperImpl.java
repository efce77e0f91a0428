package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by name: it hands each layout to the application's mapper,
 * which in turn lists the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ca.evtara.fiberemote.DataBinderMapperImpl());
  }
}
