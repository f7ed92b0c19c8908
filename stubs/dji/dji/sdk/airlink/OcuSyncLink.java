// Stand-in for the DJI Mobile SDK 4.x.
package dji.sdk.airlink;

public class OcuSyncLink {
}
