/*
 * Plain data holder for one row of weight_data: an id that is null until the row is stored, a week
 * number, the id of the pregnancy the week belongs to, and a whole-number weight. Only id is
 * boxed, so week, pregnancy id and weight default to 0 on a fresh object rather than null.
 */
package com.obdatec.offline.greendao;

/**
 * Entity mapped to table weight_data: the weight in kg for one week of one pregnancy.
 */
public class WeightData {

    private Long id;

    private int weekNo;

    private long pregnancyId;

    private int weight;

    public WeightData() {
    }

    public WeightData(Long id, int weekNo, long pregnancyId, int weight) {
        this.id = id;
        this.weekNo = weekNo;
        this.pregnancyId = pregnancyId;
        this.weight = weight;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getWeekNo() {
        return weekNo;
    }
    public void setWeekNo(int weekNo) {
        this.weekNo = weekNo;
    }
    public long getPregnancyId() {
        return pregnancyId;
    }
    public void setPregnancyId(long pregnancyId) {
        this.pregnancyId = pregnancyId;
    }
    public int getWeight() {
        return weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightData{" +
                "id=" + id +
                ", weekNo=" + weekNo +
                ", pregnancyId=" + pregnancyId +
                ", weight=" + weight +
                '}';
    }
}
