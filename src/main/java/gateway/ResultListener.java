/*
 * Empty generic interface that declares no methods and holds no state.
 */
package gateway;

public interface ResultListener<T> {
}
