/*
 * Serves reference curves for the growth charts. The constructor fills the 37 month labels, and
 * getBabyGrowthData picks one pair of lower and upper tables by sex and measure and copies them
 * into arrays the caller provides. All tables are static and shared by every instance. Only
 * XLabels is built per instance, and the Y label arrays are fixed strings a chart can read
 * directly.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

/**
 * The normal growth range of a baby by month of age, 0 to 36: the band from -2 SD to +2 SD of the
 * WHO child growth standards (length/height, weight and head circumference for age), rounded to
 * one decimal, and the axis labels the growth charts draw.
 */
public class InitBabyGrowthData {
    /**
     * Any sex code other than this one reads the girl tables.
     */
    private static final int BOY = 110;
    /**
     * Any type code other than these two reads the head tables.
     */
    private static final int HEIGHT = 120, WEIGHT = 121;

    /**
     * One label per month from 0 to 36, matching the 37 entries of each table.
     */
    public String[] XLabels = new String[37];
    /**
     * Height labels in cm: 0, then 40 up to 110 in steps of 10.
     */
    public String[] heightYLabels = {"0", "40", "50", "60", "70", "80", "90", "100", "110"};
    /**
     * Weight labels in kg, in steps of 3.
     */
    public String[] weightYLabels = {"0", "3", "6", "9", "12", "15", "18", "21"};
    /**
     * Head size labels in cm: 0, then 30 up to 54 in steps of 4.
     */
    public String[] headSizeYLabels = {"0", "30", "34", "38", "42", "46", "50", "54"};

    /**
     * Each table holds 37 values indexed by month of age; the MIN and MAX tables of one measure
     * and sex pair up by index.
     */
    private static final float[] BOY_HEIGHT_MIN = {46.1f, 50.8f, 54.4f, 57.3f, 59.7f, 61.7f, 63.3f, 64.8f, 66.2f, 67.5f,
            68.7f, 69.9f, 71.0f, 72.1f, 73.1f, 74.1f, 75.0f, 76.0f, 76.9f, 77.7f, 78.6f, 79.4f, 80.2f, 81.0f, 81.0f,
            81.7f, 82.5f, 83.1f, 83.8f, 84.5f, 85.1f, 85.7f, 86.4f, 86.9f, 87.5f, 88.1f, 88.7f};
    private static final float[] BOY_HEIGHT_MAX = {53.7f, 58.6f, 62.4f, 65.5f, 68.0f, 70.1f, 71.9f, 73.5f, 75.0f, 76.5f,
            77.9f, 79.2f, 80.5f, 81.8f, 83.0f, 84.2f, 85.4f, 86.5f, 87.7f, 88.8f, 89.8f, 90.9f, 91.9f, 92.9f, 93.2f,
            94.2f, 95.2f, 96.1f, 97.0f, 97.9f, 98.7f, 99.6f, 100.4f, 101.2f, 102.0f, 102.7f, 103.5f};
    private static final float[] GIRL_HEIGHT_MIN = {45.4f, 49.8f, 53.0f, 55.6f, 57.8f, 59.6f, 61.2f, 62.7f, 64.0f, 65.3f,
            66.5f, 67.7f, 68.9f, 70.0f, 71.0f, 72.0f, 73.0f, 74.0f, 74.9f, 75.8f, 76.7f, 77.5f, 78.4f, 79.2f, 79.3f,
            79.9f, 80.8f, 81.5f, 82.2f, 82.9f, 83.6f, 84.3f, 84.9f, 85.6f, 86.2f, 86.8f, 87.4f};
    private static final float[] GIRL_HEIGHT_MAX = {52.9f, 57.6f, 61.1f, 64.0f, 66.4f, 68.5f, 70.3f, 71.9f, 73.5f, 75.0f,
            76.4f, 77.8f, 79.2f, 80.5f, 81.7f, 83.0f, 84.2f, 85.4f, 86.5f, 87.6f, 88.7f, 89.8f, 90.8f, 91.9f, 92.2f,
            93.1f, 94.1f, 95.0f, 96.0f, 96.9f, 97.7f, 98.6f, 99.4f, 100.3f, 101.1f, 101.9f, 102.7f};
    private static final float[] BOY_WEIGHT_MIN = {2.5f, 3.4f, 4.3f, 5.0f, 5.6f, 6.0f, 6.4f, 6.7f, 6.9f, 7.1f, 7.4f,
            7.6f, 7.7f, 7.9f, 8.1f, 8.3f, 8.4f, 8.6f, 8.8f, 8.9f, 9.1f, 9.2f, 9.4f, 9.5f, 9.7f, 9.8f, 10.0f, 10.1f,
            10.2f, 10.4f, 10.5f, 10.7f, 10.8f, 10.9f, 11.0f, 11.2f, 11.3f};
    private static final float[] BOY_WEIGHT_MAX = {4.4f, 5.8f, 7.1f, 8.0f, 8.7f, 9.3f, 9.8f, 10.3f, 10.7f, 11.0f, 11.4f,
            11.7f, 12.0f, 12.3f, 12.6f, 12.8f, 13.1f, 13.4f, 13.7f, 13.9f, 14.2f, 14.5f, 14.7f, 15.0f, 15.3f, 15.5f,
            15.8f, 16.1f, 16.3f, 16.6f, 16.9f, 17.1f, 17.4f, 17.6f, 17.8f, 18.1f, 18.3f};
    private static final float[] GIRL_WEIGHT_MIN = {2.4f, 3.2f, 3.9f, 4.5f, 5.0f, 5.4f, 5.7f, 6.0f, 6.3f, 6.5f, 6.7f,
            6.9f, 7.0f, 7.2f, 7.4f, 7.6f, 7.7f, 7.9f, 8.1f, 8.2f, 8.4f, 8.6f, 8.7f, 8.9f, 9.0f, 9.2f, 9.4f, 9.5f,
            9.7f, 9.8f, 10.0f, 10.1f, 10.3f, 10.4f, 10.5f, 10.7f, 10.8f};
    private static final float[] GIRL_WEIGHT_MAX = {4.2f, 5.5f, 6.6f, 7.5f, 8.2f, 8.8f, 9.3f, 9.8f, 10.2f, 10.5f, 10.9f,
            11.2f, 11.5f, 11.8f, 12.1f, 12.4f, 12.6f, 12.9f, 13.2f, 13.5f, 13.7f, 14.0f, 14.3f, 14.6f, 14.8f, 15.1f,
            15.4f, 15.7f, 16.0f, 16.2f, 16.5f, 16.8f, 17.1f, 17.3f, 17.6f, 17.9f, 18.1f};
    private static final float[] BOY_HEAD_MIN = {32.1f, 35.1f, 36.9f, 38.3f, 39.4f, 40.3f, 41.0f, 41.7f, 42.2f, 42.6f,
            43.0f, 43.4f, 43.6f, 43.9f, 44.1f, 44.3f, 44.5f, 44.7f, 44.9f, 45.0f, 45.2f, 45.3f, 45.4f, 45.6f, 45.7f,
            45.8f, 45.9f, 46.0f, 46.1f, 46.2f, 46.3f, 46.4f, 46.5f, 46.6f, 46.6f, 46.7f, 46.8f};
    private static final float[] BOY_HEAD_MAX = {36.9f, 39.5f, 41.3f, 42.7f, 43.9f, 44.8f, 45.6f, 46.3f, 46.9f, 47.4f,
            47.8f, 48.2f, 48.5f, 48.8f, 49.0f, 49.3f, 49.5f, 49.7f, 49.9f, 50.0f, 50.2f, 50.4f, 50.5f, 50.7f, 50.8f,
            50.9f, 51.1f, 51.2f, 51.3f, 51.4f, 51.6f, 51.7f, 51.8f, 51.9f, 52.0f, 52.0f, 52.1f};
    private static final float[] GIRL_HEAD_MIN = {31.7f, 34.3f, 36.0f, 37.2f, 38.2f, 39.0f, 39.7f, 40.4f, 40.9f, 41.3f,
            41.7f, 42.0f, 42.3f, 42.6f, 42.9f, 43.1f, 43.3f, 43.5f, 43.6f, 43.8f, 44.0f, 44.1f, 44.3f, 44.4f, 44.6f,
            44.7f, 44.8f, 44.9f, 45.1f, 45.2f, 45.3f, 45.4f, 45.5f, 45.6f, 45.7f, 45.8f, 45.9f};
    private static final float[] GIRL_HEAD_MAX = {36.1f, 38.8f, 40.5f, 41.9f, 43.0f, 43.9f, 44.6f, 45.3f, 45.9f, 46.3f,
            46.8f, 47.1f, 47.5f, 47.7f, 48.0f, 48.2f, 48.5f, 48.7f, 48.8f, 49.0f, 49.2f, 49.4f, 49.5f, 49.7f, 49.8f,
            49.9f, 50.1f, 50.2f, 50.3f, 50.5f, 50.6f, 50.7f, 50.8f, 50.9f, 51.0f, 51.1f, 51.2f};

    /**
     * Builds the labels "0" to "36" from the array length, so they follow any change to that
     * length.
     */
    public InitBabyGrowthData() {
        for (int month = 0; month < XLabels.length; month++) {
            XLabels[month] = String.valueOf(month);
        }
    }

    /**
     * Fills mins and maxs (indexed by month of age) with the normal range of one measure.
     *
     * @param sexCode  110 a boy, 111 a girl
     * @param typeCode 120 height (cm), 121 weight (kg), 199 head size (cm)
     */
    public void getBabyGrowthData(int sexCode, int typeCode, float[] mins, float[] maxs) {
        // Compared, not checked, so an unexpected sex code quietly gives girl data.
        boolean boy = sexCode == BOY;
        float[] min, max;
        if (typeCode == HEIGHT) {
            min = boy ? BOY_HEIGHT_MIN : GIRL_HEIGHT_MIN;
            max = boy ? BOY_HEIGHT_MAX : GIRL_HEIGHT_MAX;
        } else if (typeCode == WEIGHT) {
            min = boy ? BOY_WEIGHT_MIN : GIRL_WEIGHT_MIN;
            max = boy ? BOY_WEIGHT_MAX : GIRL_WEIGHT_MAX;
        } else {
            min = boy ? BOY_HEAD_MIN : GIRL_HEAD_MIN;
            max = boy ? BOY_HEAD_MAX : GIRL_HEAD_MAX;
        }
        // Copies only as many entries as both arrays hold: a 12-entry mins gets months 0 to 11,
        // and a longer one keeps its own values past index 36. For 111 and 121 into 37-entry
        // arrays, mins[0] is 2.4 and maxs[0] is 4.2. A null array throws NullPointerException.
        System.arraycopy(min, 0, mins, 0, Math.min(min.length, mins.length));
        System.arraycopy(max, 0, maxs, 0, Math.min(max.length, maxs.length));
    }
}
