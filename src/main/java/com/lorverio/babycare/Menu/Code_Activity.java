/*
 * Shows the value stored under "mr_number" in the "datefun" preferences as a QR code, closed by
 * either the cancel button or back. geraQR renders the code into a 512 by 512 bitmap one pixel at
 * a time.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Code_Activity extends Activity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        // A missing key yields the text "null", which is still encoded as a QR code.
        String mrNo = "" + Constant.datee.getString("mr_number", null);

        ImageView barcode = (ImageView) findViewById(R.id.qr_ivqr);

        barcode.setImageBitmap(geraQR(mrNo));
        Button btn_cancel = (Button) findViewById(R.id.qr_btncancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Returns null when encoding throws WriterException, so the ImageView is given no image.
     */
    private Bitmap geraQR(String code) {
        Bitmap barcode = null;
        QRCodeWriter codeWriter = new QRCodeWriter();
        try {
            int width = 512;
            int height = 512;
            int WHITE = 0xFFFFFFFF;
            int BLACK = 0xFF000000;
            BitMatrix bitMatrix = codeWriter.encode(code, BarcodeFormat.QR_CODE, width, height);
            // RGB_565 keeps no alpha, so only the colour bits of the two constants matter; each
            // set matrix cell becomes black and every other cell white.
            barcode = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (bitMatrix.get(x, y) == true) {
                        barcode.setPixel(x, y, BLACK);
                    } else {
                        barcode.setPixel(x, y, WHITE);
                    }
                }
            }
        } catch (WriterException e) {
            Log.e("QR ERROR", "" + e.getMessage());
        }
        return barcode;
    }
}
