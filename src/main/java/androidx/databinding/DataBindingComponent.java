package androidx.databinding;

/**
 * The data binding component of the program's bindings. Data binding generates this interface for
 * each app, with a getter for each class that holds instance binding adapters; the program's
 * bindings use static adapters only, so it has none.
 */
public interface DataBindingComponent {
}
