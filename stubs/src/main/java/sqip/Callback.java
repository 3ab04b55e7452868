// Stand-in for Square In-App Payments (sqip), which no registry serves:
// receives a result.
package sqip;

public interface Callback<T> {

    void onResult(T result);
}
