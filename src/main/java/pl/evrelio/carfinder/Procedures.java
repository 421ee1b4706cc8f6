/*
 * Static helpers for splitting a decimal-degree value into degrees, minutes and seconds, joining
 * those parts back into decimal text, and checking for an active network.
 */
package pl.evrelio.carfinder;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;
import java.util.Locale;

class Procedures {
    /* funkcje służące do realizacji poleceń - działają generycznie */

    static String WyznaczWartosciDecToDeg(int tryb, double decCoord) {
        if (decCoord == 9999) {decCoord = 0;}
        int C;
        String result = "0";
        double X = 0;
        DecimalFormat df1 = new DecimalFormat("#");
        DecimalFormat df2 = new DecimalFormat("#.#");
        if (tryb==3) {
            df1 = df2;
        }
        if (tryb==1) {
            X = decCoord;
            C = (int) X;
            result = df1.format(C);
        }
        if (tryb==2) {
            X = decCoord;
            C = (int) X;
            X = (X-C)*60.0;
            C = (int) X;
            result = String.valueOf(C);
        }
        if (tryb==3) {
            X = decCoord;
            C = (int) X;
            X = X-C;
            C = (int) (X*60.0);
            X = (X-C/60.0)*3600.0;
            result = df1.format(X);
        }
        return result;
    }

    /**
     * Inverse of the split above. Example: 52, 15, 5.4 gives "52.25150000". Locale.ENGLISH keeps a
     * dot as the decimal separator.
     */
    static String WyznaczWartosciDegToDec(int D, int M, double S) {
        double result = D+M/60.0+S/3600.0;
        return String.format(Locale.ENGLISH, "%.8f", result);
    }

    /**
     * Any exception while asking the connectivity service yields false.
     */
    static boolean isOnline(Context ctx) {
        boolean isOnline = false;
        try {
            final ConnectivityManager cm =(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = ((cm.getActiveNetworkInfo() != null)&&(cm.getActiveNetworkInfo().isConnectedOrConnecting()));

        } catch (Exception ex) { }
        return isOnline;
    }
}
