/*
 * Mutable static values read by the screens, the fetch and the tests. They outlive any single
 * activity or test, which is why SlidesTest resets the ones it changes after every test.
 */
package com.jalrevik.golcha.golcha;

/**
 * Values shared by the screens and the server fetch, and the SQL that ConnectToServer4 runs.
 */
public class UtilClass {
    /**
     * Version code from the "ver" setting. Above the installed versionCode, the slides open
     * UpdateDialog.
     */
    public static int updateApplicationVersionCode = 0;
    public static boolean applicationActive;
    /**
     * Milliseconds a slide stays before its timer moves on.
     */
    public static int slideMovingTime = 7000;
    /**
     * True is the normal flow: ImageSlide opened without extras starts at the first image.
     */
    public static boolean normalImageFloow = true;

    // Demo Database NAV (9-0)
    public static String getApplicationSetting = "SELECT Id, Description FROM ApplicationSetting";
    public static String salesTrendMonthlyQuery = SqlQuries.sqlQuery1;
    public static String querySalesPerformanceMonthly = "SELECT BudgetMonthYear, Rating FROM SalesPerformanceMonthly";
    public static String querySalesPerformanceWeekly = "SELECT BudgetWeek, BudgetMonthYear, SalesWeek, Rating FROM SalesPerformanceWeekly";
    public static String plannedVsActualDispatchT10 = "SELECT dt1, FinalRating FROM PlannedVsActualDispatchT10";
    public static String inventoryAgumT10 = "SELECT InvDate, Rating FROM InventoryAgumT10";
    public static String dispatchesAG = "SELECT Date, FinalRating FROM DispatchesAG";
    public static String inventoryAgum = "SELECT InvDate, Rating FROM InventoryAgumAG";
    public static String getImagesForSlide = "SELECT ImageName, ImgBase64 FROM ImagesForSlide";

    // ERPLIVE
    public static String salesTrendYearlyQuery = "SELECT Month_Year, Net_Sales, Yr, Mon FROM SalesTrendYearly";
}
