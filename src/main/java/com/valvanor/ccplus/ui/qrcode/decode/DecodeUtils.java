/*
 * Turns an Android bitmap or an NV21 camera frame into decoded text through two engines: ZBar, fed
 * a grey image built here pixel by pixel, and ZXing, fed a luminance source. Both ZXing entry
 * points wrap their input in a LuminanceSource and hand it to the private decode. That method is
 * the only place the mode field is read, so decodeWithZbar does not narrow formats by mode. The
 * mode is fixed at construction, so one instance always looks for the same family of codes.
 */
package com.valvanor.ccplus.ui.qrcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the text of a QR code or barcode. The mode is the scanner's: 10004 reads QR codes, 10005
 * one-dimensional barcodes, anything else (10003) every format. Each method returns null when
 * nothing is found.
 */
public class DecodeUtils {

    private final int mode;

    public DecodeUtils(int mode) {
        this.mode = mode;
    }

    /**
     * ZBar reads the picture as a grey (Y800) image.
     */
    public String decodeWithZbar(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels writes one packed ARGB int per pixel, row after row, because the stride passed
        // equals the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights 77, 150 and 29 sum to 256, so the shift by 8 brings the result back into
            // 0 to 255. For example, a white pixel gives 255*256 >> 8 = 255. The alpha byte is
            // masked away and has no effect.
            grey[i] = (byte) ((((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8);
        }
        Image image = new Image(width, height, "Y800");
        image.setData(grey);
        ImageScanner scanner = new ImageScanner();
        // scanImage returns the number of symbols found, and with zero the loop is skipped. The
        // first symbol with non-empty data wins, so with several codes in view the result follows
        // ZBar's result order.
        if (scanner.scanImage(image) != 0) {
            for (Symbol symbol : scanner.getResults()) {
                if (!TextUtils.isEmpty(symbol.getData())) {
                    return symbol.getData();
                }
            }
        }
        return null;
    }

    public String decodeWithZxing(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource derives luminance from the packed pixels itself, so no grey pass is
        // needed on this path.
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * Reads the part crop of a camera preview frame (NV21, width x height). A null crop, or one
     * that does not fit the frame, reads the whole frame.
     */
    public String decodeWithZxing(byte[] data, int width, int height, Rect crop) {
        // Example: a 640x480 frame with crop (600,0,700,100) sticks out on the right, so the whole
        // frame is read. An empty crop falls back the same way.
        if (crop == null || crop.isEmpty() || !new Rect(0, 0, width, height).contains(crop)) {
            crop = new Rect(0, 0, width, height);
        }
        // Only the crop's offset and size are passed, so ZXing reads just that window of the
        // frame. The final false means the picture is not mirrored.
        return decode(new PlanarYUVLuminanceSource(data, width, height, crop.left, crop.top, crop.width(), crop.height(), false));
    }

    private String decode(LuminanceSource source) {
        // The hints are rebuilt on every call. TRY_HARDER trades speed for accuracy, and UTF-8 is
        // used when the code does not state its own encoding.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // For any other mode, POSSIBLE_FORMATS is not set, so the reader tries every format it
        // supports.
        if (mode == 10004) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        } else if (mode == 10005) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        try {
            // HybridBinarizer thresholds the luminance into black and white by local blocks before
            // the multi-format reader searches it.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
