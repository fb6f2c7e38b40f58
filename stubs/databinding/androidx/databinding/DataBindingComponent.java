package androidx.databinding;

/**
 * Stand-in for the component interface that the Android build generates into each app using data
 * binding. It holds a getter per instance binding adapter; this app's bindings use only static
 * adapters, so it has none.
 */
public interface DataBindingComponent {
}
