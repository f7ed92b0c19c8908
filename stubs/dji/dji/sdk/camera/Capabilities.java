// Stand-in for the DJI Mobile SDK 4.x.
package dji.sdk.camera;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;

public class Capabilities {
    private final SettingsDefinitions.CameraMode[] modes;
    private final SettingsDefinitions.ExposureMode[] exposureModes;
    private final ResolutionAndFrameRate[] video;

    public Capabilities(SettingsDefinitions.CameraMode[] modes, SettingsDefinitions.ExposureMode[] exposureModes, ResolutionAndFrameRate[] video) {
        this.modes = modes;
        this.exposureModes = exposureModes;
        this.video = video;
    }

    public SettingsDefinitions.CameraMode[] modeRange() {
        return modes.clone();
    }

    public SettingsDefinitions.ExposureMode[] exposureModeRange() {
        return exposureModes.clone();
    }

    public ResolutionAndFrameRate[] videoResolutionAndFrameRateRange() {
        return video.clone();
    }
}
