/*
 * Integer codes for flight plan survey types, compared against FlightPlan.getType().
 */
package com.pelbetix.inflightmobile.util.enums;

public class SurveyType {

    public static final int SINGLE_GRID = 100;
    public static final int SINGLE_ORBIT = 200;
    public static final int VIDEO_FLIGHT = 900;
}
