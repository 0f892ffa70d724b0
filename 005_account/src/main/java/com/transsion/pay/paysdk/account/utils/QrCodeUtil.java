/*
 * Renders a string as a 500x500 QR code bitmap using ZXing, with black modules on transparent
 * pixels. A static initializer builds one BarcodeEncoder when the class loads. createQrCode
 * returns null if encoding throws a WriterException.
 */
package com.transsion.pay.paysdk.account.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

public class QrCodeUtil {

    static {
        new BarcodeEncoder();
    }

    public static Bitmap createQrCode(String data) {
        Bitmap bitmap = null;
        Hashtable localHashtable = new Hashtable();
        // Encodes the text as UTF-8, so non-ASCII characters survive in the code.
        localHashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix localBitMatrix = new MultiFormatWriter().encode(
                    data, BarcodeFormat.QR_CODE,
                    500, 500, localHashtable);
            // Pixels are stored row by row, at index i*width + j; e.g. with width 500, column 3 of
            // row 2 is 1003.
            int[] arrayOfInt = new int[localBitMatrix.getWidth() * localBitMatrix.getHeight()];
            for (int i = 0; i < localBitMatrix.getHeight(); i++) {
                int offset = i * localBitMatrix.getWidth();
                // Set modules become opaque black. Other entries stay 0, which in ARGB is fully
                // transparent.
                for (int j = 0; j < localBitMatrix.getWidth(); j++)
                    if (localBitMatrix.get(j, i))
                        arrayOfInt[(offset + j)] = 0xFF000000;
            }

            bitmap = Bitmap.createBitmap(localBitMatrix.getWidth(), localBitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            // The stride equals the matrix width, matching the row-major layout of the array.
            bitmap.setPixels(arrayOfInt, 0, localBitMatrix.getWidth(), 0, 0, localBitMatrix.getWidth(), localBitMatrix.getHeight());
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
