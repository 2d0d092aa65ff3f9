/*
 * Holds one pregnancy record: the owning user key, parents' names, age, height and weight, last
 * menstruation date, pregnancy number and doctor details. PregnancyDataDao fills it through the
 * full constructor and reads it through the getters. Two derived values come from the last
 * menstruation date: the current pregnancy week, measured against the device clock, and a due date
 * a fixed number of days later.
 */
package com.obdatec.offline.greendao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Entity mapped to table pregnancy_data.
 */
public class PregnancyData {

    /**
     * Length of a full pregnancy in days; 280 days is exactly 40 weeks, and getDueDate adds it as
     * calendar days.
     */
    public final static long averageFullPregnancyLength = 280;

    /**
     * Null until inserted; PregnancyDataDao then sets the row id.
     */
    private Long id;

    private long userId;

    private String motherName;

    private String fatherName;

    private long age;

    private long heightInCm;

    private long weightInKg;

    /**
     * Both derived-date methods dereference this, so it must be set before calling them.
     */
    private Date lastMenstruationDate;

    private long pregnancyNumber;

    private String doctorEmail;

    private String doctorName;

    public PregnancyData() {
    }

    public PregnancyData(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the pregnancy_data column order used by PregnancyDataDao.readEntity.
     */
    public PregnancyData(Long id, long userId, String motherName, String fatherName, long age, long heightInCm, long weightInKg, Date lastMenstruationDate, long pregnancyNumber, String doctorEmail, String doctorName) {
        this.id = id;
        this.userId = userId;
        this.motherName = motherName;
        this.fatherName = fatherName;
        this.age = age;
        this.heightInCm = heightInCm;
        this.weightInKg = weightInKg;
        this.lastMenstruationDate = lastMenstruationDate;
        this.pregnancyNumber = pregnancyNumber;
        this.doctorEmail = doctorEmail;
        this.doctorName = doctorName;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getMotherName() {
        return motherName;
    }
    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }
    public String getFatherName() {
        return fatherName;
    }
    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }
    public long getAge() {
        return age;
    }
    public void setAge(long age) {
        this.age = age;
    }
    public long getHeightInCm() {
        return heightInCm;
    }
    public void setHeightInCm(long heightInCm) {
        this.heightInCm = heightInCm;
    }
    public long getWeightInKg() {
        return weightInKg;
    }
    public void setWeightInKg(long weightInKg) {
        this.weightInKg = weightInKg;
    }
    public Date getLastMenstruationDate() {
        return lastMenstruationDate;
    }
    public void setLastMenstruationDate(Date lastMenstruationDate) {
        this.lastMenstruationDate = lastMenstruationDate;
    }
    public long getPregnancyNumber() {
        return pregnancyNumber;
    }
    public void setPregnancyNumber(long pregnancyNumber) {
        this.pregnancyNumber = pregnancyNumber;
    }
    public String getDoctorEmail() {
        return doctorEmail;
    }
    public void setDoctorEmail(String doctorEmail) {
        this.doctorEmail = doctorEmail;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public long getCurrentWeek() {
        Calendar today = Calendar.getInstance();
        // Whole days elapsed; integer division truncates toward zero, so 20 days and 23 hours
        // count as 20 days, which gives week ceil(20/7) = 3.
        long delta = (today.getTimeInMillis() - this.lastMenstruationDate.getTime())/(1000 * 60 * 60 * 24);
        // Rounds up, so partial weeks count. Day 0 (the date itself) to day 7 is week 1, day 8 is
        // week 2. A delta of -3 days gives 0.
        return delta == 0 ? 1 : (long) Math.ceil(delta/7d);
    }

    public String getDueDate() {
        Calendar cal = Calendar.getInstance();
        // A new formatter is made on each call; the pattern gives a two-digit day and month and a
        // four-digit year joined by hyphens.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        cal.setTime(this.lastMenstruationDate);
        // Adding 280 calendar days through Calendar handles month and year rollover; the result
        // keeps the time of day of the last menstruation date, which the format then drops.
        cal.add(Calendar.DATE, (int) averageFullPregnancyLength);
        return dateFormatter.format(cal.getTime());
    }

    @Override
    public String toString() {
        return "PregnancyData{" +
                "id=" + id +
                ", userId=" + userId +
                ", motherName='" + motherName + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", age=" + age +
                ", heightInCm=" + heightInCm +
                ", weightInKg=" + weightInKg +
                ", lastMenstruationDate=" + lastMenstruationDate +
                ", pregnancyNumber=" + pregnancyNumber +
                ", doctorEmail='" + doctorEmail + '\'' +
                ", doctorName='" + doctorName + '\'' +
                '}';
    }
}
