// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.camera;

public class WhiteBalance {
    private final SettingsDefinitions.WhiteBalancePreset preset;
    private final int colorTemperature;

    public WhiteBalance(SettingsDefinitions.WhiteBalancePreset preset) {
        this(preset, 0);
    }

    public WhiteBalance(SettingsDefinitions.WhiteBalancePreset preset, int colorTemperature) {
        this.preset = preset;
        this.colorTemperature = colorTemperature;
    }

    public SettingsDefinitions.WhiteBalancePreset getWhiteBalancePreset() {
        return preset;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }
}
