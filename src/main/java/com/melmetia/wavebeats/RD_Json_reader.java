/*
 * Loads a text file, such as a JSON file, into one string by reading it line by line through a
 * BufferedReader; any Throwable is logged with its stack trace instead of being thrown.
 */
package com.melmetia.wavebeats;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class RD_Json_reader {

    // Reads the whole file into one string; returns an empty string on failure
    public static String readFile(String filePath) {
        String sb_out = "";
        try {
            FileInputStream fIn = new FileInputStream(new File(filePath));
            BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));

            StringBuilder sb = new StringBuilder();
            while (true) {
                // readLine drops line terminators, so a file holding "a\nb" comes back as "ab".
                String readString = myReader.readLine();
                if (readString == null) {
                    break;
                }
                sb.append(readString);
            }
            fIn.close();
            sb_out = sb.toString();
            Log.e("sb", sb.toString());

        } catch (Throwable th) {
            Log.e("FileException>>>>", Log.getStackTraceString(th));
        }
        return sb_out;
    }

}
