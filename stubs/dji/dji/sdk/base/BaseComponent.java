// Stand-in for the DJI Mobile SDK 4.x: a component of the simulated product.
package dji.sdk.base;

public abstract class BaseComponent {
}
