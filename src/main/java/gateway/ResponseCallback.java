/*
 * Receives the one response that CardDataCallback builds from the gateway's answer.
 */
package gateway;

public interface ResponseCallback<T> extends ResultListener<T> {
    void onResponse(T response);
}
