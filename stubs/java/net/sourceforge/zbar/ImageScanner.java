// Stand-in for ZBar's Android scanner (net.sourceforge.zbar), a native library that cannot load
// here: scanImage hands the grey (Y800) picture on to ZXing, the decoder the app also uses, with
// every format enabled as in ZBar's default configuration.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ImageScanner {

    private SymbolSet results = new SymbolSet();

    /**
     * Returns the number of symbols found: 1 or 0.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            results.add(new Symbol(text));
        } catch (ReaderException e) {
            // nothing found
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
