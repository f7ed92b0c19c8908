// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.gimbal;

public enum RotationMode {
    ABSOLUTE_ANGLE
}
