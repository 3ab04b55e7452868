package androidx.databinding;

/**
 * What the data-binding compiler generates for an app whose binding adapters are all static: an interface with no
 * getters. Bindings take it as their component; DataBindingUtil.setDefaultComponent can supply one.
 */
public interface DataBindingComponent {
}
