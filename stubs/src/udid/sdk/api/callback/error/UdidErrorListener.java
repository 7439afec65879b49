// Stand-in for the private UDID SDK (not served): the error callback the app passes to UdidProvider.
package udid.sdk.api.callback.error;

public interface UdidErrorListener {
    void onError(Exception e);
}
