// Stand-in for the DJI Mobile SDK 4.x.
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}
