/*
 * Parses dotted version text into a list of integers and compares versions part by part. equals,
 * hashCode and compareTo all treat missing trailing parts as zero. So 1.2 and 1.2.0 are equal,
 * hash alike and compare as 0. makeFirmwareVersion adds handling for null and the literal text N/A
 * before calling the constructor.
 */
package com.pelbetix.inflightmobile.aircraft.model;

import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FirmwareVersion implements Comparable {

    private static final String NA = "N/A";
    private static final String INVALID_PLACEHOLDER = "0.0";
    private static final String TAG = "FirmwareVersion";


    /**
     * Null text gives null. The exact text N/A gives a version parsed from "0.0", which has parts
     * [0,0] and so reports itself valid. Any other text is parsed as given.
     */
    public static FirmwareVersion makeFirmwareVersion(String preText) {
        if (preText == null) {
            return null;
        }

        if (preText.equals(NA)) {
            if (preText.contains(NA)) {
                return new FirmwareVersion(INVALID_PLACEHOLDER);
            }
        }

        return new FirmwareVersion(preText);
    }

    private List<Integer> fwCode;

    public FirmwareVersion(String fwText) {
        fwCode = new ArrayList<>();

        if (fwText != null) {
            // Pattern.quote makes the dot literal rather than a regex wildcard. Each part has +
            // and - stripped before parsing; a part that still fails, such as an empty one or one
            // with letters, is logged and skipped, so "1.x.3" yields [1,3].
            String[] fwArr = fwText.split(Pattern.quote("."));
            for (String fwComp : fwArr) {
                try {
                    fwCode.add(Integer.parseInt(fwComp.replace("+", "").replace("-", "")));
                } catch (Exception e) {
                    FlightLogger.e(TAG, "Encountered error when parsing FW version - invalid character " + fwComp);
                }
            }
        }
    }

    private List<Integer> getFWCode() {
        return this.fwCode;
    }

    /**
     * Valid means at least one part parsed; null text, or text with no numeric part, leaves the
     * list empty.
     */
    public boolean isValid() {
        return (!this.fwCode.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FirmwareVersion) {
            FirmwareVersion fv2 = (FirmwareVersion) o;

            // Two empty versions are equal, and an empty version never equals a non-empty one,
            // even one made only of zeros.
            if (this.fwCode.isEmpty()) {
                return fv2.getFWCode().isEmpty();
            }

            // Compares the shared prefix, then requires any extra parts on either side to be zero.
            // So 1.2.0 equals 1.2, but 1.2.1 does not.
            for (int i = 0; i < this.fwCode.size(); i++) {
                if (i < fv2.getFWCode().size()) {
                    if (!this.fwCode.get(i).equals(fv2.getFWCode().get(i))) {
                        return false;
                    }
                } else if (this.fwCode.get(i) != 0) {
                    return false;
                }
            }

            for (int i = this.fwCode.size(); i < fv2.getFWCode().size(); i++) {
                if (fv2.getFWCode().get(i) != 0) {
                    return false;
                }
            }

        } else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int end = this.fwCode.size();
        // Trailing zeros are dropped before hashing to stay consistent with equals: [1,2,0] hashes
        // the same as [1,2].
        while (end > 0 && this.fwCode.get(end - 1) == 0) {
            end--;
        }
        return this.fwCode.subList(0, end).hashCode();
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof FirmwareVersion)) {
            throw new ClassCastException("Cannot compare FirmwareVersion to other type.");
        }

        FirmwareVersion fv2 = (FirmwareVersion) o;

        // An empty version sorts after every non-empty one and equal to another empty one.
        if (this.fwCode.isEmpty()) {
            return (fv2.getFWCode().isEmpty() ? 0 : 1);
        }

        // The first differing shared part decides: 1.10 against 1.9 compares 10 with 9 and gives a
        // positive result.
        for (int i = 0; i < this.fwCode.size(); i++) {
            if (i < fv2.getFWCode().size()) {
                if (!this.fwCode.get(i).equals(fv2.getFWCode().get(i))) {
                    return this.fwCode.get(i).compareTo(fv2.getFWCode().get(i));
                }
            }
        }

        // Extra zero parts on either side do not count, so 1.2 and 1.2.0 compare equal.
        if (this.fwCode.size() < fv2.getFWCode().size()) {
            for (int i = this.fwCode.size(); i < fv2.getFWCode().size(); i++) {
                if (fv2.getFWCode().get(i) > 0) {
                    return -1;
                }
            }
        }

        // When this side is longer, any nonzero extra part makes it greater: 1.2.1 against 1.2
        // returns 1.
        for (int i = fv2.getFWCode().size(); i < this.fwCode.size(); i++) {
            if (this.fwCode.get(i) > 0) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        // Parts are joined as plain integers, so leading zeros are lost: "02.00.0700" prints as
        // 2.0.700, and an empty version prints as "".
        String fwText = "";
        for (int i = 0; i < this.fwCode.size(); i++) {
            fwText += String.valueOf(this.fwCode.get(i));
            if (i != this.fwCode.size() - 1) {
                fwText += ".";
            }
        }
        return fwText;
    }
}
