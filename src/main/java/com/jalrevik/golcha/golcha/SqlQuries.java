/*
 * Supplies one SQL Server query string that builds a day-by-day, month-to-date running total of
 * sales across several company ledgers. A CTE named One stacks per-company rows of general-ledger
 * entries. The CTE temp collapses those rows to one sign-flipped total per calendar day. The final
 * SELECT joins temp to itself to accumulate the daily totals within each month. The text uses
 * bracketed identifiers, CONVERT date styles and GETDATE, so it is written for SQL Server's T-SQL
 * dialect.
 */
package com.jalrevik.golcha.golcha;

/**
 * Holds the query as a static field, so callers read SqlQuries.sqlQuery1 without creating an
 * instance. In One, each of the four UNION ALL branches reads one company's G_L Entry table joined
 * on account number to its G_L Account table. It keeps only the listed account numbers and drops
 * rows whose Source No_ starts with ASCUST or whose Document No_ contains P&L. It keeps posting
 * dates in two windows: a fixed start up to today, and a start one year earlier up to the same day
 * last year. Rows are summed per posting date, account name, account number and document number.
 */
public class SqlQuries {
    /**
     * In temp, Date becomes the day number, Date1 the first six characters of style 113 ('dd
     * mon'), Month_Year the last eight of style 106 ('mon yyyy'), and Sales the negated sum, so an
     * amount of -10 reports as 10. The self-join pairs each day a with every day b of the same
     * Month_Year that is not later, so summing b.Sales gives month-to-date: days 1, 2 and 5 with
     * Sales 10, 5 and 7 yield Net_Sales 10, 15 and 22. The ORDER BY parses '01 ' plus Month_Year
     * as a datetime, so months sort by calendar, not alphabetically.
     */
    public static String sqlQuery1 ="WITH One AS (SELECT     'UMDS Pvt Ltd' AS Company, [UMDS Pvt_ Ltd_$G_L Entry].[Posting Date] as Date, CONVERT(varchar(3), dbo.[UMDS Pvt_ Ltd_$G_L Entry].[Posting Date]) AS Mon,  YEAR(dbo.[UMDS Pvt_ Ltd_$G_L Entry].[Posting Date]) AS Yr, RIGHT(CONVERT(varchar, [UMDS Pvt_ Ltd_$G_L Entry].[Posting Date], 106), 8) AS Month_Year, \n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Account].Name AS Nam, dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] AS Account, \n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[Document No_] AS Doc, SUM(dbo.[UMDS Pvt_ Ltd_$G_L Entry].Amount) AS Net_Sales\n" +
            "                               FROM          dbo.[UMDS Pvt_ Ltd_$G_L Entry] INNER JOIN\n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Account] ON \n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = dbo.[UMDS Pvt_ Ltd_$G_L Account].No_\n" +
            "                               WHERE      (dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '238000' OR\n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '237500' OR\n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '238500' OR\n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '241000' OR\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '239500' --OR\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  --dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '242100' OR \n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  --dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '242200' OR\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  --dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '242201' OR\t\n" +
            "                                                      --dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_] = '242300'\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  ) AND ([UMDS Pvt_ Ltd_$G_L Entry].[Source No_] NOT LIKE 'ASCUST%') \n" +
            "                                                      --AND (([UMDS Pvt_ Ltd_$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, getdate()), 0) AND Getdate()) OR\n" +
            "                                                      --([UMDS Pvt_ Ltd_$G_L Entry].[Posting Date] BETWEEN  DATEADD(month, DATEDIFF(month, 0, (DATEADD(year, - 1, GETDATE()))), 0)  AND DATEADD(year, - 1, GETDATE())))AND [UMDS Pvt_ Ltd_$G_L Entry].[Document No_] not like '%P&L%' \n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t  AND (([UMDS Pvt_ Ltd_$G_L Entry].[Posting Date] BETWEEN '09-01-2017' AND GetDate()) OR\n" +
            "                                                      ([UMDS Pvt_ Ltd_$G_L Entry].[Posting Date] BETWEEN  '09-01-2016' AND DATEADD(year, - 1, GetDate())))AND [UMDS Pvt_ Ltd_$G_L Entry].[Document No_] not like '%P&L%' \n" +
            "                               GROUP BY [UMDS Pvt_ Ltd_$G_L Entry].[Posting Date], dbo.[UMDS Pvt_ Ltd_$G_L Account].Name, \n" +
            "                                                      dbo.[UMDS Pvt_ Ltd_$G_L Entry].[G_L Account No_], dbo.[UMDS Pvt_ Ltd_$G_L Entry].[Document No_]\n" +
            "                               UNION ALL\n" +
            "                               SELECT     'S.Zoraster & Co' AS Company,[S_ZORASTER & COMPANY$G_L Entry].[Posting Date] as Date, CONVERT(varchar(3), dbo.[S_ZORASTER & COMPANY$G_L Entry].[Posting Date]) AS Mon, YEAR(dbo.[S_ZORASTER & COMPANY$G_L Entry].[Posting Date]) AS Yr, RIGHT(CONVERT(varchar, [S_ZORASTER & COMPANY$G_L Entry].[Posting Date], 106), 8) \n" +
            "                                                     AS Month_Year, dbo.[S_ZORASTER & COMPANY$G_L Account].Name AS Nam, \n" +
            "                                                     dbo.[S_ZORASTER & COMPANY$G_L Entry].[G_L Account No_] AS Account, \n" +
            "                                                     dbo.[S_ZORASTER & COMPANY$G_L Entry].[Document No_] AS Doc, SUM(dbo.[S_ZORASTER & COMPANY$G_L Entry].Amount) \n" +
            "                                                     AS Net_Sales\n" +
            "                               FROM         dbo.[S_ZORASTER & COMPANY$G_L Entry] INNER JOIN\n" +
            "                                                     dbo.[S_ZORASTER & COMPANY$G_L Account] ON \n" +
            "                                                     dbo.[S_ZORASTER & COMPANY$G_L Entry].[G_L Account No_] = dbo.[S_ZORASTER & COMPANY$G_L Account].No_\n" +
            "                               WHERE     (dbo.[S_ZORASTER & COMPANY$G_L Entry].[G_L Account No_] = '236501') AND \n" +
            "                                                     ([S_ZORASTER & COMPANY$G_L Entry].[Source No_] NOT LIKE 'ASCUST%') AND \n" +
            "                                                     ((dbo.[S_ZORASTER & COMPANY$G_L Entry].[Posting Date] BETWEEN  '09-01-2017' AND GetDate()) OR\n" +
            "                                                     ([S_ZORASTER & COMPANY$G_L Entry].[Posting Date] BETWEEN '09-01-2016' AND DATEADD(year, - 1, GetDate()))) AND [S_ZORASTER & COMPANY$G_L Entry].[Document No_] Not Like '%P&L%'\n" +
            "                               GROUP BY [S_ZORASTER & COMPANY$G_L Entry].[Posting Date], dbo.[S_ZORASTER & COMPANY$G_L Account].Name, \n" +
            "                                                     dbo.[S_ZORASTER & COMPANY$G_L Entry].[G_L Account No_], dbo.[S_ZORASTER & COMPANY$G_L Entry].[Document No_]\n" +
            "                               UNION ALL\n" +
            "                               SELECT     'GMIPL' AS Company, [Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date] as Date, CONVERT(varchar(3), dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date]) AS Mon, YEAR(dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date]) AS Yr, RIGHT(CONVERT(varchar, [Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date], 106), 8) AS Month_Year, \n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Account].Name AS Nam, \n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] AS Account, \n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Document No_] AS Doc, SUM(dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].Amount) \n" +
            "                                                     AS Net_Sales\n" +
            "                               FROM         dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry] INNER JOIN\n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Account] ON \n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Account].No_\n" +
            "                               WHERE     (dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '238000' OR\n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '237500' OR\n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '238500' OR\n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '241000' --OR\n" +
            "                                                    --dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '242100' OR\n" +
            "                                                    --dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '242200' OR\n" +
            "                                                    --dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '242201' OR  \n" +
            "                                                     --dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_] = '242300'\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t ) AND \n" +
            "                                                     ([Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Source No_] NOT LIKE 'ASCUST%') AND \n" +
            "                                                     --((dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, getdate()), 0) AND Getdate()) OR\n" +
            "                                                     --([Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, (DATEADD(year, - 1, GETDATE()))), 0) AND DATEADD(year, - 1, GETDATE())))AND [Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Document No_] not like '%P&L%'\n" +
            "\n" +
            "((dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date] BETWEEN '09-01-2017'  AND GetDate()) OR\n" +
            "([Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date] BETWEEN '09-01-2016' AND DATEADD(year, - 1, GetDate()))) AND [Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Document No_] not like '%P&L%'\n" +
            "\n" +
            "                               GROUP BY [Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Posting Date], dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Account].Name, \n" +
            "                                                     dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[G_L Account No_], dbo.[Golcha Minerals (I) Pvt_Ltd_$G_L Entry].[Document No_]\n" +
            "                               UNION ALL\n" +
            "                               SELECT     'JMDS Pvt Ltd' AS Company, [JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date] as Date, CONVERT(varchar(3), dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date]) AS Mon, YEAR(dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date]) AS Yr, RIGHT(CONVERT(varchar, [JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date], 106), 8) \n" +
            "                                                     AS Month_Year, dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Account].Name AS Nam, \n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] AS Account, \n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Document No_] AS Doc, \n" +
            "                                                     SUM(dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].Amount) AS Net_Sales\n" +
            "                               FROM         dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry] INNER JOIN\n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Account] ON \n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Account].No_\n" +
            "                               WHERE     (dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '238000' OR\n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '237500' OR\n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '238500' OR\n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '241000' --OR\n" +
            "                                                    --dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '242100' OR\n" +
            "                                                    --dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '242200' OR\n" +
            "                                                    --dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '242201' OR  \n" +
            "                                                    -- dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_] = '242300'\n" +
            "\t\t\t\t\t\t\t\t\t\t\t\t\t) AND \n" +
            "                                                     ([JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Source No_] NOT LIKE 'ASCUST%') AND \n" +
            "                                                     --((dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, getdate()), 0) AND Getdate())  OR\n" +
            "                                                     --([JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, (DATEADD(year, - 1, GETDATE()))), 0) AND DATEADD(year, - 1, GETDATE()))) AND [JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Document No_] not like '%P&L%'\n" +
            "                               \n" +
            "((dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date] BETWEEN '09-01-2017' AND GetDate())  OR\n" +
            "([JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date] BETWEEN '09-01-2016' AND DATEADD(year, - 1, GetDate()))) AND [JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Document No_] not like '%P&L%'\n" +
            "\t\t\t\t\t\t\t   \n" +
            "\t\t\t\t\t\t\t   \n" +
            "\t\t\t\t\t\t\t   GROUP BY [JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Posting Date], dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Account].Name, \n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[G_L Account No_], \n" +
            "                                                     dbo.[JAIPUR MINERAL DEVELOPMENT SYN$G_L Entry].[Document No_]\n" +
            "\n" +
            "\t--UNION ALL\n" +
            "\n" +
            "\t--SELECT     'GOLCHA TALC' AS Company, [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date] as Date, CONVERT(varchar(3), [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date]) AS Mon, YEAR([Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date]) AS Yr, RIGHT(CONVERT(varchar, [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date], 106), 8) AS Month_Year, \n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Account].Name AS Nam, [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] AS Account, \n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Document No_] AS Doc, SUM([Golcha Talc].dbo.[Golcha Talc$G_L Entry].Amount) AS Net_Sales\n" +
            " --     FROM          [Golcha Talc].dbo.[Golcha Talc$G_L Entry] INNER JOIN\n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Account] ON [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = [Golcha Talc].dbo.[Golcha Talc$G_L Account].No_\n" +
            " --     WHERE      ([Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = '239000' OR\n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = '239500' OR\n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = '240000' OR\n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = '240500' --OR\n" +
            " --                            --[Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_] = '242300'\n" +
            "\t--\t\t\t\t\t\t ) \n" +
            "\t--\t\t\t\t\t\t AND ([Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, getdate()), 0) AND GETDATE() OR\n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date] BETWEEN DATEADD(month, DATEDIFF(month, 0, (DATEADD(year, - 1, GETDATE()))), 0) AND DATEADD(Year, - 1, GETDATE())) AND [Golcha Talc$G_L Entry].[Document No_] not like '%P&L%'\n" +
            " --     GROUP BY [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Posting Date], [Golcha Talc].dbo.[Golcha Talc$G_L Account].Name, [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[G_L Account No_], \n" +
            " --                            [Golcha Talc].dbo.[Golcha Talc$G_L Entry].[Document No_]\n" +
            "\n" +
            "\t\t\t\n" +
            "\t\t\t\t\t\t)\n" +
            "        \n" +
            "    , temp as (\n" +
            "\tSELECT     TOP (100) PERCENT CONVERT(nvarchar (6),Date,113) as Date1,\n" +
            "\tDATEPART(day,Date) as Date,\n" +
            "\t Mon, Yr, Month_Year, sum(Net_Sales * - 1) AS Sales\n" +
            "\t\n" +
            "     FROM  One      \n" +
            "\t Group by Mon, Yr, Month_Year, DATEPART(day,Date), CONVERT(nvarchar (6),Date,113)\n" +
            "\t )\n" +
            "\n" +
            "\t Select top 100 percent a.Date, a.Mon, a.Yr, a.Month_Year, a.Sales, sum(b.Sales) as Net_Sales\n" +
            "\t From temp a inner join temp b on a.Month_Year = b.Month_Year and a.Date >= b.Date\n" +
            "\t Group by a.Date, a.Date1, a.Mon, a.Yr, a.Month_Year, a.Sales\n" +
            "\t Order by CONVERT(datetime, '01 ' + a.Month_Year, 106) asc, Date asc ";
}
