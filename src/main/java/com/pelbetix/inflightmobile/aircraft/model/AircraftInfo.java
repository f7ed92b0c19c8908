/*
 * Holds the state of one connected aircraft: its make, name, link strengths, battery figures,
 * serial number, firmware version, and the TelemetryData and CameraInfo objects it owns.
 * Subclasses decide firmware support and whether automated control is allowed through the three
 * abstract methods. The constructor and clearData both install a fresh TelemetryData and
 * CameraInfo and null the firmware version and serial number. After a clear, any caller still
 * holding the old telemetry or camera object no longer sees updates.
 */
package com.pelbetix.inflightmobile.aircraft.model;

import android.text.TextUtils;

public abstract class AircraftInfo {
    public enum AircraftMake {
        DJI,
        PELBETIX,
        UNKNOWN
    }

    private String name;

    /**
     * Boxed so that null can mean no reading yet; both link strengths stay null until their setter
     * is called.
     */
    private Integer uplinkStrength;
    private Integer downlinkStrength;
    private TelemetryData telemetry;
    private FirmwareVersion firmwareVersion;
    private String serialNumber;
    private CameraInfo cameraInfo;
    private int battery;
    /**
     * Default thresholds; they are plain fields with setters, and nothing in this class compares
     * them with battery.
     */
    private int batteryLowLevel = 25;
    private int batterySeriousLowLevel = 15;

    private AircraftMake make;

    public abstract boolean isFirmwareSupported();

    public abstract boolean canUseAutomatedControl();

    public abstract FirmwareVersion getSupportedFirmware();

    protected AircraftInfo(AircraftMake make) {
        this.make = make;
        this.telemetry = new TelemetryData();
        this.cameraInfo = new CameraInfo();
        this.firmwareVersion = null;
        this.serialNumber = null;
    }

    public AircraftMake getMake() {
        return this.make;
    }

    private void setMake(AircraftMake make) {
        this.make = make;
    }

    public FirmwareVersion getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(FirmwareVersion firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * A null argument leaves the stored version in place, so a missing reading cannot wipe a
     * version already known.
     */
    public void safeSetFirmwareVersion(FirmwareVersion firmwareVersion) {
        if (firmwareVersion != null) {
            this.setFirmwareVersion(firmwareVersion);
        }
    }

    public TelemetryData getTelemetry() {
        return this.telemetry;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so neither replaces a stored serial
     * number.
     */
    public void safeSetSerialNumber(String serialNumber) {
        if (!TextUtils.isEmpty(serialNumber)) {
            setSerialNumber(serialNumber);
        }
    }

    public int getBattery() {
        return this.battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBatteryLowLevel() {
        return batteryLowLevel;
    }

    public void setBatteryLowLevel(int batteryLowLevel) {
        this.batteryLowLevel = batteryLowLevel;
    }

    public int getBatterySeriousLowLevel() {
        return batterySeriousLowLevel;
    }

    public void setBatterySeriousLowLevel(int batterySeriousLowLevel) {
        this.batterySeriousLowLevel = batterySeriousLowLevel;
    }

    public CameraInfo getCameraInfo() {
        return this.cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public Integer getUplinkStrength() {
        return this.uplinkStrength;
    }

    public void setUplinkStrength(Integer uplinkStrength) {
        this.uplinkStrength = uplinkStrength;
    }

    public Integer getDownlinkStrength() {
        return this.downlinkStrength;
    }

    public void setDownlinkStrength(Integer downlinkStrength) {
        this.downlinkStrength = downlinkStrength;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only per-connection data is reset; make, name, battery, thresholds and link strengths keep
     * their values. DJIAircraftInfo overrides this and calls it after clearing its own fields.
     */
    protected void clearData() {
        telemetry = new TelemetryData();
        cameraInfo = new CameraInfo();
        firmwareVersion = null;
        serialNumber = null;
    }
}
