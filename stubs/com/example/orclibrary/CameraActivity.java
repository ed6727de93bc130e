// Stand-in for the camera/OCR screen of the original project's local module "orclibrary",
// written for this app. The camera is a device: instead of taking a photo this screen writes a
// small placeholder JPEG to the "outputFilePath" extra and finishes with RESULT_OK at once.
// "contentType" (IDCardFront, bankCard or general) picks the placeholder's shape: a card-shaped
// picture for the card types, a square one otherwise.
package com.example.orclibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.example.orclibrary.util.PictureUtil;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra("outputFilePath");
        String contentType = getIntent().getStringExtra("contentType");
        boolean card = "IDCardFront".equals(contentType) || "bankCard".equals(contentType);
        Bitmap photo = Bitmap.createBitmap(card ? 428 : 320, card ? 270 : 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(card ? Color.rgb(70, 130, 180) : Color.rgb(160, 160, 160));
        if (outputFilePath == null || !PictureUtil.saveBitmap(photo, 90, outputFilePath, Bitmap.CompressFormat.JPEG)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
