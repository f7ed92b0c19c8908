// Stand-in for the DJI Mobile SDK 4.x: a key names one value of one component.
package dji.keysdk;

public abstract class DJIKey {
    private final String component;
    private final String subComponent;
    private final String param;

    /**
     * Unlike the SDK's keys, these carry no component index, so equality uses only component,
     * subcomponent and parameter.
     */
    protected DJIKey(String component, String subComponent, String param) {
        this.component = component;
        this.subComponent = subComponent;
        this.param = param;
    }

    public String getComponent() {
        return component;
    }

    public String getSubComponent() {
        return subComponent;
    }

    public String getParam() {
        return param;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DJIKey)) return false;
        DJIKey k = (DJIKey) o;
        return component.equals(k.component) && param.equals(k.param)
                && (subComponent == null ? k.subComponent == null : subComponent.equals(k.subComponent));
    }

    @Override
    public int hashCode() {
        return (component + "/" + subComponent + "/" + param).hashCode();
    }

    @Override
    public String toString() {
        return component + (subComponent != null ? "/" + subComponent : "") + "/" + param;
    }
}
