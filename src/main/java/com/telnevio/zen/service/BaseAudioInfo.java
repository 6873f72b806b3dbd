package com.telnevio.zen.service;

import android.graphics.Bitmap;

import lombok.Data;

/**
 * The track the music service plays: the marker it belongs to, its name, its path and its cover.
 */
@Data
public class BaseAudioInfo {

    private String markerId;
    private String audioName;
    private String audioPath;
    private Bitmap bitmap;
}
