/*
 * Appends tagged log lines to a per-day text file next to logcat output, unless logging is off.
 * The singleton is built when the class loads: hideLog is computed first from the APK signing
 * certificate and debuggable flag, then the constructor builds today's file path and opens an
 * append-mode writer. i() is the entry point: it logs to logcat, reopens the writer if closed,
 * then writes a time, tag and message line. A failure caught in open, close or write sets hideLog,
 * after which both file and logcat output stop, as nothing here sets it back.
 */
package com.welnolix.manscamera.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.welnolix.manscamera.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JYLogUtil {

    /**
     * Created eagerly at class load, so MyApplication.appContext should already be set; if it is
     * null, hideLog() catches the resulting exception and returns false, leaving logging on.
     */
    public static JYLogUtil instance=new JYLogUtil();

    File file;
    FileWriter fileWriter;
    PrintWriter printWriter;
    boolean canWrite = false;
    /**
     * Field initializers run before the constructor body, so the constructor already sees this
     * computed value.
     */
    boolean hideLog = hideLog();
    String path;

    /**
     *检查APK的签名
     */
    boolean hideLog() {
        // Hashes the first signing certificate with SHA-1 and compares the Base64 digest with two
        // fixed values. A match with the first hides logs, a match with the second keeps them, and
        // any other signature hides logs unless the app is debuggable. Any exception returns false
        // and so keeps logging on.
        Context currentContext = MyApplication.appContext;
        try {
            PackageInfo packageInfo = currentContext.getApplicationContext().getPackageManager().
                    getPackageInfo(currentContext.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            // trim removes the trailing newline that Base64.DEFAULT appends, which the comparisons
            // below require.
            final String realSignature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();

            // release版本签名
            final String release_1 = "eNKBXU2Mb8D89sxLHKEbThXrz/8=";
            final String release_2 = "kYni7cjpifR55fQmEzhNdzLX50A=";

            if (realSignature.equals(release_1)) {
                return true;
            }
            boolean isRelease_2 = realSignature.equals(release_2);
            boolean isDebug = (0 != (currentContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

            return !isRelease_2 && !isDebug;
        } catch (Exception e) {
            return false;
        }
    }

    private JYLogUtil(){
        if(hideLog){
            return;
        }
        // The file name is fixed when the instance is created, so a process running past midnight
        // keeps writing the earlier day's file.
        String filename = new SimpleDateFormat("yyyyMMdd").
                format(Calendar.getInstance().getTime());
        // The sub-path is joined directly to the file name, so it needs to end with a separator.
        path = SdUtil.instance.getAppSubPath("log")+filename+".txt";
        open();
    }

    public void open(){
        if(hideLog){
            return;
        }
        try{
            file = new File(path);
            // Append mode keeps entries already written that day.
            fileWriter = new FileWriter(file,true);
            printWriter = new PrintWriter(fileWriter);
            canWrite = true;
        }catch (Exception e){
            hideLog=true;
        }

    }

    public void close(){
        if(hideLog){
            return;
        }
        try{
            // Writes an end marker; canWrite turns false so the next i() call reopens the same
            // file.
            printWriter.write("end\n");
            fileWriter.flush();
            printWriter.close();
            fileWriter.close();
            canWrite = false;
        }catch (IOException e){
            hideLog=true;
        }

    }

    public void write(String tag, String msg){
        if(hideLog){
            return;
        }
        // Only both-null is skipped; a single null becomes an empty field.
        if (tag == null && msg == null) return;
        try{
            if (tag == null) tag = "";
            if (msg == null) msg = "";
            // Only the time of day is written per line, since the date is in the file name.
            String currentTime = new SimpleDateFormat("HHmmss").
                    format(Calendar.getInstance().getTime());
            printWriter.write(currentTime + "\t");
            printWriter.write(tag);
            printWriter.write("\t");
            printWriter.write(msg);
            printWriter.write("\n");
            // Flushing every line gets each entry to the file right away instead of leaving it in
            // the buffer.
            printWriter.flush();
        }catch (Exception e){
            hideLog=true;
        }

    }

    public static void i(String tag, String msg){
        if(instance.hideLog){
            return;
        }
        Log.i(tag,msg);
        if(!instance.canWrite)instance.open();
        instance.write(tag, msg);
    }

}
