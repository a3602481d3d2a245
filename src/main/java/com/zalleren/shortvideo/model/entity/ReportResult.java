/*
 * Report response: the list of reasons, read through Messages.REPORT_OBJ.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class ReportResult {
    public List<ReportReason> cause_list;
}
