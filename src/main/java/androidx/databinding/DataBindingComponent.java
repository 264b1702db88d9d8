package androidx.databinding;

/**
 * What the data-binding compiler generates for an app with no instance binding adapters: an empty
 * component interface, the type the binding classes and DataBindingUtil pass around.
 */
public interface DataBindingComponent {
}
