/*
 * Holds one alert row: its text, type, date, the pregnancy key it belongs to and whether it is a
 * default alert. AlertDataDao fills it through the six-argument constructor when reading and reads
 * it back through the getters when writing. Application code can build one field by field, or by
 * offsetting a last menstruation date by a number of days.
 */
package com.obdatec.offline.greendao;

import java.util.Calendar;
import java.util.Date;

public class AlertData {

    /**
     * Null until the alert is inserted; AlertDataDao then writes the new row id back through
     * setId.
     */
    private Long id;

    private String alertText;

    private String alertType;

    private Date alertDate;

    /**
     * Key of the owning pregnancy row, stored in the indexed pregnancy_id column.
     */
    private long pregnancyId;

    private boolean isDefaultAlert;



    public AlertData() {
    }

    public AlertData(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order of alert_data, which AlertDataDao.readEntity relies
     * on.
     */
    public AlertData(Long id, String alertText, String alertType, Date alertDate, long pregnancyId, boolean isDefaultAlert) {
        this.id = id;
        this.alertText = alertText;
        this.alertType = alertType;
        this.alertDate = alertDate;
        this.pregnancyId = pregnancyId;
        this.isDefaultAlert = isDefaultAlert;
    }

    /** Creates an alert dated the given number of days after the last menstruation date. */
    public AlertData(int days, Date lastMenstruationDate, String alertText, String alertType,
                     long pregnancyId, boolean isDefaultAlert) {

        // The id stays null, so inserting this alert gets a fresh autoincrement key.
        // lastMenstruationDate must not be null.
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastMenstruationDate);

        // Calendar rolls months and years over, so 30 days after the 15th of a 31-day month lands
        // on the 14th of the next month; a negative count moves the date back.
        cal.add(Calendar.DATE, days);
        this.alertDate = cal.getTime();
        this.alertText = alertText;
        this.alertType = alertType;
        this.pregnancyId = pregnancyId;
        this.isDefaultAlert = isDefaultAlert;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getAlertText() {
        return alertText;
    }
    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }
    public String getAlertType() {
        return alertType;
    }
    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
    public Date getAlertDate() {
        return alertDate;
    }
    public void setAlertDate(Date alertDate) {
        this.alertDate = alertDate;
    }
    public long getPregnancyId() {
        return pregnancyId;
    }
    public void setPregnancyId(long pregnancyId) {
        this.pregnancyId = pregnancyId;
    }
    public boolean getIsDefaultAlert() {
        return isDefaultAlert;
    }
    public void setIsDefaultAlert(boolean isDefaultAlert) {
        this.isDefaultAlert = isDefaultAlert;
    }

    @Override
    public String toString() {
        return "AlertData{" +
                "id=" + id +
                ", alertText='" + alertText + '\'' +
                ", alertType='" + alertType + '\'' +
                ", alertDate=" + alertDate +
                ", pregnancyId=" + pregnancyId +
                ", isDefaultAlert=" + isDefaultAlert +
                '}';
    }
}
