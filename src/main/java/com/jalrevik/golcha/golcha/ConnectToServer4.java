/*
 * Pulls dashboard data from two SQL Server databases on a background thread and saves it to the
 * default shared preferences for the slides to read. doInBackground logs in to the NAV database
 * with the user name, password and host names kept in preferences, reads the settings rows, then
 * runs one query per enabled slide, gated by characters of the EnSlide flag string, filling the
 * list fields; it then reconnects to the ERP database for the yearly trend. onPostExecute, on the
 * main thread, writes every list as a JSON array plus the summary numbers, but only when no
 * exception was caught.
 */
package com.jalrevik.golcha.golcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class ConnectToServer4 extends AsyncTask<Void, Void, Void> {
    /**
     * Static, so all instances share one connection and statement; each run assigns them, and the
     * catch closes whatever connection is held here.
     */
    public static Connection connection;
    public static Statement stmt;
    /**
     * While true, each gated section that has an else branch closes the connection instead of
     * running its query.
     */
    public static boolean dropConnectionRequest=false;
    /**
     * minSale and maxSale span the yearly trend's Net_Sales values; monthlyMaxSale is the largest
     * monthly Net_Sales.
     */
    float maxSale,minSale,monthlyMaxSale,monthlyMinSale;
    AlertDialog dialog;
    /**
     * Set only in the catch block; onPostExecute saves nothing while it is true.
     */
    boolean error = false;
    String month;
    int currentApplicationVersionCode;
    /**
     * Flag string from the EnSlide settings row: a '0' at positions 0 to 5 skips the matching
     * query, so it needs at least six characters; a shorter string, or no EnSlide row at all,
     * throws and ends in the catch.
     */
    String enableSlide;
    int monthlyCount = 0;
    /**
     * Shared by the monthly and yearly loops; when the yearly section runs it overwrites the
     * monthly value, and that one is saved. month behaves the same way.
     */
    int previousYear;
    /**
     * Rows seen by the yearly loop; zero marks the first row.
     */
    int yearlyCount;
    private String TAG = ConnectToServer4.class.getSimpleName();

    ArrayList<String> list2016 = new ArrayList<String>();
    ArrayList<String> list2017 = new ArrayList<String>();
    ArrayList<String> salesTrendMonthlyList2016 = new ArrayList<String>();
    ArrayList<String> salesTrendMonthlyList2017 = new ArrayList<String>();
    ArrayList<String> datesPreviousYear = new ArrayList<String>();
    ArrayList<String> datesCurrentYear = new ArrayList<String>();
    ArrayList<String> rating = new ArrayList<String>();
    ArrayList<String> budgetMonthYear = new ArrayList<String>();
    ArrayList<String> budgetWeek = new ArrayList<String>();
    ArrayList<String> ratingWeeklyPerformance = new ArrayList<String>();
    ArrayList<String> salesDate = new ArrayList<String>();
    ArrayList<String> ratingPlannedVsActualSales = new ArrayList<String>();
    ArrayList<String> ratingInventory = new ArrayList<String>();
    ArrayList<String> salesDate2 = new ArrayList<String>();
    ArrayList<String> ratingDispatchesAg = new ArrayList<String>();
    ArrayList<String> ratingInventory2 = new ArrayList<String>();
    ArrayList<String> imagesForSlide = new ArrayList<String>();


    Context context;

    public ConnectToServer4(Context context){
        this.context=context;
    }

    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.i(TAG," Trying to Connect");
        try {

            Log.i(TAG," Inside Try Block of Connect");
            // Loads the jTDS driver class so it is registered with DriverManager before the
            // connection URL is used.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            // Credentials and both host names come from the default preferences, with fallbacks
            // when a key is missing.
            SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(context);
            String username = pref1.getString("UserName", "nu");
            String password = pref1.getString("Password", "np");
            String navServer = pref1.getString("NavServer", "203.0.113.10");
            String erpServer = pref1.getString("ErpServer", "203.0.113.20");
            Log.i(TAG," Just Before the Connection");
            // First connection: the NAV database on port 1433 with SSL required; every query up to
            // the image query uses it.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + navServer + ":1433/Demo Database NAV (9-0);ssl=require;user=" + username + ";password=" + password);
            Log.i(TAG," Connection Open Now");
            stmt = connection.createStatement();

            ResultSet rs = null;

            Log.i(TAG,"Application Status "+UtilClass.applicationActive);

            rs = stmt.executeQuery(UtilClass.getApplicationSetting);

            // Settings rows are keyed by Id: ver gives the newest version code and EnSlide the
            // flag string; a non-numeric ver description throws and lands in the catch.
            while (rs.next() ) {
                if(rs.getString("Id").equals("ver")){
                    UtilClass.updateApplicationVersionCode=Integer.parseInt(rs.getString("Description"));
                    Log.i("Data Set ","" + rs.getString("Id") + " " +rs.getString("Description"));
                }
                if(rs.getString("Id").equals("EnSlide")){
                    enableSlide=rs.getString("Description");
                    Log.i("Data Set ","" + rs.getString("Id") + " " +rs.getString("Description"));
                }
            }

            if (! dropConnectionRequest){
                // Flag position 1: monthly sales trend.
                if(enableSlide.charAt(1)!='0'){
                    rs = stmt.executeQuery(UtilClass.salesTrendMonthlyQuery);
                    while (rs.next()) {
                        Log.i("Data Set 2", "" + rs.getString("Date")+ " " +rs.getString("Mon")+" "+ rs.getString("Yr")+" "+rs.getString("Month_Year")+" "
                                                + rs.getString("Sales")+" "+rs.getString("Net_Sales"));
                        if(monthlyCount==0){
                            // monthlyMaxSale starts at the first row; every row below can raise it.
                            monthlyMaxSale=Float.parseFloat(rs.getString("Net_Sales"));
                            previousYear=Integer.parseInt(rs.getString("Yr"));
                            month=rs.getString("Mon");
                        }
                        monthlyMaxSale=Math.max(monthlyMaxSale, Float.parseFloat(rs.getString("Net_Sales")));
                        // Rows whose Yr equals the first row's go to the previous-year lists, any
                        // other year to the current-year lists; for Yr values 2016, 2016, 2017 the
                        // first two land in salesTrendMonthlyList2016 and datesPreviousYear.
                        if(previousYear==Integer.parseInt(rs.getString("Yr"))){
                            salesTrendMonthlyList2016.add(rs.getString("Net_Sales"));
                            datesPreviousYear.add(rs.getString("Date"));
                        }
                        else{
                            salesTrendMonthlyList2017.add(rs.getString("Net_Sales"));
                            datesCurrentYear.add(rs.getString("Date"));
                        }
                        monthlyCount++;
                    }
                }}
            else{
                connection.close();
            }




            if (! dropConnectionRequest)
            {
                // Flag position 2: monthly performance, one rating per BudgetMonthYear, kept in
                // matching order.
                if(enableSlide.charAt(2)!='0') {
                rs = stmt.executeQuery(UtilClass.querySalesPerformanceMonthly);
                while (rs.next() ) {
                    Log.i("Data Set 4 ", rs.getString("BudgetMonthYear") + " " +rs.getString("Rating"));
                    budgetMonthYear.add(rs.getString("BudgetMonthYear"));
                    // A rating of exactly "10.0" is stored as "10"; any other text, such as "7.5",
                    // is kept as it came.
                    if(rs.getString("Rating").equals("10.0"))
                    {
                        rating.add("10");
                    }
                    else
                        rating.add(rs.getString("Rating"));
                }}
            }
            else
            {
                connection.close();
            }

            if (! dropConnectionRequest)
            {
                // Flag position 3: weekly performance ratings.
                if(enableSlide.charAt(3)!='0') {
                    rs = stmt.executeQuery(UtilClass.querySalesPerformanceWeekly);
                    while (rs.next()) {
                        Log.i("Data Set 5 ", rs.getString("BudgetWeek") + " " +rs.getString("Rating"));

                        // The current week keeps its label; any other week is labelled with a
                        // space, the first word of BudgetMonthYear and SalesWeek, so "March 2017"
                        // with week 2 becomes " March 2".
                        if (rs.getString("BudgetWeek").equals("This Week")) {
                            budgetWeek.add(rs.getString("BudgetWeek"));
                        } else {
                            String parts[] = rs.getString("BudgetMonthYear").split("\\s+");
                            budgetWeek.add(" " + parts[0] + " " + rs.getString("SalesWeek"));
                        }

                        if (rs.getString("Rating").equals("10.0")) {
                            ratingWeeklyPerformance.add("10");
                        } else
                            ratingWeeklyPerformance.add(rs.getString("Rating"));
                    }
                }
            }
            else
            {
                connection.close();
            }


            if (! dropConnectionRequest)
            {
                // Flag position 5 gates both this planned-versus-actual query and the inventory
                // query after it.
                if(enableSlide.charAt(5)!='0') {
                    rs = stmt.executeQuery(UtilClass.plannedVsActualDispatchT10);
                    while (rs.next()) {
                        Log.i("Data Set 6 ", rs.getString("dt1") + " " + rs.getString("FinalRating"));
                        // Keeps only the text before the first whitespace, indented by four
                        // spaces: "2017-03-05 00:00:00" is stored as "    2017-03-05".
                        String parts[] = rs.getString("dt1").split("\\s+");
                        salesDate.add("    " + parts[0]);

                        if(rs.getString("FinalRating").equals("10.0"))
                            ratingPlannedVsActualSales.add("10");
                        else
                            ratingPlannedVsActualSales.add(rs.getString("FinalRating"));
                    }
            }}
            else
            {
                connection.close();
            }

            if (! dropConnectionRequest)
            {
                if(enableSlide.charAt(5)!='0') {
                    // Only the ratings are kept; InvDate is logged but not stored.
                    rs = stmt.executeQuery(UtilClass.inventoryAgumT10);
                    while (rs.next()) {
                        Log.i("Data Set 7 ", rs.getString("InvDate") + " " + rs.getString("Rating"));
                        if(rs.getString("Rating").equals("10.0"))
                            ratingInventory.add("10");
                        else
                            ratingInventory.add(rs.getString("Rating"));
                    }
            }}
            else
            {
                connection.close();
            }

            if (! dropConnectionRequest) {
                // Flag position 4 gates both the dispatch ratings and the inventory query after
                // it; this section has no else, so dropConnectionRequest does not close the
                // connection here.
                if(enableSlide.charAt(4)!='0') {

                    rs = stmt.executeQuery(UtilClass.dispatchesAG);
                    while (rs.next()) {
                        Log.i("Data Set 8 ", rs.getString("Date") + " " + rs.getString("FinalRating"));
                        if(rs.getString("FinalRating").equals("10.0"))
                            ratingDispatchesAg.add("10");
                        else
                            ratingDispatchesAg.add(rs.getString("FinalRating"));

                    }
            }}

            if (! dropConnectionRequest)
            {
                if(enableSlide.charAt(4)!='0') {
                    rs = stmt.executeQuery(UtilClass.inventoryAgum);

                    while (rs.next()) {
                        Log.i("Data Set 9 ", rs.getString("InvDate") + " " + rs.getString("Rating"));

                        // As with salesDate, the first word of InvDate is kept with four leading
                        // spaces.
                        String parts[] = rs.getString("InvDate").split("\\s+");
                        salesDate2.add("    " + parts[0]);

                        if(rs.getString("Rating").equals("10.0"))
                            ratingInventory2.add("10");
                        else
                            ratingInventory2.add(rs.getString("Rating"));

                    }
            }}
            else
            {
                connection.close();
            }

                // The image query runs with no flag or dropConnectionRequest check; each row's
                // base64 text is appended in result order, the order ImageSlide shows them in.
                rs = stmt.executeQuery(UtilClass.getImagesForSlide);
                while (rs.next()) {
                    Log.i("Data Set 10 ", rs.getString("ImageName") + " " +rs.getString("ImgBase64"));
                    imagesForSlide.add(rs.getString("ImgBase64"));
                }
            // Closes the NAV statement and connection before the static fields are reused for the
            // ERP database.
            stmt.close();
            connection.close();

            // Second connection: the ERP database on the same port, with the same credentials and
            // SSL setting.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + erpServer + ":1433/ERPLIVE;ssl=require;user=" + username + ";password=" + password);
            Log.i(TAG," Connection Open Now");
            stmt = connection.createStatement();

            if (! dropConnectionRequest)
            {
                // Flag position 0: yearly sales trend, split by year like the monthly trend but
                // also tracking the minimum.
                if(enableSlide.charAt(0)!='0') {
                    rs = stmt.executeQuery(UtilClass.salesTrendYearlyQuery);

                    rs.getMetaData();
                    while (rs.next() ) {
                        Log.i("Data Set 0", "" + rs.getString("Month_Year") + " " + rs.getString("Net_Sales"));
                        // The first row sets both minSale and maxSale to its Net_Sales; every row
                        // then widens them.
                        if (yearlyCount == 0) {
                            maxSale = minSale = Float.parseFloat(rs.getString("Net_Sales"));
                            previousYear = Integer.parseInt(rs.getString("Yr"));
                            month = rs.getString("Mon");
                        }
                        maxSale = Math.max(maxSale, Float.parseFloat(rs.getString("Net_Sales")));
                        minSale = Math.min(minSale, Float.parseFloat(rs.getString("Net_Sales")));

                        if (previousYear == Integer.parseInt(rs.getString("Yr"))) {
                            // month is reassigned on every row of the first row's year, so it ends
                            // as the Mon of the last such row.
                            month=rs.getString("Mon");
                            list2016.add(rs.getString("Net_Sales"));
                        } else
                            list2017.add(rs.getString("Net_Sales"));
                        yearlyCount++;
                    }
                }
            }
            else
            {
                connection.close();
            }
            // Normal end of the ERP work; any earlier exception jumps straight to the catch
            // instead.
            stmt.close();
            connection.close();

        } catch (Exception e) {
            // Any failure sets error, whether from the driver, login, SQL, number parsing or the
            // flag string. onPostExecute then writes nothing, so previously stored data stays as
            // it was. The connection left open by the failure is closed with its statement.
            Log.w("Error connection","" + e.getMessage());
            error = true;
            try {
                connection.close();
            } catch (Exception closing) {
                // Never opened, or already gone: nothing is left to release.
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground; with error set, nothing is written and
        // DataStatus stays as it was.
        if(!error){

            Log.i("Service","inside onPostExecute");

        // The default preferences file, the same one ImageSlide reads ImagesForSlide from.
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();

    //SalesTrendDataYearly

        Gson gson = new Gson();

        // Lists of skipped sections are still written, as the JSON array []; each put replaces
        // what the previous run stored under that key.
        pref.putString("SalesTrendYearlyDataList2016", gson.toJson(list2016));
        pref.putInt("previousYear", previousYear);
        pref.putFloat("minSale", minSale);
        pref.putFloat("maxSale", maxSale);
        pref.putString("SalesTrendYearlyDataList2017", gson.toJson(list2017));


    //SalesTrendDataMonthly

        pref.putString("SalesTrendMonthlyDataList2016", gson.toJson(salesTrendMonthlyList2016));
        pref.putString("SalesTrendMonthlyDataList2017", gson.toJson(salesTrendMonthlyList2017));


        pref.putString("DatePreviousYear", gson.toJson(datesPreviousYear));
        pref.putString("DateCurrentYear", gson.toJson(datesCurrentYear));
        pref.putFloat("MonthlyMaxSale", monthlyMaxSale);
        pref.putString("Month",month);

        pref.putString("BudgetMonthYear", gson.toJson(budgetMonthYear));
        pref.putString("Rating", gson.toJson(rating));

        pref.putString("BudgetWeekly", gson.toJson(budgetWeek));
        pref.putString("RatingWeeklyPerformance", gson.toJson(ratingWeeklyPerformance));

        //T10 Value SalesDate,ratingPlannedVsActual and Dispatches

        pref.putString("SalesDate", gson.toJson(salesDate));
        pref.putString("RatingPlannedVsActualSales", gson.toJson(ratingPlannedVsActualSales));

        pref.putString("RatingInventory", gson.toJson(ratingInventory));

        pref.putString("SalesDate2", gson.toJson(salesDate2));
        pref.putString("RatingDispatchesAg", gson.toJson(ratingDispatchesAg));

        pref.putString("RatingInventory2", gson.toJson(ratingInventory2));

        pref.putString("ImagesForSlide", gson.toJson(imagesForSlide));

        // Set to 1 on every successful save.
        pref.putInt("DataStatus", 1);

        // The flag string is saved too, so readers can tell which lists were filled.
        pref.putString("SlideEnable", enableSlide);


        // commit writes synchronously on the main thread and returns whether the write succeeded.
        pref.commit();

    }}

}
