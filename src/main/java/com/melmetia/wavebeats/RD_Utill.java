/*
 * Holds static template paths shared across screens; a successful render nulls both.
 */
package com.melmetia.wavebeats;

public class RD_Utill {
    public static String video_folder = null;
    public static String preview_video_path = null;

}
