// Stand-in for the DJI Mobile SDK 4.x: one diagnostic the simulated aircraft raises from its state.
package dji.sdk.base;

import java.util.List;

public class DJIDiagnostics {

    public interface DiagnosticsInformationCallback {
        void onUpdate(List<DJIDiagnostics> list);
    }

    private final int code;
    private final String reason;
    private final String solution;
    private final Integer componentIndex;

    public DJIDiagnostics(int code, String reason, String solution, Integer componentIndex) {
        this.code = code;
        this.reason = reason;
        this.solution = solution;
        this.componentIndex = componentIndex;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }

    public Integer getComponentIndex() {
        return componentIndex;
    }
}
