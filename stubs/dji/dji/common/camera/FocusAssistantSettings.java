// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.camera;

/**
 * Its flags can only be read through toString here; the SDK class also has isEnabledMF and
 * isEnabledAF getters.
 */
public class FocusAssistantSettings {
    private final boolean enabledMF;
    private final boolean enabledAF;

    public FocusAssistantSettings(boolean enabledMF, boolean enabledAF) {
        this.enabledMF = enabledMF;
        this.enabledAF = enabledAF;
    }

    @Override
    public String toString() {
        return "FocusAssistantSettings(MF " + enabledMF + ", AF " + enabledAF + ")";
    }
}
