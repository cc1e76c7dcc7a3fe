package androidx.databinding;

/**
 * Stands for the component interface that the data-binding build step generates in every app
 * (it lists the app's instance binding adapters; this app has none, so it is empty).
 */
public interface DataBindingComponent {
}
