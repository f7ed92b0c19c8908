package com.pelbetix.inflightmobile.flightcontrol.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List of marked frames with the time the list was started and finished.
 *
 */
public class MarkedFramesList {

    /**
     * Returned by size() when no list exists, so it can be told apart from 0, which means an empty
     * list.
     */
    public static int NO_FRAME_LIST = -1;

    private Date startTime;
    private Date finishTime;
    private List<MarkedFrame> markedFrames;

    public MarkedFramesList() {
        markedFrames = new ArrayList<>();
        // The start time is the moment this list was constructed.
        startTime = new Date();
    }

    /**
     * Adds the latest marked frame data to the marked frames list.
     *
     * @param markedFrame the marked frame to add
     */
    public void addMarkedFrameData(MarkedFrame markedFrame) {
        this.markedFrames.add(markedFrame);
    }

    /**
     * Gets the list of marked frames
     *
     * @return current marked frames
     */
    public List<MarkedFrame> getAll() {
        // Returns the live list, not a copy.
        return markedFrames;
    }

    /**
     * Gets the number of list items in marked frames
     *
     * @return number of items in list
     */
    public int size() {
        if (markedFrames != null) {
            return markedFrames.size();
        } else {
            return NO_FRAME_LIST;
        }
    }

    /**
     * Sets finishTime whenever this runs, whether called directly or by the garbage collector.
     */
    @Override
    public void finalize() {
        finishTime = new Date();
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Null until finalize has run.
     */
    public Date getFinishTime() {
        return finishTime;
    }
}
