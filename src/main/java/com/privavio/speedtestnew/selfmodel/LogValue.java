/*
 * Plain holder of one record's values; which fields are meaningful depends on dataType. DBHelper
 * stores every field as its own INTEGER column, and RecordAdapter formats them.
 */
package com.privavio.speedtestnew.selfmodel;

/**
 * One record: a shot, a target hit, abnormal data or round and game statistics; dataType is the
 * ordinal of a DataTypeEnum.
 */
public class LogValue {
    /**
     * Index into DataTypeEnum.values(); RecordAdapter indexes with it directly, so it must be 0 to
     * 6.
     */
    private int dataType;
    /**
     * Hundredths of m/s, e.g. 10000 is shown as 100.00m/s.
     */
    private int bulletSpeed;
    /**
     * Hundredths of a gram; 20 shows as 0.20g.
     */
    private int weight;
    /**
     * Hundredths of a millimetre; 600 shows as 6.00mm.
     */
    private int diameter;
    /**
     * 0 or below is shown as no target.
     */
    private int targetNo;
    /**
     * Passed to MainActivity.formatTime, together with endTime, for the row's start-to-end span.
     */
    private int startTime;
    private int endTime;
    /**
     * 1 shows Hit, 0 shows Miss, and any other value shows a dash.
     */
    private int hit;
    /**
     * Formatted with MainActivity.formatTime in the statistics rows.
     */
    private int spendTime;
    /**
     * Shown with totalRoundOfNumber as current/total in round statistics rows.
     */
    private int currentRoundOfNumber;
    private int totalRoundOfNumber;
    private int hitCount;
    private int missCount;
    private int totalCount;
    /**
     * Shown as stored, with a percent sign after it.
     */
    private int hitRate;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getBulletSpeed() {
        return bulletSpeed;
    }

    public void setBulletSpeed(int bulletSpeed) {
        this.bulletSpeed = bulletSpeed;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDiameter() {
        return diameter;
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }

    public int getTargetNo() {
        return targetNo;
    }

    public void setTargetNo(int targetNo) {
        this.targetNo = targetNo;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public int getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(int spendTime) {
        this.spendTime = spendTime;
    }

    public int getCurrentRoundOfNumber() {
        return currentRoundOfNumber;
    }

    public void setCurrentRoundOfNumber(int currentRoundOfNumber) {
        this.currentRoundOfNumber = currentRoundOfNumber;
    }

    public int getTotalRoundOfNumber() {
        return totalRoundOfNumber;
    }

    public void setTotalRoundOfNumber(int totalRoundOfNumber) {
        this.totalRoundOfNumber = totalRoundOfNumber;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    public void setMissCount(int missCount) {
        this.missCount = missCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getHitRate() {
        return hitRate;
    }

    public void setHitRate(int hitRate) {
        this.hitRate = hitRate;
    }
}
