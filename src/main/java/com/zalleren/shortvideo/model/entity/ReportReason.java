/*
 * Selectable report reason. The one-argument constructor sets only label, leaving key null and
 * isChecked false.
 */
package com.zalleren.shortvideo.model.entity;

public class ReportReason {
    public ReportReason() {
    }

    public ReportReason(String label) {

        this.label = label;
    }

    public String key;
    public String label;
    public boolean isChecked;
}
