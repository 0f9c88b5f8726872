/*
 * Response with one clock entry per student: a clocked-today flag, two counts, a description and
 * the last clock date as a long.
 */
package com.tortelin.bean;

import java.util.List;

public class ChildClockReponse extends ResponseBase<List<ChildClockReponse.ClockBean>> {

    public static class ClockBean {
        public int studentId;
        public boolean clockToday;
        public int clockCount;
        public int readingClockCnt;
        public String description = "";
        public long lastClockDate;
    }
}
