/*
 * Sets up process-wide state when the Android application starts. Two static initializers run when
 * the class loads: one installs default pull-to-refresh header and footer factories for
 * SmartRefreshLayout, the other stores a PEM certificate string. onCreate then records the
 * application context and registers a DefaultEntry with Registry. Other code reads these results
 * through the static fields and getAppContext.
 */
package com.jalvonor.common_lib;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.registry.DefaultEntry;
import app.registry.Registry;

public class App extends MultiDexApplication {

    /**
     * Static reference to the application instance; it is null until onCreate runs.
     */
    public static Context appContext;
    /**
     * PEM-encoded certificate text, set once by the static block below when the class is loaded
     * and never changed in this class.
     */
    public static String certificate;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Any SmartRefreshLayout without a header of its own calls this factory, so each one
            // gets white and grey primary colors and a MaterialHeader spinner tinted with
            // color_80F172.
            layout.setPrimaryColorsId(R.color.white, R.color.color_999999);
            MaterialHeader materialHeader = new MaterialHeader(context);
            materialHeader.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_80F172));
            return materialHeader;
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20).setTextSizeTitle(13).
                setAccentColor(ContextCompat.getColor(context, R.color.color_999999)));
    }

    static {
        // The text is joined from rows that each end in an explicit newline, so the string keeps
        // the one-base64-line-per-row PEM layout between the BEGIN and END markers.
        certificate = "-----BEGIN CERTIFICATE-----\n" +
                "MIIGiTCCBXGgAwIBAgIQDxR9ExLurfC9gGOaODeqzDANBgkqhkiG9w0BAQsFADBZ\n" +
                "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMTMwMQYDVQQDEypS\n" +
                "YXBpZFNTTCBUTFMgRFYgUlNBIE1peGVkIFNIQTI1NiAyMDIwIENBLTEwHhcNMjIw\n" +
                "NTIzMDAwMDAwWhcNMjMwNTMxMjM1OTU5WjAYMRYwFAYDVQQDDA0qLnlpa2FvODgu\n" +
                "Y29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoA1ul0RGGDUNTMjQ\n" +
                "9KD31H8fGFk6OvtgTm16a8cF6dEaVZDMYu1i7Qg+aWjBWlPS3gR9C4hAiYrbWhPr\n" +
                "6T0//YIDsdp7Z8rCMFPI2B8aNs3z5Ti4cGz/adlUEsY1LJcVHoDBnAsnH/h5JNP6\n" +
                "fUZ6GnMBbDmU6oB7Wkua0Y2vO3WZaH84erQvvdVYa1XVmEL0uSW54WIz+8f7OwHR\n" +
                "oBuJvE8i+hmmnkvMAlM113C1HfA2ygUyiiddQtnnevUuGWXCxSmQRN7DqA1gLnu0\n" +
                "8FmHszRLTiBhB4qcehx+MLhS/vLPNikv+UmutbLYQU+oZFMTkPv47Izbm2TFmtYO\n" +
                "/rEltQIDAQABo4IDjDCCA4gwHwYDVR0jBBgwFoAUpI3lvnx55HAjbS4pNK0jWNz1\n" +
                "MX8wHQYDVR0OBBYEFBAEpoe2jrUd14Tx6TLgOHlvGo+SMCUGA1UdEQQeMByCDSou\n" +
                "eWlrYW84OC5jb22CC3lpa2FvODguY29tMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUE\n" +
                "FjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwgZsGA1UdHwSBkzCBkDBGoESgQoZAaHR0\n" +
                "cDovL2NybDMuZGlnaWNlcnQuY29tL1JhcGlkU1NMVExTRFZSU0FNaXhlZFNIQTI1\n" +
                "NjIwMjBDQS0xLmNybDBGoESgQoZAaHR0cDovL2NybDQuZGlnaWNlcnQuY29tL1Jh\n" +
                "cGlkU1NMVExTRFZSU0FNaXhlZFNIQTI1NjIwMjBDQS0xLmNybDA+BgNVHSAENzA1\n" +
                "MDMGBmeBDAECATApMCcGCCsGAQUFBwIBFhtodHRwOi8vd3d3LmRpZ2ljZXJ0LmNv\n" +
                "bS9DUFMwgYUGCCsGAQUFBwEBBHkwdzAkBggrBgEFBQcwAYYYaHR0cDovL29jc3Au\n" +
                "ZGlnaWNlcnQuY29tME8GCCsGAQUFBzAChkNodHRwOi8vY2FjZXJ0cy5kaWdpY2Vy\n" +
                "dC5jb20vUmFwaWRTU0xUTFNEVlJTQU1peGVkU0hBMjU2MjAyMENBLTEuY3J0MAkG\n" +
                "A1UdEwQCMAAwggF9BgorBgEEAdZ5AgQCBIIBbQSCAWkBZwB2AK33vvp8/xDIi509\n" +
                "nB4+GGq0Zyldz7EMJMqFhjTr3IKKAAABgO/en6AAAAQDAEcwRQIgLwuB/09t6vDY\n" +
                "6tfFu8kXgM2NIWpyOWLmdcz4R8H4ERQCIQCCWjjKetqw7AlWtVVBqZ//kQfv65ni\n" +
                "J/Rz8d5unKm/LQB1ADXPGRu/sWxXvw+tTG1Cy7u2JyAmUeo/4SrvqAPDO9ZMAAAB\n" +
                "gO/en5kAAAQDAEYwRAIgUeczqhXGPfYPGGrb5hhHossUy9f4zchJk8grwZ/WUzMC\n" +
                "IDgBw21n7gp0TZ7wl0FwvAgob/R6YVQnAWtjorstH4UrAHYAs3N3B+GEUPhjhtYF\n" +
                "qdwRCUp5LbFnDAuH3PADDnk2pZoAAAGA796f1gAABAMARzBFAiA8W3BQgIgBJI/C\n" +
                "hEIeamp/0c1QeLOU5icwKym+Vnk6FgIhAL6tiADAHr435s4CXvxbyFasmBtWh9ze\n" +
                "B3cK3owLAOEbMA0GCSqGSIb3DQEBCwUAA4IBAQDB4Z28lchxMixWy35EgcFQ4exr\n" +
                "icZTuXHvXM+1B7axF3ajON7MM0392A1qsj6l9t7E4PuaLTxsBHgGNyK1sQvwFyZi\n" +
                "hnCC1k/xOzqF1qnKcZRw3uI0ZTnt0yHMx9t4KseZMyqLcgThIm4TiZkMn0A53lXI\n" +
                "hsW7OOgha9CxzyxUuj3MRaOCBGM1+fpWlSNu+2HPPJ1A1El0mykUBSB3TgCwkp/0\n" +
                "7wP3R13WUkfUNmQm6aLi5hpY7cbIVPmpM2WNUl6Tz1srtd011DZ//p/i/jYlZ+o3\n" +
                "LOTg77uJeiadvJzZKOFMzNu3qdYB8XXKAjcN5uhoT+RQkx7XdMAcPrj0i7k2\n" +
                "-----END CERTIFICATE-----";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so getAppContext returns null to any code that runs
        // before the application is created, such as the static initializers above.
        appContext = this;
        // This runs once per process, because Application.onCreate is called a single time before
        // any activity is created.
        Registry.register(new DefaultEntry());
    }


    /**
     * Returns the same object as appContext, so callers must not rely on it before onCreate has
     * run.
     */
    public static Context getAppContext() {
        return appContext;
    }


}
