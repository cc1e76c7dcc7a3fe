package androidx.databinding;

/**
 * Stands for the interface the data-binding build step generates in every app. The app's layouts
 * bind through static adapters only, so it declares no adapter getters.
 */
public interface DataBindingComponent {
}
